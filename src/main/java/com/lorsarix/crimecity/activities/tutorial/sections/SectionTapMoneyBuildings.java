/*
 * Tutorial step on StoreActivity that points at the money buildings button. start completes the
 * step at once when a laundromat already exists. On activation it shows the bubble, blocks
 * cancelling the store, disables its views except the button and shows a right-pointing arrow at
 * it.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.store.StoreActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupRight;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.ViewUtil;

public class SectionTapMoneyBuildings extends SectionWithFrankie {

    private View mMoneyBuildingButton;

    protected SectionTapMoneyBuildings(final int index) {
        super(index);
        targetActivity(StoreActivity.class);
    }

    @Override
    public void start(final Activity activity) {
        super.start(activity);

        // in case the user already has a laundromat
        final CCMapPlayerBuilding laundromat = CCMapCity.getInstance().findLaundromat();
        // A player who already has a laundromat is not sent through this step.
        if (laundromat != null) {
            notifyComplete();
        }
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_tap_here_to_buy_a_building_that_makes_you_money, 0);

        final StoreActivity storeActivity = (StoreActivity) activity;
        storeActivity.setCancelable(false);
        // disable all views
        storeActivity.enableAllViews(false);

        // enable button
        mMoneyBuildingButton = storeActivity.mMoneyBuildingsButton;
        // Enabled after enableAllViews(false), so the button is the one live control.
        ViewUtil.enableView(mMoneyBuildingButton, true);

        // show arrow
        showArrow(new ArrowPopupRight(activity), mMoneyBuildingButton, 0, 0);
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionTapMoneyBuildings";
    }
}
