/*
 * Teaches collecting money from the pizza parlor on the map: controls are disabled, the parlor
 * gets collect icons and the camera centers on it. If the parlor is missing or not harvestable,
 * the section completes immediately instead. Only a harvestable parlor may be tapped, and
 * onComplete removes the icons.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

public class SectionHarvest extends SectionWithFrankie {

    private CCMapPlayerBuilding mPizzaParlor;

    protected SectionHarvest( final int index) {
        super(index);

        // target Activity
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);

        // Frankie
        showFrankie(R.string.tutorial_your_buildings_produce_money, 1);

        // disable buttons
        MapViewActivity mapViewActivity = (MapViewActivity) activity;
        mapViewActivity.enableAllViews(false);

        // icon
        mPizzaParlor = CCMapCity.getInstance().findPizzaParlor();
        // Both conditions must hold, so a parlor that exists but is not harvestable is skipped
        // just like a missing one.
        if (mPizzaParlor != null && mPizzaParlor.mPlayerBuilding.isHarvestable()) {
            mPizzaParlor.setIconImages(R.drawable.arrow_down_nuf_big_cash, R.drawable.hover_collect, R.drawable.icon_cash_big_hover);

            // camera
            CCCamera.getInstance().centerCamera(mPizzaParlor, 0, -20);
        } else {
            // skip this section
            notifyComplete();
        }
    }

    @Override
    public boolean userCanInteractWith( final CCMapObject mapObject) {
        // Harvestability is rechecked on each tap, so once isHarvestable turns false, taps on the
        // parlor are refused as well.
        return mPizzaParlor != null && mapObject == mPizzaParlor && mPizzaParlor.mPlayerBuilding.isHarvestable();
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (mPizzaParlor != null) {
            mPizzaParlor.removeIconImages();
        }
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionHarvest";
    }

}
