/*
 * Hosts the scratcher help screen as two tabs: a web page of general scratcher info and a payout
 * table. The caller can choose which tab opens first through the starting-tab extra, and it passes
 * the scratcher level through to the payout tab.
 */
package jp.talveren.rpgplus.game.activities.scratcher;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCTabActivity;

/**
 * Class responsible for displaying the correct {@link CCTabActivity Tab}.
 */
public class ScratcherInfoActivity extends CCTabActivity {
    /**
     * Tab index to open first: 0, the default, opens the info tab and 1 opens the payout table.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    private int startingTab = 0;
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratcher_info_popup);

        // A missing extra falls back to 0, so the info tab opens.
        startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);
        final TabHost tabHost = getTabHost();
        final Resources res = getResources();

        // Tab for scratcher info
        Intent intent = new Intent().setClass(this, ScratcherInfoTabActivity.class);
        addDrawableTabWithIntent(res.getString(R.string.scratcher_info_tab), res.getDrawable(R.drawable.button_tab_left_corner), intent);
               
        //Tab for Payout Table
        intent = new Intent().setClass(this, ScratcherPayoutTabActivity.class);
        // The level is forwarded unchanged, and it is 0 when the caller gave none.
        intent.putExtra("SCRATCHER_LEVEL", getIntent().getIntExtra("SCRATCHER_LEVEL", 0));
        // Tabs are indexed in the order they are added, so this one is index 1.
        addDrawableTabWithIntent(res.getString(R.string.scratcher_payout_table_tab), res.getDrawable(R.drawable.button_tab_right_corner), intent);
        
        //display the correct tab
        tabHost.setCurrentTab(startingTab);
    }
    

    /**
     * close button handler via xml onclick. 
     * 
     * @param v
     *            view.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }
}
