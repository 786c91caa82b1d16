/*
 * Builds a tabbed screen with status, attack, leaderboard and history fragments, a timer view, a
 * close button and an optional help button. The help button appears only when the shared game
 * properties hold a non-empty event URL; clicking it passes that URL to
 * HateAndRevengeHelpActivity. A HateAndRevengeCloseReceiver is registered in onCreate and
 * unregistered in onDestroy, so other code can finish this screen with a local broadcast. The
 * timer stops ticking in onPause and starts again in onResume.
 */
package jp.talveren.rpgplus.common.hateandrevenge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.ui.AcTimerView;

import unnamed.HateActions;
import unnamed.HateAndRevengeHistoryFragment;
import unnamed.HateAndRevengeLeaderboardFragment;
import unnamed.HateAndRevengeStatusFragment;
import unnamed.TabColorChangeListener;
import unnamed.TabViewFactory;
import unnamed.GameState;
import unnamed.ResourceLookup;

public class HateAndRevengeActivity extends TabFragmentActivity implements View.OnClickListener {

    /**
     * Each tab tag is also the name of the string resource used as that tab's label, because
     * addTab below passes the same value both ways.
     */
    public static final String ATTACK_TAB = "hate_and_revenge_attack";
    public static final String STATUS_TAB = "hate_and_revenge_status";
    public static final String LEADERBOARD_TAB = "hate_and_revenge_leaderboard";
    public static final String HISTORY_TAB = "hate_and_revenge_history";

    public AcTimerView timerView;
    private View closeButton;
    private View helpButton;

    /**
     * Built with the field, before onCreate, and holds this activity only weakly, so a registered
     * receiver does not keep it in memory.
     */
    private final HateAndRevengeCloseReceiver closeReceiver = new HateAndRevengeCloseReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge"));

        timerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        helpButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "help_button"));

        closeButton.setOnClickListener(this);
        // With no event URL the button is removed from layout and gets no click listener, so
        // onClick only sees clicks from the close button.
        if (GameState.getInstance().sharedGameProperties.hateAndRevengeEventUrl.isEmpty()) {
            helpButton.setVisibility(View.GONE);
        } else {
            helpButton.setOnClickListener(this);
        }

        // Wire up close broadcast
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, HateAndRevengeCloseReceiver.CLOSE_FILTER);

        // Build tabs
        addTab(STATUS_TAB, "tab_selectable_left", HateAndRevengeStatusFragment.class);
        // The call order sets the tab order, and the left, center and right backgrounds are chosen
        // to match each position.
        addTab(ATTACK_TAB, "tab_selectable_center", HateActions.class);
        addTab(LEADERBOARD_TAB, "tab_selectable_center", HateAndRevengeLeaderboardFragment.class);
        addTab(HISTORY_TAB, "tab_selectable_right", HateAndRevengeHistoryFragment.class);

        // Create tab color change listener
        TabColorChangeListener tabColorListener = new TabColorChangeListener(this);
        // These are resource ids looked up by name, not resolved color values.
        tabColorListener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
        tabColorListener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");

        // Listen for tab changes
        setTabChangeListener(tabColorListener);

        // Fake onTabChanged to set tab title style
        tabColorListener.onTabChanged(tabHost.getCurrentTabTag());
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, so a close broadcast sent after
        // destruction no longer reaches this activity's receiver.
        super.onDestroy();
        // Unregister broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the ones stored in onCreate.
        if (v == closeButton) {
            finish();

        } else if (v == helpButton) {
            Intent intent = new Intent();
            intent.setClass(this, HateAndRevengeHelpActivity.class);
            // The URL is read again from GameState at click time, not cached from onCreate.
            intent.putExtra(HateAndRevengeHelpActivity.INTENT_URL, GameState.getInstance().sharedGameProperties.hateAndRevengeEventUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause timer ticking while the activity hasn't focus.
        if (timerView != null) {
            // Only the inner timer text is stopped here; onResume restarts it through
            // timerView.start().
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // findViewById gives null when the layout has no view with id timer, so both lifecycle
        // hooks check before use.
        if (timerView != null) {
            timerView.start();
        }
    }

    /**
     * For example, addTab(STATUS_TAB, "tab_selectable_left", ...) looks up the string
     * hate_and_revenge_status for the label, the drawable tab_selectable_left for the background
     * and the layout selectable_tab_button, then registers the fragment under the tag
     * hate_and_revenge_status.
     */
    private void addTab(String labelId, String drawableId, Class<? extends Fragment> fragment) {
        View indicator = TabViewFactory.createTabViewWithLayout(this, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, labelId)), ResourceLookup.getResourceId(ResourceLookup.drawableClass, drawableId), "selectable_tab_button");
        addTab(indicator, labelId, fragment);
    }
}
