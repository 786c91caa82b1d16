/*
 * Shows a translucent popup about mastery of the area the game controller currently holds, either
 * as in-progress status with job counts and the next reward, or as a completion notice with the
 * reward just earned. The constructor picks the layout by mode and fills it through showStatus or
 * showComplete, each feeding a reward row queried from the data store into updateReward. It then
 * widens the close button's touch area and applies fonts. applyFontToLayout branches on the same
 * mode, so it must run after the matching layout is set. The status view also toggles a stored
 * preference behind the map's mastery and goal arrows.
 */
package com.lorsarix.crimecity.activities.more;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.AreaMasteryReward;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.data.provider.Criteria;

/**
 * 
 * A popup dialog of area Mastery progress and rewards
 * 
 */
public class AreaMasteryDialog extends Dialog implements FontUser {
    /**
     * PROGRESS selects the status layout and its fonts; COMPLETE selects the completion layout and
     * is the only mode in which an item reward's name and picture are loaded.
     */
    public enum Mode {
        PROGRESS, COMPLETE
    };

    /**
     * Taken once from the game controller in the constructor; if the controller later points at
     * another area, an open dialog does not see it.
     */
    private Area mArea;
    /**
     * Chooses both the layout that is inflated and which view ids applyFontToLayout and
     * updateReward work with.
     */
    private Mode mMode;

    /**
     * The activity is also needed later, because its resources size the close button's touch
     * margin.
     */
    public AreaMasteryDialog(final Activity activity, Mode mode) {
        super(activity, R.style.Theme_Translucent_Dim);
        mArea = CCGameController.getInstance().mArea;
        mMode = mode;

        // dismiss() does not stop the constructor, so a null area returns here before showStatus or
        // showComplete, which read mArea.mName and mArea.mId.
        if (mArea == null) {
            dismiss();
            return;
        }

        if (mode == Mode.PROGRESS) {
            showStatus();
        } else {
            showComplete();
        }

        // The close button id is looked up in whichever layout was just set, so both popup layouts
        // must contain it, and likewise the parent layout below.
        final Button closeButton = (Button)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        final View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                Rect delegateArea = new Rect();
                closeButton.getHitRect(delegateArea);
                // Each side grows by the 50dp dimension converted to pixels, and the compound
                // assignment truncates the float back into the int field. For example, a hit rect
                // with left 200 and right 280 and the dimension at 75.0 becomes left 125 and right
                // 355.
                delegateArea.right += activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.left -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.top -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.bottom += activity.getResources().getDimension(R.dimen.pixel_50dp);
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, closeButton);

