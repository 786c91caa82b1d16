/*
 * Hosts the guild screen as a tab container. onCreate shows a loading indicator, sends the
 * load_player_guild command, and fills in the player's cash and donatable resource count. When the
 * command succeeds, LoadGuildProtocol turns the returned map into GuildDetails, finds the player's
 * own member entry and the rank-1 member's name, indexes the guild inventory by item id, and
 * stores the details on GameContext. It then adds tabs chosen by the player's rank id and selects
 * the starting tab from the intent extra. A NOT_IN_GUILD error builds the tabs the same way
 * without any details, and other recognised errors show a generic dialog.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.activities.Restartable;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.databaserow.GuildDonateables;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.GameContext;
import unnamed.HelpDialog;
import unnamed.LoadingIndicator;
import unnamed.NumberFormatter;
import unnamed.UncrashableAlertDialogBuilder;

public class GuildActivity extends CCTabActivity
{
    /**
     * Intent extra holding the index of the tab to open first. onCreate reads it with a default of
     * 0, and the value GUILD_LIST_TAB is remapped once the tabs exist.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    /**
     * Rank ids compared against GuildMember.mRankId to pick the tab set. Rank 0 gets the create,
     * list and invites tabs, and ranks 1 to 3 get the five guild tabs.
     */
    public static final int GUILD_NOT_MEMBER = 0;
    public static final int GUILD_LEADER = 1;
    public static final int GUILD_OFFICER = 2;
    public static final int GUILD_MEMBER = 3;
    /**
     * Equals the vault tab's index in the five-tab layout: information 0, chat 1, list 2, vault 3,
     * rankings 4.
     */
    public static final int GUILD_DONATE_TAB_POSITION = 3;
    /**
     * Starting-tab value that means "open the list tab", not a real index, since neither tab set
     * has 13 tabs. Example: an extra of 13 becomes 1 for a non-member and 2 for any rank from 1 to
     * 3.
     */
    public static final int GUILD_LIST_TAB = 13;
    /**
     * Null until load_player_guild succeeds. The same object is then also placed on GameContext.
     */
    public GuildDetails guildDetails = null;
    /**
     * Replaced by the matching entry from the loaded member list. If no member's id matches the
     * player, it keeps its previous value, and its rank id still decides which tabs are built.
     */
    public GuildMember playerMember = new GuildMember();

    public GuildSummary guildSummary = null;
    /**
     * Null until a successful load, then rebuilt from scratch on each success. If two inventory
     * entries share an item id, the later one wins.
     */
    public Map<Integer, GuildInventory> inventoryByItemId = null;
    /**
     * Sum of mQuantity over every inventory entry, duplicates included. Example: entries of 5 and
     * 7 give 12.
     */
    public int totalQuantity = 0;

    /**
     * Tab index to select once the tabs are built. It starts as the intent extra, and the
     * protocols may rewrite it from GUILD_LIST_TAB to the list tab's index.
     */
    private int currentTab = 0;

    public void closeButtonOnClick(View v)
    {
        this.finish();
    }

    /**
     * Reason codes for failed guild commands; getErrorCode maps the server's reason string onto
     * one of them. Only NOT_IN_GUILD gets its own handling in this class, and every other
     * recognised code shows the same generic dialog.
     */
    public enum GuildErrorCode
    {
        ALREADY_IN_GUILD,
        DUPLICATE_GUILD_NAME,
        DUPLICATE_REQUEST,
        GENERIC_ERROR,
        GUILD_NOT_FOUND,
        INSUFFICIENT_RANK,
        INSUFFICIENT_RESOURCES,
        INVALID_GUILD_DESCRIPTION,
        INVALID_GUILD_NAME,
        INVALID_GUILD_TAG,
        INVALID_GUILD_TAG_LENGTH,
        INVALID_INVITE_CODE,
        INVALID_ITEM,
        INVALID_ITEM_COST,
        INVALID_ITEM_IN_BONUS_TREE,
        INVALID_PARAMETERS,
        INVALID_POST,
        INVALID_QUANTITY,
        MAX_BONUS_LEVEL_REACHED,
        MEMBER_CAPACITY_REACHED,
        MEMBER_NOT_FOUND,
        MISSING_FORTIFICATION,
        NOT_IN_GUILD,
        NOT_UPGRADEABLE,
        PLAYER_NOT_FOUND,
        POST_NOT_FOUND,
        REQUEST_NOT_FOUND,
        REQUIREMENT_NOT_MET,
        SERVER_ERROR,
        WD_EVENT_ACTIVE,
        NO_PLAYER_GUILD,
        POST_SIZE_EXCEED_LIMIT,
        GUILD_NAME_ALREADY_TAKEN,
        KH_WAR_ACTIVE,
        KH_EVENT_ACTIVE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Shown before the command is sent. Each protocol callback that finishes the load hides it
        // again.
        LoadingIndicator.show(this);
        this.setContentView(R.layout.faction_layout);

        currentTab = this.getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        // send a command for the player's guild info
        LoadGuildProtocol protocol = new LoadGuildProtocol(this, this);
        // The reply arrives later through LoadGuildProtocol, so no tabs exist until one of its
        // callbacks runs. The context is passed through a WeakReference.
        new Command(new WeakReference<Context>(this), "load_player_guild", "guilds.guilds",
                null, true, null, protocol);

        // show the player's cash and donatable resource count
        refreshGuildCash();

        // set up the close button once the layout has been drawn
        View content = findViewById(R.id.parent_layout);
        content.post(new Runnable()
        {
            public void run()
            {
                setupCloseButton((Button)findViewById(R.id.close_button));
            }
        });
    }

    /**
     * Opens the help dialog with the guild header text.
     */
    public void onHelpClick(View aView) {
        HelpDialog helpDialog = new HelpDialog(this, getString(R.string.faction_header_dialog));
        helpDialog.show();
    }

    /**
     * Colours the tab at position cyan and every other tab white. Each tab view must contain a
     * CustomTextView with id name, or the cast or the call on it fails. A position outside the tab
     * range leaves all tabs white.
     */
    public final void highlightTab(int position)
    {
        TabWidget tabWidget = this.getTabWidget();
        // Highlight currently selected tab.
        for(int i = 0; i < tabWidget.getTabCount(); i++)
        {
            View tab = tabWidget.getChildAt(i);
            CustomTextView tabTitle = (CustomTextView)tab.findViewById(R.id.name);
            if(i == position)
            {
                tabTitle.setTextColor(getResources().getColor(R.color.cyan));
            }
            else
            {
                tabTitle.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Sets the player's cash at once from GameContext, then looks up the donatable item on a
     * DatabaseTask. onPostExecute shows the player's count of that resource. GuildBankActivity
     * also calls this after each of its balance refreshes.
     */
    public final void refreshGuildCash()
    {
        long success = GameContext.getInstance().player.getCash();
        ((CustomTextView)findViewById(R.id.cash_textview)).setText(NumberFormatter.format(success));
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            // Carries the row looked up in doInBackground over to onPostExecute.
            GuildDonateables donateable;

            @Override
            protected void doInBackground(DatabaseAdapter dba) {
                donateable = RPGPlusApplication.getCustomDatabaseTable().getGuildDonateableItem(dba);
            }

            @Override
            protected void onPostExecute() {
                int itemId;
                int amount;

                // With no donatable row, the resource text keeps whatever it showed before.
                if (donateable != null) {
                    itemId = donateable.mDonateTypeId;
                    // Shown as a plain integer string, unlike cash, which goes through
                    // NumberFormatter.
                    amount = GameContext.getInstance().player.getResourceCount(itemId);
                    ((CustomTextView)findViewById(R.id.concrete_textview)).setText(amount + "");
                }

            }

        }.executeFor(GuildActivity.this);
    }

    /**
     * Callback for load_player_guild. onCreate passes this activity as both context and guild, so
     * guild and GuildActivity.this refer to the same object in this class.
     */
    final class LoadGuildProtocol extends GuildCommandProtocol
    {
        private final GuildActivity guild;

        protected LoadGuildProtocol(Context context, GuildActivity guild)
        {
            super(context);
            this.guild = guild;
        }

        @Override
        public void onCommandSuccess(CommandResponse aResponse)
        {
            // The return value is cast to a map, and the guild data is expected under the "guild"
            // key.
            Map<String, Object> returnValue = (Map)aResponse.mReturnValue;

            guild.guildDetails = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("guild"), GuildDetails.class);
            // Called before the member loop below reads mRankId.
            guild.guildDetails.updateMemberRanks();

            // Sets the player's guild rank
            for(Object member : guild.guildDetails.mGuildMembers.toArray())
            {
                // Checks every member against the player's id. If several match, the last one
                // wins.
                if(((GuildMember)member).mPlayerID.equals(GameContext.getInstance().player.playerData.mPlayerID))
                {
                    guild.playerMember = ((GuildMember)member);
                }
                // Rank id 1 equals GUILD_LEADER, and that member's username becomes the summary's
                // owner name. With more than one rank-1 member, the last one wins.
                if(((GuildMember)member).mRankId == 1)
                {
                    guild.guildDetails.mSummary.mOwnerName = ((GuildMember)member).mUsername;
                }
            }

            // A fresh map and a zeroed total, so entries from an earlier load don't carry over.
            guild.inventoryByItemId = new HashMap<Integer, GuildInventory>();
            guild.totalQuantity = 0;
            // index the guild inventory by item id and total up the quantities
            for(int i = 0; i < guild.guildDetails.mInventoryList.size(); i++)
            {
                // A repeated item id overwrites the map entry, but its quantity is still added to
                // the total.
                guild.inventoryByItemId.put(guild.guildDetails.mInventoryList.get(i).mItemId, guild.guildDetails.mInventoryList.get(i));
                guild.totalQuantity += guild.guildDetails.mInventoryList.get(i).mQuantity;
            }

            // Shares this GuildDetails object with code that reads GameContext.
            GameContext.getInstance().guildDetails = guild.guildDetails;

            final GuildActivity activity = GuildActivity.this;

            TabHost tabHost = guild.getTabHost();

            Resources res = guild.getResources();
            // One Intent variable is reassigned for each tab before it is passed to addTab.
            Intent intent;// Reusable Intent for each tab

            String tabFlag;
            int resId = 0;

            // Non-member tabs: create 0, list 1, invites 2.
            if (guild.playerMember.mRankId == GuildActivity.GUILD_NOT_MEMBER) {
                /* CREATE, LIST, INVITES TAB*/
                tabFlag = " " + res.getString(R.string.faction_create) + " ";
                intent = new Intent().setClass(guild, GuildCreateActivity.class);
                resId = R.drawable.tabstore_left;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_list) + " ";
                intent = new Intent().setClass(guild, GuildListActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_invites) + " ";
                intent = new Intent().setClass(guild, GuildInvitesActivity.class);
                resId = R.drawable.tabstore_right;

                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                // The list tab sits at index 1 in this three-tab set.
                if (guild.currentTab == GuildActivity.GUILD_LIST_TAB) {
                    guild.currentTab = 1;
                }

            } else if (guild.playerMember.mRankId == GuildActivity.GUILD_LEADER) {
                /* INFORMATION, CHAT, LIST, THE VAULT, AND RANKINGS TAB*/
                tabFlag = " " + res.getString(R.string.faction_information) + " ";
                // The leader, officer and member branches add identical five-tab sets; only the
                // rank id that selects them differs. A rank id outside 0 to 3 matches no branch,
                // so no tabs are added before the listener and selection below.
                intent = new Intent().setClass(guild, GuildInformationGroupActivity.class);
                resId = R.drawable.tabstore_left;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_chat) + " ";
                intent = new Intent().setClass(guild, GuildChatActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_list) + " ";
                intent = new Intent().setClass(guild, GuildListActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_vault) + " ";
                intent = new Intent().setClass(guild, GuildDonateActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_ranking) + " ";
                intent = new Intent().setClass(guild, GuildRankingActivity.class);
                resId = R.drawable.tabstore_right;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                // For leaders and officers the List tab is at index 2.
                if (guild.currentTab == GuildActivity.GUILD_LIST_TAB)  {
                    // The list tab sits at index 2 in the five-tab set.
                    guild.currentTab = 2;
                }
            } else if (guild.playerMember.mRankId == GuildActivity.GUILD_OFFICER) {
                // INFORMATION, CHAT, LIST, THE VAULT, AND RANKINGS TAB
                tabFlag = " " + res.getString(R.string.faction_information) + " ";
                intent = new Intent().setClass(guild, GuildInformationGroupActivity.class);
                resId = R.drawable.tabstore_left;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_chat) + " ";
                intent = new Intent().setClass(guild, GuildChatActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_list) + " ";
                intent = new Intent().setClass(guild, GuildListActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_vault) + " ";
                intent = new Intent().setClass(guild, GuildDonateActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_ranking) + " ";
                intent = new Intent().setClass(guild, GuildRankingActivity.class);
                resId = R.drawable.tabstore_right;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                if (guild.currentTab == GuildActivity.GUILD_LIST_TAB) {
                    guild.currentTab = 2;
                }
            } else if (guild.playerMember.mRankId == GuildActivity.GUILD_MEMBER) {
                // INFORMATION, CHAT, LIST, THE VAULT, AND RANKINGS TAB
                tabFlag = " " + res.getString(R.string.faction_information) + " ";
                intent = new Intent().setClass(guild, GuildInformationGroupActivity.class);
                resId = R.drawable.tabstore_left;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_chat) + " ";
                intent = new Intent().setClass(guild, GuildChatActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_list) + " ";
                intent = new Intent().setClass(guild, GuildListActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_vault) + " ";
                intent = new Intent().setClass(guild, GuildDonateActivity.class);
                resId = R.drawable.tabstore_center;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                tabFlag = " " + res.getString(R.string.faction_ranking) + " ";
                intent = new Intent().setClass(guild, GuildRankingActivity.class);
                resId = R.drawable.tabstore_right;
                guild.addTab(tabFlag, R.id.name, R.layout.tab_small_button, resId, intent);
                if (guild.currentTab == GuildActivity.GUILD_LIST_TAB) {
                    // The List tab is at index 2.
                    guild.currentTab = 2;
                }
            }

            // Sets the onTabHandler to our own special tab changed listener
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
            {
                // Runs on each tab switch. The highlight uses the host's current index, not
                // tabName.
                @Override
                public void onTabChanged(String tabName)
                {
                    // Only highlight the label text of the currently selected tab.
                    activity.highlightTab(activity.getTabHost().getCurrentTab());
                    // Hide the keyboard on every tab except the guild information tab.
                    if(!tabName.equals(activity.getString(R.string.faction_information)))
                    {
                        // The keyboard is hidden through the tab host's window token.
                        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(activity.
                                getTabHost().getWindowToken(), 0);
                    }
                }
            });

            // The listener is set only after the tabs are added, and TabHost doesn't call it when
            // the requested index is already current, as index 0 is after the first addTab. So the
            // highlight is applied directly here.
            activity.highlightTab(activity.currentTab);
            // TabHost ignores an index outside the tab range. Example: an extra of 7 with three
            // tabs leaves tab 0 selected, while highlightTab(7) leaves every label white.
            tabHost.setCurrentTab(activity.currentTab);
            // Hides the indicator shown in onCreate.
            LoadingIndicator.hide();
        }

        @Override
        protected void populateErrorInfos(Map<GuildErrorCode, ErrorInfo> errorInfos)
        {
            // No per-code error info is registered, because onCommandError below handles every
            // code itself.
            return;
        }

        @Override
        public void onCommandError(
                CommandResponse aResponse,
                String message, String responseString)
        {
            // Hidden before the finishing check, so the indicator goes away even when the activity
            // is closing.
            LoadingIndicator.hide();

            // No tabs or dialogs are built for an activity that is already finishing.
            if(guild.isFinishing()) return;

            String reason;
            if (aResponse != null) {
                // The reason string comes from the response's return map. A null response is
                // treated as GENERIC_ERROR.
                reason = (String)((Map<String, Object>)aResponse.mReturnValue).get("reason");
            }
            else {
                reason = "GENERIC_ERROR";
            }
            // A reason that getErrorCode turns into null skips the switch entirely, so nothing
            // more is shown.
            GuildErrorCode errorCode = getErrorCode(reason);

            if (errorCode != null)
            {
                switch(errorCode) {

                    // Builds the tabs just like the success path, but guildDetails and the
                    // inventory stay as they were. The rank comes from playerMember's current
                    // value.
                    case NOT_IN_GUILD:
                        // build the tabs for the player's guild rank
                        final GuildActivity activity = GuildActivity.this;

                        TabHost tabHost = activity.getTabHost();

                        Resources res = activity.getResources();
                        Intent intent;// Reusable Intent for each tab

                        String tabFlag;

                        if (activity.playerMember.mRankId == GuildActivity.GUILD_NOT_MEMBER) {
                            /* CREATE, LIST, INVITES TAB*/
                            tabFlag = " " + res.getString(R.string.faction_create) + " ";
                            intent = new Intent().setClass(activity, GuildCreateActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_left, intent);
                            tabFlag = " " + res.getString(R.string.faction_list) + " ";
                            intent = new Intent().setClass(activity, GuildListActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_invites) + " ";
                            intent = new Intent().setClass(activity, GuildInvitesActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_right, intent);
                            // currentTab here is GuildActivity.this's field, the same one the
                            // success path updates through guild.
                            if (currentTab == GuildActivity.GUILD_LIST_TAB) {
                                currentTab = 1;
                            }

                        } else if (activity.playerMember.mRankId == GuildActivity.GUILD_LEADER) {
                            /* INFORMATION, CHAT, LIST, THE VAULT, AND RANKINGS TAB*/
                            tabFlag = " " + res.getString(R.string.faction_information) + " ";
                            intent = new Intent().setClass(activity, GuildInformationGroupActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_left, intent);
                            tabFlag = " " + res.getString(R.string.faction_chat) + " ";
                            intent = new Intent().setClass(activity, GuildChatActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_list) + " ";
                            intent = new Intent().setClass(activity, GuildListActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_vault) + " ";
                            intent = new Intent().setClass(activity, GuildDonateActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_ranking) + " ";
                            intent = new Intent().setClass(activity, GuildRankingActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_right, intent);
                            if (currentTab == GuildActivity.GUILD_LIST_TAB) {
                                currentTab = 2;
                            }
                        } else if (activity.playerMember.mRankId == GuildActivity.GUILD_OFFICER) {
                            // INFORMATION, CHAT, LIST, THE VAULT, AND RANKINGS TAB
                            tabFlag = " " + res.getString(R.string.faction_information) + " ";
                            intent = new Intent().setClass(activity, GuildInformationGroupActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_left, intent);
                            tabFlag = " " + res.getString(R.string.faction_chat) + " ";
                            intent = new Intent().setClass(activity, GuildChatActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_list) + " ";
                            intent = new Intent().setClass(activity, GuildListActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_vault) + " ";
                            intent = new Intent().setClass(activity, GuildDonateActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_ranking) + " ";
                            intent = new Intent().setClass(activity, GuildRankingActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_right, intent);
                            if (currentTab == GuildActivity.GUILD_LIST_TAB) {
                                currentTab = 2;
                            }
                        } else if (activity.playerMember.mRankId == GuildActivity.GUILD_MEMBER) {
                            // INFORMATION, CHAT, LIST, THE VAULT, AND RANKINGS TAB
                            tabFlag = " " + res.getString(R.string.faction_information) + " ";
                            intent = new Intent().setClass(activity, GuildInformationGroupActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_left, intent);
                            tabFlag = " " + res.getString(R.string.faction_chat) + " ";
                            intent = new Intent().setClass(activity, GuildChatActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_list) + " ";
                            intent = new Intent().setClass(activity, GuildListActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_vault) + " ";
                            intent = new Intent().setClass(activity, GuildDonateActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_center, intent);
                            tabFlag = " " + res.getString(R.string.faction_ranking) + " ";
                            intent = new Intent().setClass(activity, GuildRankingActivity.class);
                            activity.addTab(tabFlag, R.id.name, R.layout.tab_small_button, R.drawable.tabstore_right, intent);
                            if (currentTab == GuildActivity.GUILD_LIST_TAB) {
                                currentTab = 2;
                            }
                        }

                        // Sets the onTabHandler to our own special tab changed listener
                        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
                        {
                            @Override
                            public void onTabChanged(String tabName)
                            {
                                // Only highlight the label text of the currently selected tab.
                                activity.highlightTab(activity.getTabHost().getCurrentTab());
                                // Hide the keyboard on every tab except the guild information tab.
                                if(!tabName.equals(activity.getString(R.string.faction_information)))
                                {
                                    InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(activity.
                                            getTabHost().getWindowToken(), 0);
                                }
                            }
                        });

                        // Highlight before selecting, for the same reason as on the success path.
                        activity.highlightTab(currentTab);
                        tabHost.setCurrentTab(currentTab);
                        LoadingIndicator.hide();
                        break;
                    default:
                        // Every recognised code other than NOT_IN_GUILD ends here with the same
                        // generic title and message. The builder uses the translucent alert theme.
                        AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(
                                new ContextThemeWrapper(GuildActivity.this, R.style.Theme_Translucent_Alert));
                        // The dialog's OK button uses the fallback listener below.
                        DialogInterface.OnClickListener clickListener = getFallbackOnClickListener();
                        builder.setTitle(R.string.faction_error_title_generic_error);
                        builder.setMessage(R.string.faction_error_generic_error);
                        builder.setPositiveButton(R.string.ok, clickListener);
                        builder.show();
                }

            }
        }

        @Override
        protected DialogInterface.OnClickListener getFallbackOnClickListener()
        {
            // Built with the guild activity, so the listener acts on this screen and not on a
            // child tab.
            return new FinishOnClickListener(guild);
        }
    }

    /**
     * Class to handle when the guild tab is restarted.
     */
    public static final class GuildRestarter implements Restartable
    {

        public final Activity activity;

        /**
         * Holds any Activity. GuildBankActivity passes the GuildActivity it is nested in.
         */
        public GuildRestarter(Activity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public void restart()
        {
            // Finishes the current screen and opens a new GuildActivity. The new Intent carries no
            // starting-tab extra, so it opens on tab 0.
            activity.finish();
            Intent intent = new Intent().setClass(activity, GuildActivity.class);
            activity.startActivity(intent);
        }
    }

}
