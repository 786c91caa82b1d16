/*
 * Hosts the guild screen as a tab activity. onCreate shows a wait dialog and sends the
 * load_player_guild command. LoadGuildProtocol turns the reply into the shared GuildState
 * singleton, GuildResourceManager and GameState, then asks the subclass to build its tabs through
 * createTabs. setupTabHost reads the guild details stored in GameState to decide whether the city
 * badge is shown, so it needs those details to be present. reloadGuild, reached from onNewIntent,
 * removes tabs, fragments and dialogs and recreates the activity, which runs the load again.
 */
package jp.talveren.rpgplus.common.faction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildFortification;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildFortificationUpgrade;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.databaserow.AllianceCity_v05;

import unnamed.Game;
import unnamed.GameState;
import unnamed.FactionErrorCode;
import unnamed.GuildResourceManager;
import unnamed.HelpDialog;
import unnamed.ResourceLookup;
import unnamed.TabViewFactory;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.UncrashableDialog;
import unnamed.WaitDialogHelper;
import unnamed.WaitProgressDialog;

public abstract class GuildFragmentActivity extends TabFragmentActivity {
    /**
     * Intent extra holding the tag of the tab to open first; onCreate copies it into startingTab,
     * which becomes null when the extra is absent.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";

    /**
     * Tab tags; addTab also looks up each tag as the name of the string resource used for that
     * tab's label.
     */
    public static final String TAB_INFO = "faction_information";
    public static final String TAB_LIST = "faction_list";
    public static final String TAB_CREATE = "faction_create";
    public static final String TAB_CHAT = "faction_chat";
    public static final String TAB_CITY = "faction_city";
    public static final String TAB_INVITES = "faction_invites";

    public static final String TAB_DONATE = "faction_donate";
    public static final String TAB_RANKING = "faction_ranking";

    /**
     * Rank ids compared with GuildMember.mRankId; LoadGuildProtocol takes the owner name from rank
     * 1, and setupTabHost lets only GUILD_LEADER and GUILD_OFFICER pass the badge checks.
     */
    public static final int GUILD_NOT_MEMBER = 0;
    public static final int GUILD_LEADER = 1;
    public static final int GUILD_OFFICER = 2;
    public static final int GUILD_MEMBER = 3;

    public boolean finishedLoading = false;
    protected String startingTab = "";
    /**
     * Root view that setBadgeVisible searches for the badge; while it is null, badge calls do
     * nothing.
     */
    protected View contentView = null;
    /**
     * Process-wide holder for the player's guild data, filled by LoadGuildProtocol; getInstance
     * creates it lazily in the static instance field, and onDestroy sets that field back to null
     * so the next getInstance starts from an empty state.
     */
    public static final class GuildState{
    	static GuildState instance;
        public GuildSummary summary;
        public int totalInventory = 0;
        public GuildFortificationLoad fortificationLoad = null;
        /**
         * Inventory entries keyed by item id; LoadGuildProtocol puts into this map without
         * clearing it, so an item missing from a later reply keeps its earlier entry until
         * GuildState is reset.
         */
        public Map<Integer, GuildInventory> inventoryByItem = new HashMap<Integer,GuildInventory>();
        /**
         * Starts as an empty GuildMember so reads of mRankId in setupTabHost find an object before
         * the load has matched the local player.
         */
        public GuildMember member = new GuildMember();

        private GuildState(){
        }
        
        public static GuildState getInstance() {
        	if(instance == null) {
        		instance = new GuildState();
        	}
        	return instance;
        }

