/*
 * Hosts a five-tab raid boss screen (boss, leaderboard, loot, history, goals) and keeps it in step
 * with RaidBossManager and GameState. onCreate registers a close receiver and a local victory
 * receiver, builds the tabs, picks the first tab, registers itself with RaidBossManager and, for
 * guild members, starts a guild details fetch whose loading and error display go through a
 * BossAlertController. onStart re-checks guild membership each time the screen becomes visible.
 * onDestroy undoes each registration. initTabHost drains pending fight results into victory
 * popups, capped by a configured maximum.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.rpgplus.game.activities.raidboss.command.RetrieveGuildDetailsCommand;
import jp.talveren.rpgplus.game.app.TabFragmentActivity;
import jp.talveren.uilib.common.CustomFragmentTabHost;

import unnamed.BossAlertController;
import unnamed.BossTabFragment;
import unnamed.CloseClickListener;
import unnamed.FightResult;
import unnamed.GameState;
import unnamed.GoalsFragment;
import unnamed.HistoryTabFragment;
import unnamed.LeaderboardTabFragment;
import unnamed.LootTabFragment;
import unnamed.NullKeyMap;
import unnamed.RaidBossManager;
import unnamed.RaidBossVictoryDialog;

/**
 * Hosts the raid boss screens.
 */
public class RaidBossActivity extends TabFragmentActivity {

    /**
     * Holds a tab index; when present it overrides the title-based tabSelect choice made earlier
     * in onCreate.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.raidBossStartingTab";
    /**
     * Also the default passed to getIntExtra, though that default is applied only when the extra
     * is present.
     */
    public static final int INFO_TAB_INDEX = 0;
    public static final int SELECT_TAB_INDEX = 1;

    /**
     * Both receivers are created with the activity, registered in onCreate and unregistered in
     * onDestroy.
     */
    private final RaidBossCloseReceiver closeReceiver = new RaidBossCloseReceiver(this);
    private final RaidBossVictoriesReceiver victoriesReceiver = new RaidBossVictoriesReceiver(this);

    /** The request code for opening this activity */
    public static final int RAID_BOSS_REQUEST_CODE = 600;
    /** Result code of the victory popup */
    public static final int VICTORY_POPUP_RESULT_CODE = 601;
    
    /**
     * Wraps the progress bar and error views; the guild details command and its protocol both
     * report through it.
     */
    public BossAlertController loadingState;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The close receiver finishes this activity when RaidBossCloseReceiver.sendCloseBroadcast
        // is called; the victory receiver listens on the same local broadcast manager.
        this.closeReceiver.register(this);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(this.victoriesReceiver, RaidBossVictoriesReceiver.RAID_BOSS_VICTORY_INTENT_FILTER);

        this.setContentView(R.layout.raid_boss_tab_activity);
        View loadingProgress = findViewById(R.id.loading_progress_bar);
        View loadingError = findViewById(R.id.loading_error);
        this.loadingState = new BossAlertController(loadingProgress, loadingError, this);

        // create the tabs
        String goalsTitle = this.getString(R.string.rb_fragment_title_boss);
        CustomFragmentTabHost tabHost = this.tabHost;
        // Tab order fixes the indices: history is the fourth tab, index 3, which
        // updateHistoryTabLabel reads by position, so reordering these calls would relabel the
        // wrong tab.
        addTab(tabHost, R.string.rb_fragment_title_boss, R.drawable.tabstore_left, BossTabFragment.class);
        addTab(tabHost, R.string.rb_fragment_title_leaderboard, R.drawable.tabstore_center, LeaderboardTabFragment.class);
        addTab(tabHost, R.string.rb_fragment_title_loot, R.drawable.tabstore_center, LootTabFragment.class);
        addTab(tabHost, R.string.history, R.drawable.tabstore_center, HistoryTabFragment.class);
        addTab(tabHost, R.string.goals_title, R.drawable.tabstore_right, GoalsFragment.class);
        // Must follow the addTab calls because it looks the history tab up by index.
        this.updateHistoryTabLabel();

        // determine which tab to open initially
        boolean isInGuild = GameState.getInstance().hasGuildMembers();

