/*
 * Builds on the goal-complete popup, tinting its title yellow and showing a countdown to the
 * goal's expiry. The timer text is formatted as days, hours and minutes, and it is given the
 * goal's expiration time as its end.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;

import unnamed.ViewUtils;

/**
 * Goal complete popup for limited time goals,
 * also showing a countdown until the goal expires
 */
public class LimitedTimeGoalCompletePopupActivity extends GoalCompletePopupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleText = (TextView) findViewById(R.id.goal_complete_popup_goal_text_textview);
        titleText.setTextColor(getResources().getColor(R.color.cc_yellow));

        ViewUtils.setViewVisibility(findViewById(R.id.goal_complete_timer), View.VISIBLE);
        FormattingTimerTextView timerText = (FormattingTimerTextView) findViewById(R.id.timer_textview);
        // Example: 1 day, 3 hours and 5 minutes left renders as "1d:03h:05m".
        timerText.setTimeFormat("%dd:%02dh:%02dm");
        // goal is set by the superclass's onCreate, which runs first above.
        timerText.endTime = goal.getExpirationTime();
        timerText.startTicking(1000);
    }
}
