/*
 * Adds a countdown and an info button to the goal status popup for limited-time goals. When the
 * superclass has a current goal, onCreate tints the title, starts a timer counting to the goal's
 * expiry and connects the info button. onPause stops the timer and onResume starts it again, both
 * only when it exists. The info button opens a dialog whose text comes from the shared game
 * properties.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;

import unnamed.ErrorDialogBuilder;
import unnamed.GameState;
import unnamed.ViewUtils;

/**
 * Goal status popup for limited time goals, with a countdown until the goal
 * expires and an info button
 *
 * Note: This class is very similar to LimitedTimeGoalCompletePopupActivity
 */
public class LimitedTimeGoalStatusPopupActivity extends GoalStatusPopupActivity {
    /**
     * Stays null when there is no current goal, which is why both lifecycle methods check it.
     */
    private FormattingTimerTextView timerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentGoal comes from the superclass's onCreate; without it the popup keeps only what
        // the superclass shows.
        if(currentGoal != null) {
            TextView titleText = (TextView) findViewById(R.id.goal_status_popup_title_textview);
            titleText.setTextColor(getResources().getColor(R.color.mustard));

            findViewById(R.id.goal_status_timer).setVisibility(View.VISIBLE);
            timerView = (FormattingTimerTextView) findViewById(R.id.timer_textview);
            timerView.setTimeFormat("%dd:%02dh:%02dm");
            timerView.endTime = currentGoal.getExpirationTime();
            timerView.startTicking(1000);

            // Despite the variable name, this is the info button view.
            View closeButton = findViewById(R.id.info_button);
            ViewUtils.setViewVisibility(closeButton, View.VISIBLE);
            if (closeButton != null) {
                closeButton.setOnClickListener(infoButtonListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the ticks while paused keeps the timer from updating an activity that is not
        // shown; onResume starts them again.
        if(timerView != null) {
            timerView.stopTicking();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(timerView != null) {
            timerView.startTicking(1000);
        }
    }

    /**
     * Field initializers run in the constructor, before onCreate, so this listener already exists
     * when onCreate attaches it.
     */
    private final View.OnClickListener infoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new ErrorDialogBuilder(LimitedTimeGoalStatusPopupActivity.this)
            .setTitle(getString(R.string.info))
            .setMessage(GameState.getInstance().sharedGameProperties.limitedGoalInfoText).showDialog();
        }
    };
}
