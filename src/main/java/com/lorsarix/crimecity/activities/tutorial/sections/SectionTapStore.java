/*
 * Tutorial step on MenuActivity that points at the store button. Like the money buildings step,
 * start calls notifyComplete when a laundromat already exists. Otherwise activation blocks
 * cancelling the menu, disables its views except the store button and shows a left-pointing arrow
 * at it.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.MenuActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupLeft;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.ViewUtil;

public class SectionTapStore extends SectionWithFrankie {

    private View mStoreButton;

    protected SectionTapStore(final int index) {
        super(index);
        targetActivity(MenuActivity.class);
    }

    @Override
    public void start(final Activity activity) {
        super.start(activity);

        // in case the user already has a laundromat
        final CCMapPlayerBuilding laundromat = CCMapCity.getInstance().findLaundromat();
        if (laundromat != null) {
            notifyComplete();
        }
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_tap_on_the_store_to_check_out_some_buildings, 0);

        final MenuActivity menuActivity = (MenuActivity) activity;
        menuActivity.setCancelable(false);
        // disable all views
        menuActivity.enableAllViews(false);

        // Kept in a field; enableView and showArrow both use this reference.
        mStoreButton = menuActivity.mStoreButton;

        // enable button
        ViewUtil.enableView(mStoreButton, true);

        // show arrow
        showArrow(new ArrowPopupLeft(activity), mStoreButton, 0, 0);

    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionTapStore";
    }
}
