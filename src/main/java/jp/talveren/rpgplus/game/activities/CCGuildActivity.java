/*
 * Builds the guild screen's tabs from the current member's rank and keeps the tab highlight and
 * keyboard in step with tab changes. createTabs adds the tabs for the rank, installs the listener,
 * then selects startingTab, while updateRequestTabText refreshes the request tab of each attached
 * information fragment for ranks 1 and 2.
 */
package jp.talveren.rpgplus.game.activities;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.faction.GuildChatFragment;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.GuildMember;

import unnamed.FactionDonateTabFragment;
import unnamed.FactionRankingFragment;
import unnamed.GooglePlayGamesManager;
import unnamed.GuildCityFragment;
import unnamed.GuildCreateFragment;
import unnamed.GuildInformationFragment;
import unnamed.GuildInvitesFragment;
import unnamed.GuildListFragment;
import unnamed.ResourceLookup;
import unnamed.TabViewFactory;

public class CCGuildActivity extends GuildFragmentActivity {
    
    /**
     * App specific inflation of tabs. Members without a faction (rank 0) get the create, list and invites
     * tabs; faction members get the faction tabs.
     */
    @Override
    public void createTabs() {
        final GuildState s = GuildState.getInstance();
        final GuildMember m = s.member;
        if (m.mRankId == 0) {
            addTab("faction_create", "tabstore_left", GuildCreateFragment.class);
            addTab("faction_list", "tabstore_center", GuildListFragment.class);
            addTab("faction_invites", "tabstore_right", GuildInvitesFragment.class);
        } else {
            addTab("faction_information", "tabstore_left", GuildInformationFragment.class);
            addTab("faction_chat", "tabstore_center", GuildChatFragment.class);

            String cityString = getString(ResourceLookup
                    .getResourceId(ResourceLookup.stringClass, "faction_city"));
            contentView = TabViewFactory
                    .createTabViewWithLayout(this,
                            cityString,
                            R.drawable.tabstore_center, "tab_button_alliance_city");

            // The city tab is added with a custom view from TabViewFactory, not the
            // name-and-drawable form, and setupTabHost is called between it and the last two tabs.
            addTab(contentView, "faction_city", GuildCityFragment.class);

            setupTabHost();
            addTab("faction_donate", "tabstore_center", FactionDonateTabFragment.class);
            addTab("faction_ranking", "tabstore_right", FactionRankingFragment.class);

            // The unlock is requested every time createTabs runs for a member with a faction.
            GooglePlayGamesManager.unlockAchievement(getString(R.string.google_play_achievement_id3));
        }

        setTabChangeListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The highlight follows the current tab index, and the keyboard is hidden on every
                // tab change except one to the information tab.
                highlightTab(tabHost.getCurrentTab());
                // Hide the keyboard when leaving the information tab.
                if (!tabId.equals(getString(ResourceLookup.getResourceId(
                        ResourceLookup.stringClass, "faction_information")))) {
                    hideKeyboard();
                }
            }
        });

        // The starting tab is highlighted directly as well, because selecting the tab that is
        // already current fires no change event.
        tabHost.setCurrentTabByTag(startingTab);
        highlightTab(tabHost.getCurrentTab());
    }

    @Override
    public void updateRequestTabText() {
        GuildMember m = GuildState.getInstance().member;

        // Only ranks 1 and 2 refresh; a null entry from getFragments fails the instanceof test and
        // is skipped.
        if (m.mRankId == 2 || m.mRankId == 1) {
            for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof GuildInformationFragment) {
                    ((GuildInformationFragment) fragment).refreshRequestTab();
                }
            }
        }
    }

}
