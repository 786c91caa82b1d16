/*
 * Dialog that introduces a time-limited chain. It shows the chain's name in capitals and works out
 * the end date from the start date plus the duration in hours. It then starts an IntroRewardTask,
 * which loads the reward and fills in the description after this constructor returns. Both buttons
 * only dismiss the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.LimitedTimeGuildGoalChain;

public final class GoalIntroPopup extends UncrashableDialog {
    public static final String TAG = LimitedTimeGoalPopup.class.getSimpleName();

    public GoalIntroPopup(final Context context, final LimitedTimeGuildGoalChain chain) {
        super(context, R.style.Theme_Translucent_Dim);

        setContentView(R.layout.faction_goal_intro_popup);

        Button close = (Button) findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoalIntroPopup.this.dismiss();
            }
        });

        Button okay = (Button) findViewById(R.id.faction_goal_intro_popup_okay_button);
        okay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoalIntroPopup.this.dismiss();
            }
        });
        // Reward banner title set to all caps.
        TextView rewardText = (TextView) findViewById(R.id.faction_goal_intro_popup_reward_text_textview);
        rewardText.setText(chain.mName.toUpperCase(Locale.getDefault()));

        // we calculate the end date
        Calendar cal = Calendar.getInstance();
        // The start date must match this pattern; parsing uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // If parsing fails, the calendar keeps the current time, so the end date shown becomes
            // now plus the duration.
            cal.setTime(dateFormat.parse(chain.mStartDate));
        } catch (ParseException e) {
            new StringBuilder("Failed to parse date: ").append(e.getMessage());
        }
        // add with HOUR shifts by whole hours and rolls the date over, so a duration of 48 lands
        // two days after the start.
        cal.add(Calendar.HOUR, chain.mDurationHours);
        // Only the date part is formatted, in the device locale; the time of day is dropped.
        String endDateShown = DateFormat.getDateInstance().format(cal.getTime());

        new IntroRewardTask(this, RPGPlusApplication.getDatabaseAgent(), chain, endDateShown, context).executeFor(getContext());
    }
}