        String tabToOpen = null;
        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            tabToOpen = extras.getString("tabSelect");
        }
        // Missing or empty tabSelect falls back to the boss tab's title.
        if (tabToOpen == null || tabToOpen.isEmpty()) {
            tabToOpen = goalsTitle;
        }

        // set initial selected tab
        this.setTabsEnabled(isInGuild);
        this.selectTab(tabToOpen);
        this.attachTabChangeListener();
        this.setTabPosition(this.tabHost.getCurrentTab());

        // set click listeners
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));

        // select the tab to open
        final int initialTab = this.getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, INFO_TAB_INDEX);
        // The INTENT_EXTRA_STARTING_TAB index runs after the title-based selection and overrides
        // it. When the extra is absent, the title-based selection is kept.
        if (this.getIntent().hasExtra(INTENT_EXTRA_STARTING_TAB)) {
            this.tabHost.setCurrentTab(initialTab);
        }

        // Lets RaidBossManager reach this screen; cleared in onDestroy.
        RaidBossManager.getInstance().activity = this;
        // The fetch runs only for guild members; this protocol's success callback does nothing, so
        // visible feedback comes through loadingState.
        if (GameState.getInstance().hasGuildMembers()) {
            final RetrieveGuildDetailsCommand.RetrieveGuildDetailsCommandProtocol protocol = new RaidBossGuildDetailsProtocol(loadingState);
            final RetrieveGuildDetailsCommand command = new RetrieveGuildDetailsCommand(new WeakReference<>(this), loadingState, protocol);
            command.execute();
        }

        Button questionButton = (Button) findViewById(R.id.question_button);
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent scheduleActivityIntent = new Intent();
                scheduleActivityIntent.setClass(RaidBossActivity.this, HelpActivity.class);

                // get the configured url
                scheduleActivityIntent.putExtra("http://www.lorsarix.com/cc-mobile/index.html", GameState.getInstance().sharedGameProperties.raidBossHelpUrl);
                startActivity(scheduleActivityIntent);

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // only enable the guild tabs if the player is in a guild
        boolean isInGuild = GameState.getInstance().hasGuildMembers();
        // Re-evaluated on every start, not just in onCreate, so returning to this screen reflects
        // the current GameState.
        this.setTabsEnabled(isInGuild);

        // redraw the tab drawables
        this.tabHost.getTabContentView().refreshDrawableState();

        // if player isn't in guild, reset to the boss tab
        if (!isInGuild) {
            String tabToOpen = this.getString(R.string.rb_fragment_title_boss);
            // Looks the boss tab up by its title string, the same key onCreate uses with
            // selectTab.
            this.tabHost.setCurrentTabByTag(tabToOpen);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy; the manager's reference is
        // cleared afterwards.
        this.closeReceiver.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.victoriesReceiver);
        super.onDestroy();
        RaidBossManager.getInstance().activity = null;
    }



    /**
     * Shows victory popups for the pending fight results and records them as shown
     */
    final void initTabHost() {
        // Returns early when no results are pending, leaving the history label and the
        // shown-victories map untouched.
        RaidBossManager rbManager = RaidBossManager.getInstance();
        // don't bother updating the history list if it's unchanged
        if (rbManager.fightResults.isEmpty()) {
            return;
        }

        this.updateHistoryTabLabel();
        
        NullKeyMap victoriesShown = RaidBossManager.getVictoriesShown();

        int popupsShown = 0;
        // Results are removed from the front until none remain, so each is recorded exactly once,
        // whether or not a popup is shown.
        while (!rbManager.fightResults.isEmpty()) {
            FightResult fightResult = rbManager.fightResults.remove(0);

            // Keyed by fight id, so a repeated fight overwrites its entry. Example: event 7, guild
            // 12, fight 99 stores key "99" with value "7,12,99".
            String victoryValue = fightResult.completedFight.eventId + "," + fightResult.completedFight.guildId + "," + fightResult.completedFight.fightId;
            victoriesShown.put(Integer.toString(fightResult.completedFight.fightId), victoryValue);

            // Popups beyond raidBossMaxPopups are recorded but not shown; with a maximum of 2 and
            // five results, two dialogs open and five entries are stored.
            if (popupsShown < GameState.getInstance().sharedGameProperties.raidBossMaxPopups) {
                popupsShown++;
                new RaidBossVictoryDialog(this, fightResult).show();
            }
        }
        
        // The updated map is written back once, after the loop.
        RaidBossManager.setVictoriesShown(victoriesShown);
    }

    /**
     * Updates the history tab's label with the latest fight count
     */
    public final void updateHistoryTabLabel() {
        // Index 3 is the history tab. With fightCount 4 the label reads the history string
        // followed by " (4)"; at zero it shows the plain string.
        View historyTab = tabHost.getTabWidget().getChildAt(3);
        if (RaidBossManager.getInstance().fightCount > 0) {
            TextView historyText = ((TextView) historyTab.findViewById(R.id.name));
            historyText.setText(getString(R.string.history) + " (" + RaidBossManager.getInstance().fightCount + ")");
        } else {
            TextView historyText = ((TextView) historyTab.findViewById(R.id.name));
            historyText.setText(getString(R.string.history));
        }
    }
    
    final class RaidBossGuildDetailsProtocol extends RetrieveGuildDetailsCommand.RetrieveGuildDetailsCommandProtocol {

        /**
         * Creates a new instance of RetrieveGuildDetailsCommandProtocol.
         *
         * @param stateController State to attach this command protocol to
         */
        public RaidBossGuildDetailsProtocol(BossAlertController stateController) {
            super(stateController);
        }

        @Override
        public void onCommandSuccess() {

        }
    }
}
