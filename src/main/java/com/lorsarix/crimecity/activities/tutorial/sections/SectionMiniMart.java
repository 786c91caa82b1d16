/*
 * Tutorial step on the map screen that highlights the MiniMart and makes it the only tappable
 * object. onActivityActivate disables all map views, shows the bubble and calls findMiniMart.
 * findMiniMart retries through one shared Runnable every 100 ms until the building exists and its
 * mQuad reports ready, then marks it with an arrow icon and centers the camera over it. onComplete
 * cancels any pending retry before clearing the handler, the icon and the reference.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

public class SectionMiniMart extends SectionWithFrankie {

    private CCMapAreaBuilding mMiniMart;

    private Handler mHandler = new Handler();

    /**
     * Kept in a field so the same instance can be posted here and removed with removeCallbacks in
     * onComplete.
     */
    private Runnable mFindMiniMartRunnable = new Runnable() {

        @Override
        public void run() {
            findMiniMart();
        }
    };

    protected SectionMiniMart(final int index) {
        super(index);
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        final MapViewActivity mapViewActivity = (MapViewActivity) activity;
        // disable all views
        mapViewActivity.enableAllViews(false);

        showFrankie(R.string.tutorial_mini_mart, 1);

        // find the MiniMart
        findMiniMart();
    }

    private void findMiniMart() {
        if (!isCompleted()) {
            final CCMapAreaBuilding miniMart = CCMapCity.getInstance().findMiniMart();
            // Requires a ready mQuad as well as the building, so the icon and camera act only once
            // the quad is ready.
            if (miniMart != null && miniMart.mQuad != null && miniMart.mQuad.isReady()) {
                mMiniMart = miniMart;
                mMiniMart.setIconImages(R.drawable.arrow_down_nuf_gl);
                CCCamera.getInstance().centerCameraOver(mMiniMart);
            } else {
                // try again later
                mHandler.postDelayed(mFindMiniMartRunnable, 100);
            }
        }
    }

    @Override
    public boolean userCanInteractWith(final CCMapObject mapObject) {
        // Until findMiniMart succeeds, mMiniMart is null and no map object passes.
        return mapObject == mMiniMart;
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // Cancelling before nulling the handler means a queued retry cannot run after completion.
        mHandler.removeCallbacks(mFindMiniMartRunnable);
        mHandler = null;

        if (mMiniMart != null) {
            mMiniMart.removeIconImages();
            mMiniMart = null;
        }
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionMiniMartJob";
    }
}
