/*
 * Directs the player from the map to travel to the hood. Frankie shows the instruction, and all
 * map controls are disabled except the hood travel button and its label, with a downward arrow
 * pointing at the button. This class does not trigger completion itself; onComplete only drops the
 * map reference.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupDown;
import com.lorsarix.crimecity.util.ViewUtil;

public class SectionGoToHood extends SectionWithFrankie {

    private MapViewActivity mMapViewActivity;
    private View hoodButton;

    protected SectionGoToHood( final int index) {
        super(index);

        // target Activity
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);

        // Frankie
        showFrankie(R.string.tutorial_good_work_now_lets_visit_your_hood, 1);

        // disable buttons
        mMapViewActivity = (MapViewActivity) activity;
        mMapViewActivity.enableAllViews(false);

        // enable the specific ones
        hoodButton = mMapViewActivity.mHoodAreaTravelButton;
        // Re-enabling runs after enableAllViews(false), leaving these two views as the only usable
        // controls; swapping the order would disable them again.
        ViewUtil.enableView(hoodButton, true);
        ViewUtil.enableView(mMapViewActivity.mHoodAreaTextView, true);

        // arrow
        showArrow(new ArrowPopupDown(activity), hoodButton, 0, 0);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        mMapViewActivity = null;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionGoToHood";
    }

}
