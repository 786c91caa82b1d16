/*
 * Builds one of two dialog layouts about the session's current area, chosen by PopupMode: PROGRESS
 * shows the capped mastery level, job progress, the next reward and a toggle for goal arrows,
 * while COMPLETE shows a reward with an okay button. Rewards are read from the database by
 * ProgressRewardTask or CompleteRewardTask. Each task wraps its result in an AreaMasteryRewardList
 * and hands it to RewardViews to fill the scrollable layout. Both layouts share a close button
 * whose touch area is widened after layout. Fonts are applied last, keyed by the same mode field
 * the constructor used.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;
import jp.talveren.rpgplus.game.activities.Rewardable;

/**
 * Popup modal showing area mastery progress or completion.
 */
public final class AreaMasteryPopup extends BaseDialog implements FontUser {

    /**
     * Adapts one mastery reward row and its optional item into RewardEntry values for RewardViews.
     * The item arrives already loaded by a task, so getRewards does no database reads of its own.
     */
    final static class AreaMasteryRewardList implements Rewardable {
        private final AreaMasteryReward reward;
        private final RewardItem itemReward;

        AreaMasteryRewardList(final AreaMasteryReward r, final RewardItem rItem) {
            reward = r;
            itemReward = rItem;
        }

        /**
         * Mafia rewards reuse mItemRewardQuantity as their count, and only when mRewardType equals
         * "mafia". Any other type gives 0, so the mafia entry is skipped.
         */
        private int getMafiaQuantity() {
            int mafiaQuantity = 0;
            if ("mafia".equals(reward.mRewardType)) {
                mafiaQuantity = reward.mItemRewardQuantity;
            }
            return mafiaQuantity;
        }