                // The delegate goes on the button's direct parent, the view that routes touches
                // landing inside the enlarged rectangle to the button; the check skips parents
                // that are not views.
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View) closeButton.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });

        // Runs after the mode's layout is set, since it looks up that layout's text views by id.
        applyFontToLayout();
    }

    /**
     * Fills the progress popup: area name, capped level, job count or completion text, the reward
     * row for the current level, and the show/hide jobs toggle.
     */
    private void showStatus() {
        setContentView(R.layout.area_mastery_info_popup);

        TextView titleTextView = (TextView)findViewById(R.id.area_mastery_info_textview);

        TextView areaName = (TextView)findViewById(R.id.area_mastery_info_area_name_textview);
        areaName.setText(mArea.mName);

        TextView currentLevel = (TextView)findViewById(R.id.area_mastery_info_curr_lvl_textview);
        // The shown level is capped at 5, so a stored level of 6 still reads 5.
        currentLevel.setText(Integer.toString(Math.min(
                CCGameInformation.getInstance().getMasteryLevel(mArea.mId),
                5)));

        TextView progress = (TextView)findViewById(R.id.area_mastery_info_progress_textview);
        final ImageView showJobs = (ImageView)findViewById(R.id.area_mastery_info_showjobs_imageview);
        TextView reward = (TextView)findViewById(R.id.area_mastery_info_reward_textview);

        LinearLayout rewardsLayout = (LinearLayout) findViewById(R.id.area_mastery_reward_linearlayout);

        boolean shouldShowArrows = Game.preferences().getBoolean("showMasteryArrows", false);

        // Levels up to 5 count as in progress and show completed/total jobs with the reward
        // section. Above 5, completion texts replace them, and the jobs toggle and rewards are
        // hidden but keep their space (INVISIBLE).
        if (CCGameInformation.getInstance().getMasteryLevel(mArea.mId) <= 5) {
            titleTextView.setText(R.string.area_mastery_info_label_tv);

            progress.setText(getContext().getString(
                    R.string.area_mastery_info_jobs_tv,
                    CCGameInformation.getInstance().getMasteryCompleteCount(mArea.mId),
                    CCGameInformation.getInstance().getMasteryTotalCount(mArea.mId)));
            reward.setText(R.string.area_mastery_info_reward_tv);
            showJobs.setVisibility(View.VISIBLE);
            rewardsLayout.setVisibility(View.VISIBLE);

        } else {
            titleTextView.setText(R.string.area_mastry_info_label_complete_tv);
            progress.setText(R.string.area_mastery_info_progress_complete_tv);
            reward.setText(R.string.area_mastery_info_reward_complete_tv);
            showJobs.setVisibility(View.INVISIBLE);
            rewardsLayout.setVisibility(View.INVISIBLE);

        }

        // Looks up the reward row matching both this area and its current mastery level; for
        // example, level 2 in area 7 picks the row with MASTERY_LEVEL 2 and AREA_ID 7. If
        // updateReward receives null it only logs and leaves the reward views as laid out.
        updateReward(Game.data().get(
                AreaMasteryReward.class, new Criteria().addEq(
                        CrimeCityContent.DbAreaMasteryReward.COLUMNS.MASTERY_LEVEL,
                        CCGameInformation.getInstance().getMasteryLevel(mArea.mId)).addEq(
                        CrimeCityContent.DbAreaMasteryReward.COLUMNS.AREA_ID, mArea.mId)));

        // The icon offers the opposite of the current state: hide-jobs while arrows are shown,
        // show-jobs while they are hidden. An unset preference counts as hidden.
        if (shouldShowArrows) {
            showJobs.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.button_hidejobs));
        } else {
            showJobs.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.button_showjobs));
        }

        showJobs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set update boolean.
                boolean showArrows = Game.preferences().getBoolean("showMasteryArrows", false);
                showArrows = !showArrows;
                Game.preferences().startEdit().putBoolean("showMasteryArrows", showArrows).commit();

                if (showArrows) {
                    showJobs.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.button_hidejobs));
                } else {
                    showJobs.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.button_showjobs));
                }

                CCMapCity mapCity = CCMapCity.getInstance();
                mapCity.mAreaModel.updateMasteryArrows();
                CCGoal.updateGoalArrows();
            }
        });

        // create a custom button effect with alpha
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
        // An alpha running from 0.6 to 0.6 with zero duration acts as an instant dim to 60%
        // opacity on press.
        alphaAnimation.setDuration(0);
        // Fill-after keeps the dimmed state after the zero-length animation ends, until ACTION_UP or
        // ACTION_CANCEL clears it.
        alphaAnimation.setFillAfter(true);

        View.OnTouchListener buttonEffect = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(alphaAnimation);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Clearing the animation drops the filled-after dim, and the invalidate
                    // redraws the view at full opacity.
                    v.clearAnimation();
                    v.postInvalidate();
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // view still fires after the dim effect.
                return false;
            }
        };

        // Attached to the same image view as the click listener above; a view's touch listener
        // receives each event before its click handling does.
        findViewById(R.id.area_mastery_info_showjobs_imageview).setOnTouchListener(buttonEffect);
    }

    /**
     * Fills the completion popup with the area name and the reward for the level below the stored
     * one; for a stored level of 3 it queries the row with MASTERY_LEVEL 2.
     */
    private void showComplete() {
        setContentView(R.layout.area_mastery_complete_popup);

        TextView areaName = (TextView)findViewById(R.id.area_mastery_complete_area_name_textview);
        areaName.setText(getContext().getString(R.string.area_mastery_complete_area_name_tv,
                mArea.mName));

        updateReward(Game.data().get(
                AreaMasteryReward.class,

                new Criteria().addEq(
                        CrimeCityContent.DbAreaMasteryReward.COLUMNS.MASTERY_LEVEL,
                        CCGameInformation.getInstance().getMasteryLevel(mArea.mId) - 1)
                        .addEq(CrimeCityContent.DbAreaMasteryReward.COLUMNS.AREA_ID, mArea.mId)));

        // The okay button only dismisses, as does the close button wired in the constructor.
        Button okayButton = (Button)findViewById(R.id.area_mastery_complete_okay_button);
        okayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows each reward kind only when present: a numeric reward above zero gets its value and
     * icon VISIBLE, otherwise both go GONE so the row collapses. Skill points have no icon here,
     * and the mafia and loot rows depend on the reward type string. A null reward changes no view
     * and is only logged with the area id.
     */
    private void updateReward(AreaMasteryReward reward) {
        TextView xpReward = (TextView)findViewById(R.id.area_mastery_xp_reward_textview);
        TextView moneyReward = (TextView)findViewById(R.id.area_mastery_money_reward_textview);
        TextView respectReward = (TextView)findViewById(R.id.area_mastery_respect_reward_textview);
        TextView mafiaReward = (TextView)findViewById(R.id.area_mastery_mafia_reward_textview);
        TextView skillPointReward = (TextView)findViewById(R.id.area_mastery_skill_point_reward_textview);
        final ImageView lootReward = (ImageView)findViewById(R.id.area_mastery_loot_reward_imageview);
        final TextView lootRewardName = (TextView)findViewById(R.id.area_mastery_loot_reward_textview);

        if (reward != null) {
            // Zero or negative values hide the row; for example, an experience reward of 0
            // collapses both the amount and its icon.
            if (reward.mExperienceReward > 0) {
                xpReward.setVisibility(View.VISIBLE);
                xpReward.setText(Integer.toString(reward.mExperienceReward));
                ((ImageView)findViewById(R.id.area_mastery_xp_reward_imageview))
                        .setVisibility(View.VISIBLE);
            } else {
                xpReward.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.area_mastery_xp_reward_imageview))
                        .setVisibility(View.GONE);
            }

            if (reward.mMoneyReward > 0) {
                moneyReward.setVisibility(View.VISIBLE);
                moneyReward.setText(Integer.toString(reward.mMoneyReward));
                ((ImageView)findViewById(R.id.area_mastery_money_reward_imageview))
                        .setVisibility(View.VISIBLE);
            } else {
                moneyReward.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.area_mastery_money_reward_imageview))
                        .setVisibility(View.GONE);
            }

            if (reward.mRespectReward > 0) {
                respectReward.setVisibility(View.VISIBLE);
                respectReward.setText(Integer.toString(reward.mRespectReward));
                ((ImageView)findViewById(R.id.area_mastery_respect_reward_imageview))
                        .setVisibility(View.VISIBLE);
            } else {
                respectReward.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.area_mastery_respect_reward_imageview))
                        .setVisibility(View.GONE);
            }

            if (reward.mSkillPointReward > 0) {
                skillPointReward.setVisibility(View.VISIBLE);

                // Exactly 1 uses the singular string, and any larger count is passed into the
                // plural format, so 3 gives the plural text filled with "3". Both forms are
                // indented by two leading spaces.
                if (reward.mSkillPointReward == 1) {
                    skillPointReward
                            .setText("  "
                                    + getContext().getResources().getString(
                                            R.string.area_mastery_skill_point_reward));
                } else {
                    skillPointReward.setText("  "
                            + getContext().getResources().getString(
                                    R.string.area_mastery_skill_points_reward,
                                    Integer.toString(reward.mSkillPointReward)));
                }
            } else {
                skillPointReward.setVisibility(View.GONE);
            }

            // Calling equals on the constant keeps a null reward type from throwing, and such a
            // reward just hides the mafia row. The number shown is the item reward quantity.
            if ("mafia".equals(reward.mRewardType)) {
                mafiaReward.setVisibility(View.VISIBLE);
                mafiaReward.setText(Integer.toString(reward.mItemRewardQuantity));
                ((ImageView)findViewById(R.id.area_mastery_mafia_reward_imageview))
                        .setVisibility(View.VISIBLE);
            } else {
                mafiaReward.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.area_mastery_mafia_reward_imageview))
                        .setVisibility(View.GONE);
            }

            // loot reward
            if ("item".equals(reward.mRewardType)) {
                lootReward.setVisibility(View.VISIBLE);

                // Only the completion popup gets the item's name and picture; in progress mode the
                // loot image is made visible but keeps whatever the layout gives it.
                if (mMode == Mode.COMPLETE) {
                    final Item item = reward.mItem;
                    if (item != null) {
                        lootRewardName.setVisibility(View.VISIBLE);
                        lootRewardName.setText(item.mName);
                        // The bitmap arrives through the asset callback, possibly after this
                        // method returns; if the asset is unavailable, the image view is left as
                        // it is.
                        Game.assets().retrieveBitmap(AssetUtils.getItemImagePath(item), new AssetConsumer<Bitmap>() {

                            @Override
                            public void onAssetUnavailable(String asset) {
                            }

                            @Override
                            public void onAssetLoaded(String asset, Bitmap bitmap) {
                                lootReward.setImageBitmap(bitmap);
                            }
                        });
                    }
                    else {
                        lootRewardName.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // For non-item types, both the loot image and its name are removed from the
                // layout.
                lootReward.setVisibility(View.GONE);

                if (lootRewardName != null) {
                    lootRewardName.setVisibility(View.GONE);
                }
            }
        } else if (mArea != null) {
            Logger.logInfo("AreaMasteryDialog updateReward null reward " + mArea.mId);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorsarix.crimecity.font.FontUser#applyFontToLayout()
     */
    @Override
    public void applyFontToLayout() {
        // Each branch uses ids from its own mode's layout; findViewById returns null for an id the
        // current layout lacks, so the branches cannot be swapped.
        if (mMode == Mode.PROGRESS) {
            TextView title = (TextView)findViewById(R.id.area_mastery_info_title_textview);
            title.setTypeface(FontManager.getFrankieFont());

            TextView label = (TextView)findViewById(R.id.area_mastery_info_textview);
            label.setTypeface(FontManager.getVonnesFont());

            TextView info = (TextView)findViewById(R.id.area_mastery_info_curr_textview);
            info.setTypeface(FontManager.getVonnesFont());

            TextView areaNameTitle = (TextView)findViewById(R.id.area_mastery_info_area_name_title_textview);
            areaNameTitle.setTypeface(FontManager.getVonnesFont());

            TextView areaName = (TextView)findViewById(R.id.area_mastery_info_area_name_textview);
            areaName.setTypeface(FontManager.getVonnesFont());

            TextView currentLevelTitle = (TextView)findViewById(R.id.area_mastery_info_curr_lvl_title_textview);
            currentLevelTitle.setTypeface(FontManager.getVonnesFont());

            TextView currentLevel = (TextView)findViewById(R.id.area_mastery_info_curr_lvl_textview);
            currentLevel.setTypeface(FontManager.getVonnesFont());

            TextView progressTitle = (TextView)findViewById(R.id.area_mastery_info_progress_title_textview);
            progressTitle.setTypeface(FontManager.getVonnesFont());

            TextView status = (TextView)findViewById(R.id.area_mastery_info_progress_textview);
            status.setTypeface(FontManager.getVonnesFont());

            TextView rewardTitle = (TextView)findViewById(R.id.area_mastery_info_reward_textview);
            rewardTitle.setTypeface(FontManager.getVonnesFont());

            TextView reward = (TextView)findViewById(R.id.area_mastery_xp_reward_textview);
            reward.setTypeface(FontManager.getVonnesFont());

            TextView moneyReward = (TextView)findViewById(R.id.area_mastery_money_reward_textview);
            moneyReward.setTypeface(FontManager.getVonnesFont());

            TextView respectReward = (TextView)findViewById(R.id.area_mastery_respect_reward_textview);
            respectReward.setTypeface(FontManager.getVonnesFont());

            TextView mafiaReward = (TextView)findViewById(R.id.area_mastery_mafia_reward_textview);
            mafiaReward.setTypeface(FontManager.getVonnesFont());

            TextView skillPointReward = (TextView)findViewById(R.id.area_mastery_skill_point_reward_textview);
            skillPointReward.setTypeface(FontManager.getVonnesFont());
        } else {
            TextView headingTitle = (TextView)findViewById(R.id.area_mastery_complete_title_textview);
            headingTitle.setTypeface(FontManager.getFrankieFont());

            TextView areaName = (TextView)findViewById(R.id.area_mastery_complete_area_name_textview);
            areaName.setTypeface(FontManager.getVonnesFont());

            TextView jobPayoutLabel = (TextView)findViewById(R.id.area_mastery_complete_job_payout_label_textview);
            jobPayoutLabel.setTypeface(FontManager.getVonnesFont());

            TextView receiveLabel = (TextView)findViewById(R.id.area_mastery_complete_receive_textview);
            receiveLabel.setTypeface(FontManager.getVonnesFont());

            TextView reward = (TextView)findViewById(R.id.area_mastery_xp_reward_textview);
            reward.setTypeface(FontManager.getVonnesFont());

            TextView moneyReward = (TextView)findViewById(R.id.area_mastery_money_reward_textview);
            moneyReward.setTypeface(FontManager.getVonnesFont());

            TextView respectReward = (TextView)findViewById(R.id.area_mastery_respect_reward_textview);
            respectReward.setTypeface(FontManager.getVonnesFont());

            TextView mafiaReward = (TextView)findViewById(R.id.area_mastery_mafia_reward_textview);
            mafiaReward.setTypeface(FontManager.getVonnesFont());

            TextView skillPointReward = (TextView)findViewById(R.id.area_mastery_skill_point_reward_textview);
            skillPointReward.setTypeface(FontManager.getVonnesFont());

            Button okayButton = (Button)findViewById(R.id.area_mastery_complete_okay_button);
            // The okay button is the only view here that gets the Serpentine typeface.
            okayButton.setTypeface(FontManager.getSerpentineFont());

            TextView lootTitle = (TextView)findViewById(R.id.area_mastery_loot_reward_textview);
            lootTitle.setTypeface(FontManager.getVonnesFont());
        }
    }
}
