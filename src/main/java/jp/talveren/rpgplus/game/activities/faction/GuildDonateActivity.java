/*
 * Runs the guild donation screen, a tab host nested inside a GuildActivity. On creation it shows a
 * loading indicator and sends a "get_guild_resources" command to "guilds.guilds". When that
 * succeeds, DonateCommandProtocol stores the returned resources as a list and as a map keyed by
 * resource type, then adds the donate, bonuses and fortification tabs. Child tab activities read
 * the public fields here directly as shared state. The static mergeFortificationData fills derived
 * values into a fortification load, and the fortification tab calls it from a database task.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDonateLoad;
import jp.talveren.rpgplus.data.GuildFortification;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildFortificationUpgrade;
import jp.talveren.rpgplus.data.GuildFortificationUpgradeCosts;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.LoadingIndicator;

public class GuildDonateActivity extends CCTabActivity implements TabHost.OnTabChangeListener {
    
    /**
     * Starts empty and is replaced as a whole on command success; the fortification tab compares
     * these amounts against costs.
     */
    public List<GuildResources>        guildResources = new ArrayList<GuildResources>();
    public ImageView                   fortificationHeader;
    /**
     * Stays null until the fortification tab's command has succeeded and its merge task has run;
     * readers must check for null first.
     */
    public GuildFortificationLoad      fortificationLoad = null;
    /**
     * Rebuilt from guildResources on success; if two entries share a resource type, the later one
     * overwrites the earlier.
     */
    public Map<String, GuildResources> resourcesByType = new HashMap<String, GuildResources>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_donate);

        LoadingIndicator.show(this.getParent());
        
        // The cast requires this activity to be hosted by a GuildActivity, or it throws
        // ClassCastException.
        final GuildActivity guildActivity = (GuildActivity) getParent();
        GuildActivity.GuildRestarter guildCommand = new GuildActivity.GuildRestarter(guildActivity);
        // This activity is passed twice, once as the context and once as the activity whose
        // finishing state and tabs the protocol uses.
        final GuildCommandProtocol commandProtocol = new DonateCommandProtocol(this, guildActivity, guildCommand, this);

        // No tabs are added here; they appear only once this command succeeds, so the screen shows
        // just the loading indicator until then.
        new Command(new WeakReference<Context>(this), "get_guild_resources", "guilds.guilds", null, true, null,
                commandProtocol);

        // The fortification tab shows this header in onResume and hides it in onPause.
        fortificationHeader = (ImageView) findViewById(R.id.fortification_header);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Leaving any tab other than the one whose id matches the donate label closes the soft
        // keyboard, using the tab host's window token.
        if (!tabId.equals(getString(R.string.faction_donate))) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow((this.getTabHost().getWindowToken()), 0);
        }
        updateTabColors(getTabHost().getCurrentTab());
    }

    /**
     * Colors the label of currentTab yellow and every other label white. Each tab child must
     * contain a CustomTextView with id name, or the cast fails.
     */
    private void updateTabColors(int currentTab) {
        TabWidget tabWidget = getTabWidget();
        CustomTextView textview;
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            textview = (CustomTextView) tabWidget.getChildAt(i).findViewById(R.id.name);
            if (i == currentTab) {
                textview.setTextColor(getResources().getColor(R.color.cc_yellow));
            }
            else {
                textview.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
    
    // Fills in each fortification's HP, upgradeability and next-level costs from the stats and cost lists.
    public static GuildFortificationLoad mergeFortificationData(DatabaseAdapter dba, GuildFortificationLoad fortLoad) {
        
        // Read once per call; only "item" costs whose resource id equals this id are counted as
        // concrete cost.
        int donateItemId = RPGPlusApplication.getCustomDatabaseTable().getGuildDonateableItem(dba).mDonateTypeId;
        
        // An empty fortification list returns fortLoad untouched.
        if (!fortLoad.mFortificationList.isEmpty()) {
            
            List<GuildFortification>          fortificationList = fortLoad.mFortificationList;
            List<GuildFortificationUpgrade>   statsList         = fortLoad.mStatsList;
            List<GuildFortificationUpgradeCosts> costsList        = fortLoad.mCostsList;

            // For each fortification, every stats entry at the same level copies in HP and
            // upgradeability, and the last match wins. This loop runs before the cost loop, so
            // mIsUpgradeable is set before it is tested below.
            for (int i = 0; i < fortificationList.size(); i++) {
                for (int j = 0; j < statsList.size(); j ++) {
                    if (fortificationList.get(i).mLevel == statsList.get(j).mLevel) {
                        fortificationList.get(i).mHp = statsList.get(j).mHp;
                        fortificationList.get(i).mIsUpgradeable = statsList.get(j).mIsUpgradeable;
                    }
                }
                // Only next-level costs are used. For example, an upgradeable fortification at
                // level 2 takes the level-3 "money" entry as cash cost and the level-3 "item"
                // entry with donateItemId as concrete cost. Non-upgradeable entries keep their
                // prior cost values.
                for (int j = 0; j < costsList.size(); j ++) {
                    if (fortificationList.get(i).mIsUpgradeable == 1 && 
                        fortificationList.get(i).mLevel + 1 == costsList.get(j).mLevel && 
                        costsList.get(j).mResourceType.equals("money")) {
                        fortificationList.get(i).mUpgradeCashCost = costsList.get(j).mResourceAmount;
                    }
                    else if (fortificationList.get(i).mIsUpgradeable == 1 && 
                             fortificationList.get(i).mLevel + 1 == costsList.get(j).mLevel &&
                             costsList.get(j).mResourceType.equals("item") &&
                             costsList.get(j).mResourceId == donateItemId) {
                        fortificationList.get(i).mUpgradeConcreteCost = costsList.get(j).mResourceAmount;
                    }

                }
            }
        }
        // The same object is returned after being changed in place.
        return fortLoad;
    }
    
    /**
     * Handles the reply to the resources command and builds the tabs.
     */
    final class DonateCommandProtocol extends GuildCommandProtocol {

        private final Activity           activity;
        private final GuildActivity.GuildRestarter   guildCommand;
        private final GuildDonateActivity donateActivity;
        
        protected DonateCommandProtocol(Context context, Activity activity, GuildActivity.GuildRestarter guildCommand, GuildDonateActivity donateActivity) {
            super(context);
            this.activity = activity;
            this.guildCommand = guildCommand;
            this.donateActivity = donateActivity;
        }

        @Override
        protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
            // Gives the enclosing GuildActivity to the fallback listener, not this tab host.
            return new GuildCommandProtocol.FinishOnClickListener(activity);
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorCode, String errorString) {
            // The indicator is hidden first, so it is cleared even when no dialog is shown. The
            // error dialog is skipped once the activity is finishing.
            LoadingIndicator.hide();
            if (!donateActivity.isFinishing())
                super.onCommandError(response, errorCode, errorString);
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {

            // The cast assumes the reply to this command carries a GuildDonateLoad.
            GuildDonateLoad gdl = (GuildDonateLoad) response.mReturnValue;
            donateActivity.guildResources = gdl.toResourcesList();
            // A new map is built rather than clearing the old one, so earlier entries can't leak
            // into the new lookup.
            donateActivity.resourcesByType = new HashMap<String, GuildResources>();
            for (int i = 0; i < donateActivity.guildResources.size(); i++) {
                donateActivity.resourcesByType.put(donateActivity.guildResources.get(i).mResourceType,  donateActivity.guildResources.get(i));
            }

            LoadingIndicator.hide();
            
            TabHost tabHost = donateActivity.getTabHost(); // The activity TabHost
            Resources res = donateActivity.getResources();
            Intent intent;      // Reusable Intent for each tab

            // Create an Intent to launch an Activity for the tab (to be reused)
            intent = new Intent().setClass(donateActivity, GuildBankActivity.class);

            // All three tabs share this layout, label id and icon, which updateTabColors relies on
            // to find each label.
            int layout = R.layout.donation_button;
            int tabID = R.id.name;
            // Add Donate tab to the TabHost to launch the intent
            donateActivity.addTab(" " + res.getString(R.string.faction_donate) + " ", tabID, layout, R.drawable.donation_tab, intent);

            // Create an Intent to launch an Activity for the tab (to be reused)
            intent = new Intent().setClass(donateActivity, GuildBonusesActivity.class);
            
            // Add Bonus tab to the TabHost to launch the intent
            donateActivity.addTab(" " + res.getString(R.string.faction_bonuses) + " ", tabID, layout, R.drawable.donation_tab, intent);
            
            intent = new Intent().setClass(donateActivity, GuildFortificationActivity.class);
            donateActivity.addTab(" " + res.getString(R.string.faction_fortification) + " ", tabID, layout, R.drawable.donation_tab, intent);
            
            // Registered only once the tabs exist; from here on each switch runs onTabChanged.
            donateActivity.getTabHost().setOnTabChangedListener(donateActivity);
            
            // Colors for tab 0 are set directly instead of waiting for the listener, since
            // selecting tab 0 may not count as a change.
            donateActivity.updateTabColors(0);
            tabHost.setCurrentTab(0);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            // Only NOT_IN_GUILD gets a custom title and message here, and its button uses the
            // guild restarter built in onCreate.
            final GuildCommandProtocol.RestartOnClickListener guildCommandHandler = new RestartOnClickListener(guildCommand);
            
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD, new ErrorInfo(R.string.faction_error_title_not_in_guild,
                                                            R.string.faction_error_not_in_guild,
                                                            guildCommandHandler));
        }        
    }
}
