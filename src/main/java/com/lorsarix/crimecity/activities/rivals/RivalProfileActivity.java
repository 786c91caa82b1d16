/*
 * Hosts a rival's profile as three tabs (stats, inventory and comments), each its own activity,
 * under a shared title. The boolean extra INTENT_EXTRA_ADD_COMMENT opens the comments tab at index
 * 2; otherwise the stats tab at index 0 opens.
 */
package com.lorsarix.crimecity.activities.rivals;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;

/**
 * Displays a rival's profile.
 * 
 * This activity serves only to provide the layout for its tab Activities.
 */

public class RivalProfileActivity extends CCTabActivity {

    public static final String INTENT_EXTRA_ADD_COMMENT = "com.lorsarix.crimecity.extras.addComment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_tab);

        addTab(getString(R.string.profile_tab_tv_tab_stats), R.drawable.button_tab_left_corner, new Intent(this, RivalProfileStatsActivity.class));
        addTab(getString(R.string.profile_tab_tv_tab_inventory), R.drawable.button_tab_middle, new Intent(this, RivalProfileInventoryActivity.class));
        addTab(getString(R.string.profile_tab_tv_tab_comments), R.drawable.button_tab_right_corner, new Intent(this, RivalProfileCommentActivity.class));

        if (getIntent().getBooleanExtra(INTENT_EXTRA_ADD_COMMENT, false)) {
            // Index 2 is the third tab added above, so reordering the addTab calls changes which
            // screen this opens.
            getTabHost().setCurrentTab(2);
        } else {
            // Stats tab
            getTabHost().setCurrentTab(0);
        }

        // Runs after setContentView, which supplies the title view.
        initViews();
    }

    private void initViews() {
        Resources res = getResources();
        final TextView tv = (TextView)findViewById(R.id.title_textview);
        tv.setText(res.getString(R.string.rivals_rival_profile));
    }

    public void closeButtonOnClick(View v) {
        finish();
    }
}
