/*
 * Hosts the guild's information, members and requests tabs inside GuildActivity, which it reads as
 * its parent for the player's rank and pending join requests. Tabs are added in a fixed order,
 * with requests only for ranks other than 3. On every change the selected tab's label turns yellow
 * and the rest white. The public ranking and member collections start empty here.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildPointRank;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Tab activity holding the faction information, members and requests tabs.
 */
public class GuildInformationGroupActivity extends CCTabActivity implements TabHost.OnTabChangeListener {
    /**
     * Ranking data.
     */
    public List<GuildRankingActivity.RankingEntry> rankings = new ArrayList<>();
    /**
     * Member data.
     */
    public Map<String, GuildMember> members = new HashMap<>();
    /**
     * Member ranking data.
     */
    public Map<String, GuildPointRank> pointRanks = new HashMap<>();

    /**
     * Sets up the tab host and its views when its created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_information_group);

        TabHost tabHost = getTabHost();

        Resources res = getResources();

        // Tab for Information
        Intent informationIntent = new Intent().setClass(this, GuildInformationActivity.class);
        // Each label is padded with spaces and uses R.id.name, the view that highlightTab and
        // refreshRequestsTab later look up.
        addTab(" " + res.getString(R.string.faction_information_2) + " ", R.id.name, R.layout.donation_button,
          R.drawable.donation_tab, informationIntent);
        // Tab for Members
        Intent membersIntent = new Intent().setClass(this, GuildMembersActivity.class);
        addTab(" " + res.getString(R.string.faction_members) + " ", R.id.name, R.layout.donation_button,
          R.drawable.donation_tab, membersIntent);
        // Rank id 3 gets no requests tab, so only two tabs exist. refreshRequestsTab must not run
        // for that rank, since it reads tab index 2.
        if (((GuildActivity) getParent()).playerMember.mRankId != 3) {
            // Tab for Requests
            Intent requestsIntent = new Intent().setClass(this, GuildRequestActivity.class);
            addTab(" " + res.getString(R.string.faction_requests) + " ", R.id.name, R.layout.donation_button,
              R.drawable.donation_tab, requestsIntent);
            // Called only once the third tab exists, to append the pending count to its label.
            refreshRequestsTab();
        }

        // Tab listener
        getTabHost().setOnTabChangedListener(this);
        // setCurrentTab ignores a switch to the tab that is already current, and tab 0 is current
        // after the first addTab. No change event fires, so the first highlight is applied
        // directly.
        highlightTab(0);
        tabHost.setCurrentTab(0);
    }

    /**
     * Highlights the selected tab.
     */
    @Override
    public void onTabChanged(String tabId) {
        // The tab id is ignored; the current index alone decides which label is highlighted.
        highlightTab(getTabHost().getCurrentTab());
    }

    /**
     * Highlights the tab at the given index and unhighlights the others.
     */
    private void highlightTab(int tabIndex) {
        TabWidget tabWidget = getTabWidget();
        // Each tab label is found by R.id.name and cast to CustomTextView, so every tab view must
        // provide one.
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            View v = tabWidget.getChildAt(i);
            CustomTextView tv = (CustomTextView) v.findViewById(R.id.name);
            if (i == tabIndex) {
                tv.setTextColor(getResources().getColor(R.color.cc_yellow));
            } else {
                tv.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Shows the number of pending join requests on the Requests tab.
     */
    public final void refreshRequestsTab() {
        // Index 2 is the requests tab only because it is added third in onCreate.
        View v = getTabWidget().getChildAt(2);
        int numMembers = ((GuildActivity) getParent()).guildDetails.mJoinRequests.size();
        // With 4 pending requests the label reads the requests string followed by " (4)"; with
        // none, the plain string is restored.
        if (numMembers > 0) {
            ((TextView) v.findViewById(R.id.name)).setText(getString(R.string.faction_requests) + " (" + numMembers +
                                                                   ")");
        } else {
            ((TextView) v.findViewById(R.id.name)).setText(getString(R.string.faction_requests));
        }
    }
}
