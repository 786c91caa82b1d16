/*
 * Counts the guild's total war points up on screen after the bonus breakdown has animated in. The
 * constructor wires both buttons to close the dialog, reads the war result from the KingHillState
 * singleton, fills the bonus rows and starts the animations. animateBonuses sets the target and
 * step and posts this dialog as a Runnable on its Handler. run() then reposts itself every 25 ms
 * until the displayed value reaches the target.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.kingofthehill.data.ResultBonus;
import jp.talveren.rpgplus.kingofthehill.data.ResultGuildWarPoint;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;

public final class TotalPointDialog extends BaseDialog implements Runnable {
    /**
     * Value to add to displayedPoints at each increment.
     */
    private long pointIncrement = 1;
    /**
     * Target points to display. Displayed points will stop accumulating once targetPoints has been reached.
     */
    private long targetPoints;
    /**
     * Number to display as the points displayedPoints. Accumulates from zero to targetPoints.
     */
    private long displayedPoints;
    /**
     * TextView for displaying the points displayedPoints.
     */
    private TextView totalPointsView;
    /**
     * Created with the dialog, so it posts to the looper of the thread that builds it; both the
     * first delayed run and every repost go through it.
     */
    private Handler handler = new Handler();

    public TotalPointDialog(Context context) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_total_point_dialog"), context, WindowFlag.DIM_BEHIND);

        View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        View okButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "ok_button"));
        // Close and OK behave the same: both dismiss the dialog.
        okButton.setOnClickListener(new CloseClickListener(this));

        this.totalPointsView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_points"));
        KingHillState kingHillState = KingHillState.getInstance();
        WarResult warResult = kingHillState.warResult;
        // The rows are filled before animating, since animateBonuses looks up the same bonus_value
        // views by index.
        this.showBonusResults(context, warResult.resultBonuses, warResult.resultGuildWarPoint);

        this.animateBonuses(context, warResult.resultBonuses, warResult.resultGuildWarPoint);
    }

    /**
     * Fills the bonus rows and totals with the bonus information.
     *
     * @param context Context
     * @param bonuses List of bonuses to display
     * @param point   Total points and additional bonus
     */
    private void showBonusResults(Context context, List<ResultBonus> bonuses, ResultGuildWarPoint point) {
        TextView totalPointInBattleView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_point_in_the_battle"));
        TextView totalBonusValueView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_bonus_value"));

        totalPointInBattleView.setText(TextFormatUtils.formatCount(point.totalPoint));
        totalBonusValueView.setText("+" + TextFormatUtils.formatCount(point.additionalBonusPoint));

        // Bonus i fills the views with ids bonus_value i and bonus_text i, so the layout needs a
        // pair for every bonus in the list; a pair is made VISIBLE only when its bonus is present.
        int size = bonuses.size();

        for (int i = 0; i < size; i++) {
            ResultBonus bonus = bonuses.get(i);
            TextView bonusValueView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_value" + i));
            TextView bonusTextView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_text" + i));

            // For example, a bonus of 10 with no description shows +10%; a description is added in
            // parentheses after the percent.
            String percentText = "+" + bonus.bonusPercentage + "%";
            String descriptionText = (bonus.description == null) ? "" : " (" + bonus.description + ")";
            String bodyText = bonus.displayedText + ":";
            // Positive bonuses use the highlight color; zero or negative ones use the normal
            // color.
            int bonusColor = bonus.bonusPercentage > 0 ? context.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass,
                    "koth_result_bonus_point_highlight")) : context.getResources()
                    .getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "koth_result_bonus_point_normal"));
            bonusValueView.setText(percentText + descriptionText);
            bonusValueView.setTextColor(bonusColor);
            bonusTextView.setText(bodyText);

            bonusValueView.setVisibility(View.VISIBLE);
            bonusTextView.setVisibility(View.VISIBLE);
        }
    }

    private void animateBonuses(Context context, List<ResultBonus> bonuses, ResultGuildWarPoint point) {
        // fade from right for female image
        ImageView femaleImageView = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "female"));
        Animation animation = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId(ResourceLookup.animClass, "slide_in_fade_in_from_right"));
        animation.setStartOffset(0);
        femaleImageView.startAnimation(animation);

        // Offsets are in milliseconds: the female image starts at once, bonus values start at 700
        // ms and follow 200 ms apart, the total bonus comes right after them and the counter
        // starts 600 ms later. With three bonuses: 700, 900 and 1100, the total bonus at 1300,
        // counting from 1900.
        int startOffset = 700;
        int size = bonuses.size();

        // fade in for the bonus value
        for (int i = 0; i < size; i++) {
            TextView bonusValueView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_value" + i));
            animation = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId(ResourceLookup.animClass, "expansion_fade_in"));
            animation.setStartOffset(startOffset);
            bonusValueView.startAnimation(animation);
            startOffset += 200;
        }

        TextView bonusValueView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_bonus_value"));
        animation = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId(ResourceLookup.animClass, "expansion_fade_in"));
        animation.setStartOffset(startOffset);
        bonusValueView.startAnimation(animation);

        startOffset += 600;

        this.targetPoints = point.totalPointIncludeResultBonus;
        // Divide total points into 20 steps. Cannot be zero.
        this.pointIncrement = Math.max(1L, this.targetPoints / 20);
        this.displayedPoints = 0;

        // Increase total points
        this.handler.postDelayed(this, startOffset);
    }

    /**
     * Each tick adds pointIncrement and clamps to the target; the tick that has to clamp ends the
     * count and plays the expansion animation instead of reposting.
     */
    @Override
    public final void run() {
        boolean isTotal = false;
        long newTotal = this.displayedPoints + this.pointIncrement;

        // The comparison is strict, so landing exactly on the target does not stop the loop. With
        // a target of 1000 the step is 50: the 20th tick shows 1000, and the 21st clamps and
        // stops. A target of 0 clamps on the first tick.
        if (newTotal > this.targetPoints) {
            newTotal = this.targetPoints;
            isTotal = true;
        }

        this.displayedPoints = newTotal;
        String formattedText = TextFormatUtils.formatCount(displayedPoints);
        this.totalPointsView.setText(formattedText);

        if (isTotal) {
            Context context = this.getContext();
            Animation animation = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId(ResourceLookup.animClass, "expansion"));
            animation.setStartOffset(0);
            this.totalPointsView.startAnimation(animation);
        } else {
            this.handler.postDelayed(this, 25);
        }
    }
}