        @Override
        public List<RewardEntry> getRewards() {

            // Entries come out in a fixed order: cash, respect, gold, experience, mafia, skill
            // points, then the item. Each currency is added only when its amount is above zero, so
            // a row holding only 500 gold and 20 experience yields two entries. The list is empty
            // when nothing is positive and there is no item.
            List<RewardEntry> rewards = new ArrayList<>();

            final ConsumableManager consumableManager = GameState.getInstance().consumableManager;

            if (reward.mMoneyReward > 0) {
                rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createCash()), reward.mMoneyReward));
            }
            if (reward.mRespectReward > 0) {
                rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createRespect()), reward.mRespectReward));
            }
            if (reward.mGoldReward > 0) {
                rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createGold()), reward.mGoldReward));
            }
            if (reward.mExperienceReward > 0) {
                rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createExperience()), reward.mExperienceReward));
            }
            if (getMafiaQuantity() > 0) {
                rewards.add(new RewardEntry(RewardItem.ofResourceItem(consumableManager.getMafia()), getMafiaQuantity()));
            }
            if (reward.mSkillPointReward > 0) {
                rewards.add(new RewardEntry(new RewardItem(CurrencyItem.createSkillPoint()), reward.mSkillPointReward));
            }
            // The item entry takes mItemRewardQuantity as its count and is added whenever an item
            // was loaded, with no positive-quantity check.
            if (itemReward != null) {
                rewards.add(new RewardEntry(itemReward, reward.mItemRewardQuantity));
            }

            return rewards;
        }
    }

    /**
     * Selects both the layout the constructor inflates and the views applyFontToLayout styles, so
     * the two always follow the same branch.
     */
    public enum PopupMode {
        PROGRESS, COMPLETE
    }

    /**
     * Read from the session when the popup is created, after the BaseDialog constructor returns.
     * Both reward tasks read its mId, which is why it is package-visible.
     */
    final Area area = GameSessionManager.getInstance().area;

    private final PopupMode mode;

    /**
     * Any mode other than PROGRESS, including null, takes the COMPLETE branch here and in
     * applyFontToLayout.
     */
    public AreaMasteryPopup(final Activity activity, final PopupMode mode) {
        super(activity, R.style.Theme_Translucent_Dim);
        this.mode = mode;
        // With no current area the dialog is dismissed and construction stops: no layout is set,
        // no listeners are attached and no fonts are applied.
        if (area == null) {
            dismiss();
            return;
        }

        if (mode == PopupMode.PROGRESS) {
            this.setContentView(R.layout.area_mastery_info_popup);

            final TextView mastery_label = (TextView) findViewById(R.id.area_mastery_info_textview);
            final TextView area_name = (TextView) findViewById(R.id.area_mastery_info_area_name_textview);
            final TextView curr_level = (TextView) findViewById(R.id.area_mastery_info_curr_lvl_textview);
            final TextView progress = (TextView) findViewById(R.id.area_mastery_info_progress_textview);
            final ImageView showjobs = (ImageView) findViewById(R.id.area_mastery_info_showjobs_imageview);
            final TextView reward_label = (TextView) findViewById(R.id.area_mastery_info_reward_textview);

            area_name.setText(Game.identity(area.mName));
            // The displayed level is capped at 5, so a stored level of 6 shows as 5.
            curr_level.setText(Integer.toString(Math.min(GameState.getInstance().getMasteryLevel(area.mId), 5)));

            // check preferences for goal arrow display.
            final boolean showArrows = Game.getPrefsService().getBoolean(PrefKeys.SHOW_MASTERY_ARROWS, false);

            final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.rewards_scrollview);
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.scrollable_rewards_linearlayout);

            // Levels up to 5 show job progress, the reward heading, the show-jobs button and the
            // reward strip. Above 5 the complete texts replace them and the button and strip
            // become invisible, but the reward task below still runs and fills the hidden strip.
            if (GameState.getInstance().getMasteryLevel(area.mId) <= 5) {
                mastery_label.setText(R.string.area_mastery_info_label_tv);
                // Done and total job counts from GameState fill the string resource's two
                // arguments; for example, 7 of 12 jobs passes 7 and 12.
                progress.setText(getContext().getString(R.string.area_mastery_info_jobs_tv, GameState.getInstance().getAreaJobProgress(area.mId), GameState.getInstance().getAreaTotalJobs(area.mId)));
                reward_label.setText(R.string.area_mastery_info_reward_tv);
                showjobs.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                mastery_label.setText(R.string.area_mastry_info_label_complete_tv);
                progress.setText(R.string.area_mastery_info_progress_complete_tv);
                reward_label.setText(R.string.area_mastery_info_reward_complete_tv);
                showjobs.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.INVISIBLE);
            }

            // Loads the reward for the current mastery level and fills linearLayout when done.
            // requireNonNull throws at once if no database agent is available.
            new ProgressRewardTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), linearLayout).executeFor(getContext());

            // load our initial value for the show jobs button.
            if (showArrows) {
                // The icon offers the opposite action: while arrows are showing, the hide-jobs
                // image appears.
                showjobs.setImageDrawable(getContext().getResources().getDrawable(R.drawable.button_hidejobs));
            } else {
                showjobs.setImageDrawable(getContext().getResources().getDrawable(R.drawable.button_showjobs));
            }
            showjobs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The stored preference, not the icon, decides the new state, so each click
                    // reads the flag and flips it. With the default false, the first click turns
                    // arrows on.
                    final boolean arrowsWereVisible = Game.getPrefsService().getBoolean(PrefKeys.SHOW_MASTERY_ARROWS, false);
                    final boolean doShowArrows = !arrowsWereVisible;

                    // commit writes synchronously, so the new value is stored before the area and
                    // goal arrows are refreshed below.
                    Game.getPrefsService().edit().putBoolean(PrefKeys.SHOW_MASTERY_ARROWS, doShowArrows).commit();

                    if (doShowArrows) {
                        showjobs.setImageDrawable(getContext().getResources().getDrawable(R.drawable.button_hidejobs));
                    } else {
                        showjobs.setImageDrawable(getContext().getResources().getDrawable(R.drawable.button_showjobs));
                    }

                    HoodManager.getInstance().area.refreshMasteryArrows();

                    CcGoal.updateGoalArrows();

                }
            });

            // A zero-length animation from 0.6 to 0.6 alpha, kept after it ends, acts as a
            // pressed-state dimming until ACTION_UP or ACTION_CANCEL clears it.
            final AlphaAnimation fadeAnimation = new AlphaAnimation(0.6f, 0.6f);
            fadeAnimation.setDuration(0);
            fadeAnimation.setFillAfter(true);

            final View.OnTouchListener touchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.startAnimation(fadeAnimation);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.clearAnimation();
                        // Redraws the view at full alpha once the dimming animation is cleared.
                        v.postInvalidate();
                    }

                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs and the toggle listener fires.
                    return false;
                }
            };

            // The same show-jobs view is looked up again by id; the dimming applies only to that
            // button.
            findViewById(R.id.area_mastery_info_showjobs_imageview).setOnTouchListener(touchListener);
        } else { // Completed version of the area mastery popup
            this.setContentView(R.layout.area_mastery_complete_popup);

            final TextView area_name = (TextView) findViewById(R.id.area_mastery_complete_area_name_textview);

            area_name.setText(getContext().getString(R.string.area_mastery_complete_area_name_tv, Game.identity(area.mName)));

            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.scrollable_rewards_linearlayout);

            // Loads the reward for one level below the current mastery level and fills this
            // layout's strip.
            new CompleteRewardTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), linearLayout).executeFor(getContext());

            // This close variable is scoped to the COMPLETE branch; the okay button dismisses the
            // dialog just like the shared close button below.
            final Button close = (Button) findViewById(R.id.area_mastery_complete_okay_button);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    dismiss();
                }
            });
        }

        // Both layouts must contain close_button and parent_layout, because these lookups run for
        // either mode.
        final Button close = (Button) findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        // Extend the close button's touch area by 50dp on each side.
        final View parentLayout = findViewById(R.id.parent_layout);
        // Posted to run after the parent is laid out, so getHitRect reads the button's real
        // bounds.
        parentLayout.post(new Runnable() {

            @Override
            public void run() {
                final Rect r = new Rect();
                close.getHitRect(r);
                // getDimension returns a float pixel size, and the compound assignment truncates
                // it to int. With 100 pixels per side, a 100x40 button at (10,10) becomes the rect
                // (-90,-90)-(210,150), which is 300x240.
                r.right += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.left -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.top -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.bottom += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                final TouchDelegate touchDelegate = new TouchDelegate(r, close);
                // The delegate goes on the direct parent only when that parent is a View; it
                // forwards touches inside r to the close button.
                if (View.class.isInstance(close.getParent())) {
                    final View parent = (View) close.getParent();
                    parent.setTouchDelegate(touchDelegate);
                }
            }
        });

        // Called last so every view of the chosen layout already exists.
        applyFontToLayout();
    }

    /**
     * Set the font for the text fields.
     */
    @Override
    public void applyFontToLayout() {

        // Titles get the frankie face and the other labels get vonnes. The ids must match the
        // layout chosen by the same mode test in the constructor.
        if (mode == PopupMode.PROGRESS) {
            ((TextView) findViewById(R.id.area_mastery_info_title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
            ((TextView) findViewById(R.id.area_mastery_info_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_curr_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_area_name_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_area_name_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_curr_lvl_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_curr_lvl_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_progress_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_progress_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_info_reward_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));

        } else { // Completed version of the area mastery popup
            ((TextView) findViewById(R.id.area_mastery_complete_title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
            ((TextView) findViewById(R.id.area_mastery_complete_area_name_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_complete_job_payout_label_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) findViewById(R.id.area_mastery_complete_receive_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));

        }
    }

}
