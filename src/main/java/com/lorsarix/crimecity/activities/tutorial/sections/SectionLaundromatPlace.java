/*
 * Tutorial step on the map screen that moves the laundromat being placed to a fixed grid spot and
 * aligns the placement dialog over it. start calls notifyComplete straight away when CCMapCity
 * already has a laundromat. Otherwise onActivityActivate shows the bubble, reads the object being
 * placed from the map's HoodLayoutController, then calls findDialog. findDialog polls every 100 ms
 * for the PositionHoodObjectDialog; once the dialog exists it moves the building, and 100 ms later
 * it centers the camera and the dialog on it. mLaundromat must be set before findDialog runs,
 * since a dialog found while it is null gets no placement.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.HoodLayoutController;
import com.lorsarix.crimecity.controller.popup.PositionHoodObjectDialog;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

public class SectionLaundromatPlace extends SectionWithFrankie {

    private PositionHoodObjectDialog mDialog;
    /**
     * Object held by the map's layout controller when activation ran; stays null if the map used
     * another kind of controller.
     */
    private PlayerMapObject mLaundromat = null;
    private Handler mHandler = new Handler();

    protected SectionLaundromatPlace(final int index) {
        super(index);
        targetActivity(MapViewActivity.class);
    }

    @Override
    public void start(final Activity activity) {
        super.start(activity);

        // in case there's already one
        final CCMapPlayerBuilding laundromat = CCMapCity.getInstance().findLaundromat();
        if (laundromat != null) {
            notifyComplete();
        }
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_tap_the_checkmark_to_place_your_building, 1);

        final MapViewActivity mapViewActivity = (MapViewActivity) activity;
        // The cast is guarded because the map view may be using a controller other than
        // HoodLayoutController; in that case mLaundromat stays null and findDialog only locks the
        // dialog.
        if (mapViewActivity.mMapView.mController instanceof HoodLayoutController) {
            final HoodLayoutController hoodLayoutController = (HoodLayoutController) mapViewActivity.mMapView.mController;
            mLaundromat = hoodLayoutController.getTarget();
        }

        findDialog();

    }

    private void findDialog() {
        // find the dialog

        mDialog = PositionHoodObjectDialog.getLastInstance();
        if (mDialog != null) {
            // Blocks cancelling the dialog so it stays open during this step.
            mDialog.setCancelable(false);

            // place the building
            if (mLaundromat != null) {
                // Fixed tile (6, 6), so the tutorial always puts the building at the same spot.
                mLaundromat.setGridLocation(6, 6);

                // Camera and dialog are aligned 100 ms after the move, so they read the building's
                // position after setGridLocation.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // center camera
                        CCCamera.getInstance().centerCamera(mLaundromat, 0, -30);

                        // An IllegalArgumentException from centerAbove is swallowed, leaving the
                        // dialog where it was.
                        try {
                            // align dialog to it
                            mDialog.centerAbove(mLaundromat.getTopCenterPixels());
                        } catch (final IllegalArgumentException e) {
                        }
                    }
                }, 100);
            }

        } else if (!isCompleted()) {
            // try again later
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Polls every 100 ms until getLastInstance returns a dialog; the isCompleted
                    // check ends the loop once the step has finished.
                    findDialog();
                }
            }, 100);
        }
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionPlaceBuilding";
    }
}
