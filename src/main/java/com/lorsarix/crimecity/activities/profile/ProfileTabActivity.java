/*
 * Hosts the profile in four tabs: stats, skills, inventory and comments, each backed by its own
 * activity. It also picks which tab opens first. Callers may pass a tab index in
 * INTENT_EXTRA_STARTING_TAB, defaulting to 0 (stats), but any unspent skill points force the
 * skills tab at index 1 instead.
 */
package com.lorsarix.crimecity.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

public class ProfileTabActivity extends CCTabActivity {

    /**
     * Integer extra holding a zero-based tab index, in the order the tabs are added below.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "com.lorsarix.crimecity.extras.startingTab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup content layout.
        setContentView(R.layout.profile_tab);

        // Get parameters.
        Intent intent = getIntent();
        // Read before the tabs exist; setCurrentTab is applied only after all four are added,
        // since it indexes the added tabs.
        int startingTab = intent.getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        // Add tabs.
        addTab(getString(R.string.profile_tab_tv_tab_stats), R.drawable.button_tab_left_corner,
                new Intent(this, PlayerProfileStatsActivity.class));
        addTab(getString(R.string.profile_tab_tv_tab_skills_list), R.drawable.button_tab_middle, new Intent(this,
                ProfileSkillsListActivity.class));
        addTab(getString(R.string.profile_tab_tv_tab_inventory), R.drawable.button_tab_middle, new Intent(this,
                ProfileInventoryActivity.class));
        addTab(getString(R.string.profile_tab_tv_tab_comments), R.drawable.button_tab_right_corner, new Intent(this,
                PlayerProfileCommentActivity.class));

        CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
        // Example: an extra of 2 with 3 unspent points still opens tab 1, while with 0 points tab
        // 2 opens.
        if (activePlayer.getSkillPoints() > 0) {
            startingTab = 1;
        }

        // Set default tab.
        getTabHost().setCurrentTab(startingTab);
    }

    /***************************************************************************
     * EVENT HANDLERS
     **************************************************************************/

    public void closeButtonOnClick(View button) {
        finish();
    }
}
