/*
 * Hosts two tabs: the individual bonus list and the faction bonus list. The tab to open first is
 * read from an intent extra, and a refresh button redraws the current tab.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCTabActivity;

/**
 * 
 * Tabs showing the individual and faction bonuses
 *
 */
public class BonusTabActivity extends CCTabActivity {

    public static final String PLAYER_ID_KEY = "jp.talveren.rpgplus.extras.playerIdKey";
    /**
     * Integer index of the tab to show first; if the extra is missing, 0 opens the individual tab.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";

    /**
     * Close button handler, closes the activity
     */
    public void closeButtonOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bonus_tab);
        // Read before the tabs are added, but only applied after both exist, so that index 1
        // refers to the faction tab.
        int startingTab = this.getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        // Individual tab
        addTabWithIntent(this.getString(R.string.bonus_tab_tv_tab_individual), R.drawable.button_tab_left_corner, new Intent(this,
                BonusIndividualActivity.class));
        
        // Faction Tab
        addTabWithIntent(this.getString(R.string.wd_faction_title), R.drawable.button_tab_right_corner, new Intent(this,
                BonusFactionActivity.class));
  
        // setup refresh button
        Button refresh = (Button) this.findViewById(R.id.refresh_button);
        // Refresh only invalidates the current tab's view; it does not restart that tab's activity
        // or reload its data.
        refresh.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Redraw the current tab's view
                getTabHost().getCurrentTabView().invalidate();
            }
        });
        getTabHost().setCurrentTab(startingTab);
    }


}