        /**
         * Copies hp and upgradeability from the matching stats entries into the fortifications list
         * and stores the load.
         *
         *  @returns GuildFortificationLoad
         */
        public final GuildFortificationLoad applyUpgrades(GuildFortificationLoad guildFortificationLoad) {
            // With an empty fortification list no matching is done, but the load is still stored
            // and returned.
            if (!guildFortificationLoad.mFortificationList.isEmpty()) {
                List<GuildFortification> guildFortifications = guildFortificationLoad.mFortificationList;
                List<GuildFortificationUpgrade> guildFortificationUpgrades = guildFortificationLoad.mStatsList;
                // traverse both lists looking for appropriate levels to match, and grab hp and isUpgradable if found
                for (GuildFortification guildFortification : guildFortifications) {
                    // Each fortification takes hp and upgradeability from the first stats entry
                    // with the same level and type, and the break stops the search there; for
                    // example, a level 3 fortification copies from the first level 3 entry of its
                    // type, and with no match both values stay as they were.
                    for (GuildFortificationUpgrade guildFortificationUpgrade : guildFortificationUpgrades) {
                        if (guildFortification.mLevel == guildFortificationUpgrade.mLevel &&
                                guildFortification.type == guildFortificationUpgrade.type) {
                            guildFortification.mHp = guildFortificationUpgrade.mHp;
                            guildFortification.mIsUpgradeable = guildFortificationUpgrade.mIsUpgradeable;
                            break;
                        }
                    }
                }
            }
            // The load is stored whether or not any entries matched, replacing the previous one.
            this.fortificationLoad = guildFortificationLoad;
            return guildFortificationLoad;
        }
       
    }

    /**
     * Finishing the activity leads to onDestroy, which drops the shared GuildState.
     */
    public void closeButtonOnClick(View view) {
        finish();
    }

    /**
     * Inner class which implements the callback upon the guild load command returning
     */
    static final class LoadGuildProtocol extends GuildCommandProtocol {

        /**
         * Held weakly so a reply arriving after the activity is gone does not keep it alive; each
         * callback checks for null before using it.
         */
        private final WeakReference<GuildFragmentActivity> activityRef;

        protected LoadGuildProtocol(GuildFragmentActivity guildFragmentActivity) {
            super(guildFragmentActivity);
            activityRef = new WeakReference<GuildFragmentActivity>(guildFragmentActivity);
        }

        /**
         * NOT_IN_GUILD is listed as actionable; onCommandError below treats it as a normal outcome
         * that still builds the tabs.
         */
        @Override
        protected final List<FactionErrorCode> getActionableErrors() {
            return Arrays.asList(FactionErrorCode.NOT_IN_GUILD);
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {

            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) response.mReturnValue;
            Boolean success = (Boolean) map.get("success");
            // When success is false nothing is parsed, but the code below still builds the tabs
            // and closes the wait dialog.
            if (success) {
                GuildDetails details;

                // The application's object mapper converts the raw guild map into GuildDetails.
                details = RPGPlusApplication.getObjectMapper().convertValue(map.get("guild"), GuildDetails.class);
                details.updateMemberRanks();
                // One pass over the members does two jobs: the entry whose player id equals the
                // local player's becomes GuildState.member, and the entry with rank id 1 supplies
                // the summary's owner name.
                Object[] members = details.mGuildMembers.toArray();
                for (Object object : members) {
                    if (((GuildMember) object).mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                        GuildState.getInstance().member = ((GuildMember) object);
                    }
                    if (((GuildMember) object).mRankId == 1) {
                    	details.mSummary.mOwnerName = ((GuildMember) object).mUsername;
                    }
                }
               
                Map<Integer, GuildInventory> inventoryMap = GuildState.getInstance().inventoryByItem;
                // The total is recomputed from zero while map entries are overwritten by item id;
                // for example, items 7 with quantity 3 and 9 with quantity 5 give a totalInventory
                // of 8.
                GuildState.getInstance().totalInventory = 0;
                
                for (int i = 0; i < details.mInventoryList.size(); i++) {
                    inventoryMap.put(details.mInventoryList.get(i).mItemId, details.mInventoryList.get(i));
                    GuildState.getInstance().totalInventory = GuildState.getInstance().totalInventory + details.mInventoryList.get(i).mQuantity;
                }

                // Resources go to the GuildResourceManager singleton and the whole details object
                // to GameState, where setupTabHost reads it later.
                GuildResourceManager.getInstance().updateResources(details.mResourceList);

                GameState.getInstance().updateGuildDetails(details);

            }
            // Tabs are built whatever the success flag was, but only while the activity still
            // exists and is not finishing.
            final GuildFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.createTabs();
            }
            
