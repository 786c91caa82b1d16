/*
 * Locks the money-buildings store and points an arrow at the laundromat button so the player buys
 * it. If a laundromat already exists on the map when the section starts, the section completes at
 * once. The button may not exist yet when the store activates, so findLaundromat polls on a
 * Handler every 100 ms until the button appears or the section is completed. onComplete then drops
 * the store and the Handler.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.store.StoreMoneyBuildingsActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupLeft;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;

public class SectionLaundromatBuy extends SectionWithFrankie {

    /**
     * Set on activation and read by each polling attempt; cleared in onComplete.
     */
    private StoreMoneyBuildingsActivity mStoreMoneyBuildingsActivity;
    private Handler mHandler = new Handler();

    protected SectionLaundromatBuy( final int index) {
        super(index);

        // target Activity
        targetActivity(StoreMoneyBuildingsActivity.class);
    }

    @Override
    public void start( final Activity activity) {
        super.start(activity);

        // quick check
        CCMapCity map = CCMapCity.getInstance();
        CCMapPlayerBuilding laundromat = map.findLaundromat();

        // skip this
        if (laundromat != null) {
            notifyComplete();
        }
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);
        // Skips the store setup once onComplete has marked the section completed.
        if (isCompleted()) {
            return;
        }

        // Frankie
        showFrankie(R.string.tutorial_tap_to_buy_this_building, 0);

        // lock the store
        mStoreMoneyBuildingsActivity = (StoreMoneyBuildingsActivity) activity;
        // The store is made non-cancelable and its views are disabled, so buying the laundromat is
        // the only action left.
        mStoreMoneyBuildingsActivity.setCancelable(false);
        mStoreMoneyBuildingsActivity.disableViews();

        // arrow
        findLaundromat();
    }

    /**
     * Either shows the arrow at the button or schedules itself again after 100 ms. Each retry
     * first checks completion, so polling stops after onComplete.
     */
    private void findLaundromat() {
        if (!isCompleted()) {
            if (mStoreMoneyBuildingsActivity.mLaundromatButton != null) {
                showArrow(new ArrowPopupLeft(mStoreMoneyBuildingsActivity), mStoreMoneyBuildingsActivity.mLaundromatButton, 0, 10);
            } else {
                if (!isCompleted()) {
                    mHandler.postDelayed(new Runnable() {
                        // retry until the button exists
                        @Override
                        public void run() {
                            findLaundromat();
                        }
                    }, 100);
                }
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();

        mStoreMoneyBuildingsActivity = null;
        mHandler = null;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionBuyMoneyBuilding";
    }

}
