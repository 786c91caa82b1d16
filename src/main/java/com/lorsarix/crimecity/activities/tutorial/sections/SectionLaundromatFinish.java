/*
 * Has the player tap Finish on the laundromat's building dialog. findDialog runs on map activation
 * and then every 100 ms. An open dialog that is constructing is locked with only Finish enabled
 * and an arrow on it. A dialog that is not constructing, or a laundromat already built, completes
 * the section. Polling continues only while no dialog is found and the section is not completed,
 * and onComplete dismisses any kept dialog and drops the references.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupLeft;
import com.lorsarix.crimecity.controller.popup.BuildingDialog;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.ViewUtil;

public class SectionLaundromatFinish extends SectionWithFrankie {

    /**
     * Parent for the arrow popup; set on activation and cleared in onComplete.
     */
    private MapViewActivity mMapViewActivity;
    private Handler mHandler = new Handler();
    /**
     * Dialog currently being guided, if any; onComplete dismisses it if it is still set.
     */
    private BuildingDialog mDialog;

    protected SectionLaundromatFinish( final int index) {
        super(index);

        // target Activity
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);

        // Frankie
        showFrankie(R.string.tutorial_tap_finish_now_to_instantly_complete_the_laundromat, 0);

        // look for the building dialog
        mMapViewActivity = (MapViewActivity) activity;
        findDialog();
    }

    private void findDialog() {
        // Takes whichever BuildingDialog was shown last; null means none is open yet.
        mDialog = BuildingDialog.getLastInstance();
        if (mDialog != null) {
            // A dialog that is not constructing completes the section. Its reference is cleared
            // first, so onComplete does not dismiss it.
            if (!mDialog.isConstructing()) {
                mDialog = null;
                notifyComplete();
            } else {
                // make it non-cancelable
                mDialog.setCancelable(false);
                // disable all other buttons
                mDialog.enableButtons(false);
                // enable Finish
                ViewUtil.enableView(mDialog.getFinishButton(), true);
                // show instruction
                showArrow(new ArrowPopupLeft(mMapViewActivity), mDialog.getFinishButton(), 0, 0);
            }
        } else {
            // still checking
            if (isLaundromatBuilt()) {
                // finished.
                notifyComplete();
            } else {
                // Retries after 100 ms. Completion is checked both when scheduling and inside the
                // Runnable, so a retry already queued stops once onComplete has run.
                if (!isCompleted()) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!isCompleted()) {
                                findDialog();
                            }
                        }
                    }, 100);
                }
            }
        }
    }

    private boolean isLaundromatBuilt() {
        CCMapCity map = CCMapCity.getInstance();
        CCMapPlayerBuilding laundromat = map.findLaundromat();

        // The laundromat counts as built when it exists and its player building is not
        // constructing; a missing laundromat counts as not built.
        return (laundromat != null && !laundromat.mPlayerBuilding.isConstructing());
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (mMapViewActivity != null) {
            mMapViewActivity = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mHandler = null;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionTapFinish";
    }

}