            WaitProgressDialog.hideDialog();
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorTitle) {
            // The dialog is closed before the activity check, so it is also closed when the
            // activity is already gone.
            WaitProgressDialog.hideDialog();
        	final GuildFragmentActivity activity = activityRef.get();
            
            if (activity == null || activity.isFinishing()) {
                return;
            }
            
            final FactionErrorCode errorCode;
            // A null response is mapped as the GENERIC_ERROR reason; otherwise the reason string
            // is read from the return map.
            if (commandResponse != null) {
                final Map<?, ?> returnValue = (Map<?, ?>) commandResponse.mReturnValue;
                errorCode = parseErrorCode((String) returnValue.get("reason"));
            } else {
                errorCode = parseErrorCode("GENERIC_ERROR");
            }
            // When parseErrorCode yields null, neither tabs nor a dialog are shown.
            if (errorCode != null) {
            	switch (errorCode){
	            	case NOT_IN_GUILD:
	            		// Being in no guild is a valid result, so the tabs are built, presumably
	            		// the non-member set, with no error dialog. A cached guild (one just left)
	            		// is cleared, so the other screens see the player as guildless.
	            		GameState.getInstance().guildDetailsHolder.setDetails(null);
	            		activity.createTabs();
	                    WaitProgressDialog.hideDialog();
	            		break;
	            	// Every other code shows the same generic title and message in a dialog built
	            	// with the translucent alert theme, and its OK button uses the protocol's
	            	// DismissClickListener.
	            	default:
	            		AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Alert")));
	                    GuildCommandProtocol.DismissClickListener buttonListener = new GuildCommandProtocol.DismissClickListener();
	                    builder.setTitle(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_title_generic_error"));
	                    builder.setMessage(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_generic_error"));
	                    builder.setPositiveButton(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ok"), buttonListener);
	                    builder.show();
	                    break;
                }
            }
        }
    }

    /**
     * Shows the city badge when the guild has a city phase of at least 0 and a leader or officer
     * has the resources for the next phase.
     */
    public final void setupTabHost() {

        // The current phase comes from GameState's guild details, and the target is the next
        // phase; for example, phase 2 looks for the city entry with phase 3.
        int phase = GameState.getInstance().guildDetailsHolder.details.mSummary.city_phase_v05;
        int nextPhase = phase + 1;
        AllianceCity_v05 city;
        AllianceCity_v05 cityPhase = null;
        // Every alliance city is scanned, and when several share the next phase the last one wins;
        // with no match the badge is left as it is.
        for (AllianceCity_v05 allianceCity : Game.getAllianceCities()) {
            city = allianceCity;
            if(city.phase == nextPhase) {
                cityPhase = city;
            }
        }

        if(cityPhase != null){
            int rank = GuildState.getInstance().member.mRankId;
            GuildDetails details = GameState.getInstance().guildDetailsHolder.details;
            long softCurrency = 0;
            long intelligencePoints = 0;
            long diamondResource = 0;
            long crystalResource = 0;
            long emeraldResource = 0;
            long goldResource = 0;
            // The six amounts are picked from the resource list by id; an id missing from the list
            // keeps its amount at 0, so any nonzero requirement for it fails.
            for(GuildResources resources : details.mResourceList) {
                if ("money".equals(resources.mId)) {
                    softCurrency = resources.mResourceAmount;
                } else if ("item2334".equals(resources.mId)) {
                    intelligencePoints = resources.mResourceAmount;
                } else if ("item30000500".equals(resources.mId)) {
                    diamondResource = resources.mResourceAmount;
                } else if ("item30000501".equals(resources.mId)) {
                    crystalResource = resources.mResourceAmount;
                } else if ("item30000502".equals(resources.mId)) {
                    emeraldResource = resources.mResourceAmount;
                } else if ("item30000503".equals(resources.mId)) {
                    goldResource = resources.mResourceAmount;
                }
            }
            boolean visible = false;

            if(phase < 0){
                visible = rank == GUILD_LEADER;
            }
            else if ((rank == GUILD_LEADER || rank == GUILD_OFFICER)) {

                long requirement = cityPhase.softCurrency;
                if(softCurrency >= requirement){
                    visible = true;

                    requirement = cityPhase.material0;
                    if(intelligencePoints >= requirement){
                        visible = true;

                        requirement = cityPhase.material1;
                        if(diamondResource >= requirement){
                            visible = true;
                            requirement = cityPhase.material2;
                            if(crystalResource >= requirement){
                                visible = true;
                                requirement = cityPhase.material3;
                                if(emeraldResource >= requirement){
                                    visible = true;
                                    requirement = cityPhase.material4;
                                    if(goldResource >= requirement){
                                        visible = true;
                                    }else visible = false;
                                }else visible = false;
                            }else  visible = false;
                        }else visible = false;
                    }else visible = false;
                }else visible = false;
            }
            // The badge appears only when the phase is 0 or more and the checks passed; in every
            // other case it is hidden.
            if(visible && phase >= 0) {
            	setBadgeVisible(true);
            }else{
            	setBadgeVisible(false);
            }
        }

    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the badge keeps its space in the layout.
     */
    public final void setBadgeVisible(boolean visible) {
        if(contentView != null){
            ImageView cityBadge = (ImageView) contentView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "badge"));
            if(cityBadge != null){
                if(visible) {
                	cityBadge.setVisibility((View.VISIBLE));
                }else {
                	cityBadge.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * Clearing the shared instance makes the next getInstance build an empty GuildState, so no
     * member, inventory or fortification data carries over to the next guild screen.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		GuildState.getInstance();
		GuildState.instance = null;
	}
    
    /**
     * Resolves tag as a string resource for the label and iconName as a drawable, builds the tab
     * view, then registers it under the same tag with its fragment class.
     */
    protected final void addTab(String tag, String iconName, Class<? extends Fragment> fragmentClass) {
        View tabView = TabViewFactory.createTabView(this, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, tag)),
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, iconName));
        addTab(tabView, tag, fragmentClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wait dialog is shown before the load command is sent. The protocol callbacks close
        // it when the reply arrives.
        WaitProgressDialog.showDialog(this);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_layout"));
        final Intent intent = getIntent();
        startingTab = intent.getStringExtra(INTENT_EXTRA_STARTING_TAB);

        // The reply reaches LoadGuildProtocol, which calls createTabs, so tabs appear only once
        // the load has answered.
        LoadGuildProtocol cmdproto = new LoadGuildProtocol(this);
        new Command(new WeakReference<Context>(this), "load_player_guild", "guilds.guilds", null,
                Command.SYNCHRONOUS, null, cmdproto);

        final View parentLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "parent_layout"));
        // Posted so it runs after layout, because getHitRect needs the close button's final
        // bounds.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                View del = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
                useTouchDelegate(del, parentLayout);
            }

        });
    }

    public void onHelpClick(View v) {
        new HelpDialog(this, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_header_dialog"))).show();
    }

    public abstract void createTabs();

    public abstract void updateRequestTabText();

    /**
     * The tab at index currentTab gets a cyan label and every other tab a white one; each tab view
     * must contain a TextView with the name id.
     */
    public final void highlightTab(int currentTab) {
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int x = 0; x < tabWidget.getTabCount(); x++) {
            View v = tabWidget.getChildAt(x);
            TextView tv = (TextView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            if (x == currentTab) {
                tv.setTextColor(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "cyan")));
            } else {
                tv.setTextColor(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white")));
            }
        }
    }

    /**
     * Adds some pixels to a view's hitbox.
     *
     * @param view       View whose hitbox should be expanded.
     * @param container  Container view; not used.
     */
    @Override
    public void useTouchDelegate(View view, View container) {
        // Grows the hit rectangle by the pixel_50dp dimension on every side, so a 50 px value
        // widens it by 100 px and makes it 100 px taller; getDimension returns a float, which the
        // compound assignments truncate to int.
        Rect r = new Rect();
        view.getHitRect(r);
        r.right += getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_50dp"));
        r.left -= getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_50dp"));
        r.top -= getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_50dp"));
        r.bottom += getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_50dp"));
        TouchDelegate touchDelegate = new TouchDelegate(r, view);
        // The delegate is set only when the parent is a View, and it replaces any delegate that
        // parent already had.
        if (View.class.isInstance(view.getParent()))
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
    }

    /**
     * A new intent for a running instance triggers a full reload through reloadGuild.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reloadGuild();
    }

    /**
     * Reloads the guild: removes all tabs and live fragments, dismisses open dialogs and recreates the activity.
     */
    public final void reloadGuild() {
        tabHost.getTabWidget().removeAllViews();
        // Null slots in the fragment manager's list are skipped when building the removal
        // transaction.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragments) {
                if (f != null) {
                    t.remove(f);
                }
            }
            t.commit();
        }
        // Open dialogs are closed before recreate so none stays attached to the old activity
        // instance.
        UncrashableDialog.dismissAll();
        WaitDialogHelper.dismiss();
        recreate();
    }
    
}
