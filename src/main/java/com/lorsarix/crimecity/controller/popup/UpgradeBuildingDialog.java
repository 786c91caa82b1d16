/*
 * Popup for upgrading one placed building on the hood map, built on a building-dialog base class
 * whose state, timing and text fields it fills in. initViews picks the money or defense info panel
 * and caches its value and cost text views. adjust then takes a state number and switches between
 * a blocked panel, a ready panel with the projected upgrade time, and an active panel with a
 * progress bar, before refreshing values and fonts. Clicks send either a normal upgrade request
 * for the next rank or an instant upgrade, each behind a wait dialog, once checkEnoughMoney or
 * checkEnoughGold passes.
 */
package com.lorsarix.crimecity.controller.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.HoodController;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.CCPlayerAreaManager;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

public class UpgradeBuildingDialog extends AbstractBuildingDialog implements FontUser {

    /**
     * These text views are assigned in initViews from whichever info panel is shown and written on
     * each adjust call. Because they are volatile, each assignment is visible to any other thread
     * that reads them.
     */
    private volatile TextView mCurrentValueText;
    private volatile TextView mFutureValueText;

    private volatile TextView mMoneyCostText;

    public UpgradeBuildingDialog(HoodController controller, MapViewActivity activity, CCMapPlayerBuilding playerBuilding) {
        super(R.layout.hood_upgrade_building_dialog, playerBuilding, controller, activity, DialogView.Flag.MODAL,
                DialogView.Flag.DIM_BEHIND);

        // A zero-length animation from 0.6 to 0.6 with fill-after holds the pressed view at 60%
        // opacity at once, until the animation is cleared.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);

        // Returns false so the touch is not consumed and the button's click handling still runs.
        // Up or cancel removes the dimming and posts a redraw.
        final View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(alphaAnimation);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.clearAnimation();
                    view.postInvalidate();
                }
                return false;
            }
        };

        findViewById(R.id.building_upgrade_instantly_button).setOnTouchListener(buttonTouchListener);

        // Posted for the same reason as in the other popups: the close button's hit rect is only
        // meaningful after layout.
        final View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            public void run() {
                useTouchDelegate((ImageButton)findViewById(R.id.close_building_popup_button),
                        parent);
            }
        });
    }

    @Override
    protected void initViews() {
        // Only one info panel stays visible: defense buildings hide the money panel, and all
        // others hide the defense panel. The value text views are looked up inside the chosen
        // panel, so they come from that panel rather than from the first match in the whole
        // layout.
        View portionInName;
        if (mBuilding.mPlayerBuilding.isDefense()) {
            hide(new int[] {
                R.id.money_building_info_panel
            });
            portionInName = findViewById(R.id.defense_building_info_panel);

        } else {
            hide(new int[] {
                R.id.defense_building_info_panel
            });
            portionInName = findViewById(R.id.money_building_info_panel);
        }
        portionInName.setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.building_name_textview)).setText(mBuilding.mBuilding.mName);
        ((AsyncImageView)findViewById(R.id.building_imageview)).setUrl(AssetUtils.getBuildingImagePath(
                mBuilding.mBuilding.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_SE));

        mCurrentValueText = (TextView)(portionInName.findViewById(R.id.building_current_value_textview));
        mFutureValueText = (TextView)(portionInName.findViewById(R.id.building_future_value_textview));

        mMoneyCostText = (TextView)findViewById(R.id.building_cost_textview);

        mGoldCostText = (TextView)findViewById(R.id.upgrade_gold_cost_textview);

        registerOnClick(new int[] {
                R.id.close_building_popup_button, R.id.building_upgrade_button,
                R.id.building_upgrade_instantly_button
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_building_popup_button:
                dismissAndUnselect();
                break;

            case R.id.building_upgrade_button:
                final CCPlayerAreaManager playerAreaManager = CCMapCity.getInstance().mPlayerAreaMgr;
                final CCMapPlayerBuilding alreadyUpgrading = playerAreaManager.getCurrentlyUpgrading();

                // The already-upgrading popup appears when a different building is reported as
                // upgrading or when a request is still in flight. In the second case
                // alreadyUpgrading can be null.
                if ((alreadyUpgrading != null && !alreadyUpgrading.equals(mBuilding))
                        || playerAreaManager.mUpgradeRequestInProgress) {
                    new BuildingAlreadyUpgradingDialog(alreadyUpgrading, mActivity);
                } else if (checkEnoughMoney()) {
                    WaitDialog.show(getContext());
                        // The flag is set before the command is sent, so a second tap before the
                        // reply takes the already-upgrading branch above.
                        playerAreaManager.mUpgradeRequestInProgress = true;
                        // Requests one rank above the current one; for example, rank 3 asks for
                        // rank 4.
                        new CCCommand("upgrade", "buildings.buildings",
                                CCCommand.makeParams(mBuilding.mObjectId,
                                        mBuilding.mPlayerBuilding.mUpgradeRank + 1/* new rank */), true, null, this);
                     
                }
                break;
            case R.id.building_upgrade_instantly_button:
                if (checkEnoughGold()) {
                    WaitDialog.show(getContext());
                    // The instant upgrade sends only the object id and leaves
                    // mUpgradeRequestInProgress unchanged.
                    new CCCommand("upgrade_instantly", "buildings.buildings",
                            CCCommand.makeParams(mBuilding.mObjectId), true, null, this);

                }
                break;
        }
    }

    @Override
    protected boolean shouldUpdateValues() {
        // Only states 1 and 2 return true; state 0 and any other value return false.
        switch (mState) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void adjust(int state) {
        // The state is stored first so shouldUpdateValues sees it. Value and cost text is filled
        // for every state. State 2 has no case below, so it only gets this text plus the
        // updateValues and font calls.
        mState = state;

        mCurrentValueText.setText("" + mBuildingValues.mFullHarvestQuantity);
        mFutureValueText.setText("" + mBuildingValues.mNextHarvestQuantity);

        mMoneyCostText.setText("$" + mBuildingValues.mUpgradeMoneyCost);

        switch (state) {
            case 0:
                // A blocked building shows no timer, so both times are zeroed. After the hide and
                // show calls, the blocked panel and the building image are visible, while the
                // ready panel, active panel and progress image are hidden.
                if (isBlocked()) {
                    mTotalTimeSecs = 0;
                    mCompletionTimeSecs = 0;

                    hide(new int[] {
                            R.id.active_panel, R.id.blocked_panel, R.id.progress_imageview });
                    show(new int[] {
                        R.id.building_imageview
                    });

                    hide(new int[] {
                            R.id.ready_panel, R.id.active_panel });
                    final View blockedPanel = findViewById(R.id.blocked_panel);
                    blockedPanel.setVisibility(View.VISIBLE);

                } else {
                    // Converts the upgrade hours to seconds, rounding to nearest by adding 0.5
                    // before truncating. For example, 0.0004 hours is 1.44 s, plus 0.5 gives 1.94,
                    // which truncates to 1; 0.5 hours gives 1800. The total equals this value, so
                    // the progress bar maximum is the full upgrade length.
                    mCompletionTimeSecs = (long)(3600f
                            * mBuilding.mPlayerBuilding.mGeneratedPlayerBuildingValues.mHoursToUpgrade + 0.5f);
                    mTotalTimeSecs = (int)mCompletionTimeSecs;

                    hide(new int[] {
                            R.id.active_panel, R.id.blocked_panel, R.id.progress_imageview });
                    show(new int[] {
                        R.id.building_imageview
                    });

                    final View readyPanel = findViewById(R.id.ready_panel);

                    ((Button)findViewById(R.id.building_upgrade_button)).setTypeface(FontManager.getSerpentineFont());
                        readyPanel.setVisibility(View.VISIBLE);
                    mCompletesInText = (TextView)readyPanel.findViewById(R.id.building_upgrade_dialog_collect_time_textview);
                    setCompletesInText((int)mCompletionTimeSecs);
                    mProgressBar = (ProgressBar)readyPanel.findViewById(R.id.building_upgrade_dialog_collect_progress);
                    mProgressBar.setMax(mTotalTimeSecs);
                }
                break;

            case 1:

                // While upgrading, the completion point is the production-start timestamp in
                // seconds, and the total is its distance from the construction-start timestamp.
                // Starts at 1000 s and 4600 s give a total of 3600. Both timestamps divide a
                // getTime value by 1000, treating it as milliseconds.
                mCompletionTimeSecs = mBuilding.mPlayerBuilding.mTimeLastProductionStarted.getTime() / 1000;
                mTotalTimeSecs = (int)(mCompletionTimeSecs - mBuilding.mPlayerBuilding.mTimeLastConstructionStarted.getTime() / 1000);

                hide(new int[] {
                        R.id.ready_panel, R.id.blocked_panel, R.id.building_imageview });
                show(new int[] {
                    R.id.progress_imageview
                });

                final View activePanel = findViewById(R.id.active_panel);
                activePanel.setVisibility(View.VISIBLE);

                // The text field and progress bar are rebound to the active panel's views,
                // replacing any taken from the ready panel in an earlier state.
                mCompletesInText = (TextView)activePanel.findViewById(R.id.building_upgrade_dialog_collect_time_textview);
                mProgressBar = (ProgressBar)activePanel.findViewById(R.id.building_upgrade_dialog_collect_progress);
                mProgressBar.setMax(mTotalTimeSecs);
                break;
        }
        updateValues();
        applyFontToLayout();
    }

    /**
     * Sets the Vonnes font on the labels and values of both info panels and on the timer and cost
     * text, and the Serpentine font on the upgrade button, whether or not each panel is visible.
     * adjust calls it after every state change.
     */
    @Override
    public void applyFontToLayout() {
        ((TextView)findViewById(R.id.building_name_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.money_building_current_income)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_current_value_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.money_building_new_income)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_future_value_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.defense_building_current_defense_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_current_value_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.defense_building_new_defense_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_future_value_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_upgrade_dialog_completes_in_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_upgrade_dialog_collect_time_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_cost_textview)).setTypeface(FontManager.getVonnesFont());
        ((Button)findViewById(R.id.building_upgrade_button)).setTypeface(FontManager.getSerpentineFont());
            ((TextView)findViewById(R.id.building_upgrade_dialog_completes_in_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_upgrade_dialog_collect_time_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.upgrade_gold_cost_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.building_upgrade_dialog_max_upgrade_reached_textview)).setTypeface(FontManager.getVonnesFont());
    }
}
