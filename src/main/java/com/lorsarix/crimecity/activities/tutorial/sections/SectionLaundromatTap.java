/*
 * Tutorial step on the map screen that points the player at the laundromat while it is under
 * construction. onActivityActivate shows the bubble, disables every map view, then calls
 * findLaundromat. findLaundromat polls CCMapCity every 100 ms until the building exists. If it is
 * constructing, it gets the progress and arrow icons and the camera centers on it; otherwise the
 * step completes at once. userCanInteractWith lets only that building be tapped, and onComplete
 * drops the arrow icon, keeping the progress icon only while construction continues.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

public class SectionLaundromatTap extends SectionWithFrankie {

    /**
     * Set by findLaundromat and null until it is found, so before then userCanInteractWith rejects
     * every map object.
     */
    private CCMapPlayerBuilding mLaundromat;

    private Handler mHanlder = new Handler();

    protected SectionLaundromatTap(final int index) {
        super(index);
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_building_takes_time_to_construct, 1);

        final MapViewActivity mapViewActivity = (MapViewActivity) activity;
        // disable all views
        mapViewActivity.enableAllViews(false);

        // find the laundromat
        findLaundromat();

    }

    private void findLaundromat() {
        // Stops both the first call and each queued retry once the step is completed.
        if (!isCompleted()) {
            mLaundromat = CCMapCity.getInstance().findLaundromat();
            if (mLaundromat != null) {
                // making sure it's constructing
                if (mLaundromat.mPlayerBuilding.isConstructing()) {
                    // Two icons: progress plus the down arrow that onComplete later removes.
                    mLaundromat.setIconImages(R.drawable.icon_construction_progress, R.drawable.arrow_down_nuf_big_cash);
                    // center the camera on it after a short delay
                    mHanlder.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            CCCamera.getInstance().centerCamera(mLaundromat, 0, -20);
                        }

                    }, 100);
                } else {
                    // it's not constructing, nothing to wait for
                    notifyComplete();
                }
            } else if (!isCompleted()) {
                // try again later
                mHanlder.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Retries every 100 ms until CCMapCity reports a laundromat.
                        findLaundromat();
                    }
                }, 100);
            }
        }
    }

    @Override
    public boolean userCanInteractWith(final CCMapObject mapObject) {
        // Only the laundromat found above can be tapped; this is an identity comparison, not
        // equals.
        return mapObject == mLaundromat;
    }

    @Override
    public void onComplete() {
        super.onComplete();

        mHanlder = null;

        // done
        if (mLaundromat != null) {
            // Rechecks construction state at completion: a building still constructing keeps only
            // the progress icon, and a finished one loses all icons.
            if (mLaundromat.mPlayerBuilding.isConstructing()) {
                mLaundromat.setIconImages(R.drawable.icon_construction_progress);
            } else {
                mLaundromat.removeIconImages();
            }
        }

    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionTapLaundromat";
    }
}
