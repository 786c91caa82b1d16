/*
 * Hosts the mafia screen: a stats header filled from the shared player stats (attack, defense,
 * clan size) sits above four tabs, and each tab launches its own activity through an intent. The
 * caller can choose the starting tab with an int extra. The tab activities can refresh this header
 * through the public updateStatsViews, which MafiaMobActivity calls through getParent().
 * updateRequestsTabTitle relabels the requests tab with its pending count.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.referrals.ReferralAddMafiaActivity;

import unnamed.GameState;
import unnamed.PlayerStats;

public class MafiaActivity extends CCTabActivity {

    /**
     * These indices match the order in which onCreate adds the tabs, so reordering the
     * addDrawableTabWithIntent calls means renumbering these.
     */
    public static final int     FRIEND_CODE_TAB = 0;
    public static final int     VIP_TAB         = 1;
    public static final int     REQUESTS_TAB    = 2;
    public static final int     MY_MOB_TAB      = 3;
    public static final String  INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";

    private int                 startingTab     = FRIEND_CODE_TAB;

    // Handles stats
    private TextView            attackTextView;
    private TextView            defenseTextView;
    private TextView            mafiaNumTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mafia_layout);
        TabHost tabHost;
        Resources res;
        Intent intent;

        // Check what tab to start at
        startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, FRIEND_CODE_TAB);

        // Setup stats
        attackTextView = (TextView) findViewById(R.id.attack_textview);
        defenseTextView = (TextView) findViewById(R.id.defense_textview);
        mafiaNumTextView = (TextView) findViewById(R.id.mafia_num_textview);
        // Must come after the three findViewById lookups, since it writes into those fields.
        updateStatsViews();

        // Create tab layout
        tabHost = getTabHost();

        // Resource used for various things in this class
        res = getResources();

        // Refer a Friend Tab
        intent = new Intent().setClass(this, ReferralAddMafiaActivity.class);
        addDrawableTabWithIntent(res.getString(R.string.add_mafia), res.getDrawable(R.drawable.button_tab_left_corner), intent);

        // Vip Tab
        intent = new Intent().setClass(this, MafiaVIPActivity.class);
        addDrawableTabWithIntent(res.getString(R.string.mafia_vip), res.getDrawable(R.drawable.button_tab_middle), intent);

        // Requests Tab
        intent = new Intent().setClass(this, MafiaRequestsActivity.class);
        intent.putExtra("jp.talveren.rpgplus.extras.updateMafiaActivity", true);
        addDrawableTabWithIntent(res.getString(R.string.mafia_requests), res.getDrawable(R.drawable.button_tab_middle), intent);

        // My Mob Tab
        intent = new Intent().setClass(this, MafiaMobActivity.class);
        addDrawableTabWithIntent(res.getString(R.string.mafia_my_mob), res.getDrawable(R.drawable.button_tab_right_corner), intent);

        // Setup tab and the close button's touch area
        tabHost.setCurrentTab(startingTab);
        View layout = findViewById(R.id.parent_layout);
        // Deferred with post so expandTouchArea runs later on the UI thread, after onCreate has
        // returned, rather than during setup.
        layout.post(new Runnable() {

            @Override
            public void run() {
                expandTouchArea(findViewById(R.id.close_button), layout);
            }
        });
    }

    public final void updateStatsViews() {
        PlayerStats playerStats = GameState.getInstance().player;
        this.attackTextView.setText(String.valueOf(playerStats.mafiaAttack));
        this.defenseTextView.setText(String.valueOf(playerStats.mafiaDefense));
        this.mafiaNumTextView.setText(String.valueOf(playerStats.getClanSize()));
    }

    public void closeButtonOnClick(View view) {
        this.finish();
    }

    /**
     * Does nothing unless the requests tab is current, because it edits the current tab's view.
     * The count is the size of GameState.players: with 3 entries the label becomes the white title
     * followed by a cyan "[3]", and with 0 it goes back to the plain title.
     */
    public final void updateRequestsTabTitle() {
        TabHost host = getTabHost();
        Resources res = getResources();
        
        if (host.getCurrentTab() == REQUESTS_TAB) {
            // Update the tab title if the player has requests pending
            TextView textView = (TextView) getTabHost().getCurrentTabView().findViewById(R.id.tab_id_textview);
            GameState gameState = GameState.getInstance();
            if (gameState.players.size() > 0) {
                textView.setText(Html.fromHtml("<font color=\"white\">" + res.getString(R.string.mafia_requests) + "</font> <font color=\"#00FFFF\">[" + gameState.players.size() + "]</font>"));
            } else {
                textView.setText(res.getString(R.string.mafia_requests));
            }
        }
    }
}
