/*
 * Hosts the profile screen for another player as three tabs, stats, inventory and comments, each
 * backed by its own activity. The screen opens on stats. It also sets the title text and widens
 * the close button's touch area through useTouchDelegate, and closeButtonOnClick ends the screen.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;

/**
 * 
 * The activity that contains the Profile tab group
 * 
 */
public class MafiaProfileActivity extends CCTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_tab);

        // Add the tabs
        addTab(getString(R.string.profile_tab_tv_tab_stats), R.drawable.button_tab_left_corner, new Intent(MafiaProfileActivity.this,
                MafiaProfileStatsActivity.class));
        addTab(getString(R.string.profile_tab_tv_tab_inventory), R.drawable.button_tab_middle, new Intent(MafiaProfileActivity.this,
                MaifaProfileInventoryActivity.class));
        addTab(getString(R.string.profile_tab_tv_tab_comments), R.drawable.button_tab_right_corner, new Intent(MafiaProfileActivity.this,
                MafiaProfileCommentActivity.class));

        // Index 0 is the stats tab, the first one added.
        getTabHost().setCurrentTab(0);

        initViews();

        final View parent = findViewById(R.id.parent_layout);
        // Posted so that it runs after the views are laid out, when the close button's bounds are
        // known to the touch delegate.
        parent.post(new Runnable() {
            public void run() {
                Button closeButton = (Button) findViewById(R.id.close_button);
                useTouchDelegate(closeButton, parent);
            }
        });
    }

    private void initViews() {
        Resources res = getResources();
        // set the top name in the profile box
        TextView titleName = (TextView) findViewById(R.id.title_textview);
        titleName.setText(res.getString(R.string.mafia_friend_profile));
    }

    /**
     * Onclickhandler for close button
     */
    public void closeButtonOnClick(View v) {
        finish();
    }
}
