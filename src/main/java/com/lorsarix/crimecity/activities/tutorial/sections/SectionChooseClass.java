/*
 * Opens the player class selection screen from the map and completes the section when that screen
 * is deactivated. The map Activity is kept between the two hooks so that, on completion, the
 * background loader can be started and the map UI restored.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.profile.PlayerClassSelectionActivity;

public class SectionChooseClass extends Section {

    /**
     * Set only when the map activates the section, and cleared after the map UI is restored on
     * deactivation.
     */
    private MapViewActivity mMapViewActivity;

    protected SectionChooseClass( final int index) {
        super(index);

        // when it's first ready...
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        // The hook runs twice. The first run, for the map, launches the selection screen. The
        // second run, for PlayerClassSelectionActivity after the retarget, makes that screen
        // non-cancelable so a class must be picked.
        super.onActivityActivate(activity);

        // is it loaded?
        if (activity instanceof MapViewActivity) {
            mMapViewActivity = (MapViewActivity) activity;

            // open the PlayerClassSelectionActivity
            targetActivity(PlayerClassSelectionActivity.class);

            startActivity(activity, PlayerClassSelectionActivity.class);

        } else {
            ((PlayerClassSelectionActivity) activity).setCancelable(false);
        }
    }

    @Override
    protected void onActivityDeactivate( final Activity activity) {
        super.onActivityDeactivate(activity);

        // After the retarget only the selection screen's deactivation reaches this hook, so
        // leaving that screen completes the section.
        notifyComplete();

        if (mMapViewActivity != null) {
            mMapViewActivity.startBackgroundLoader();
        }

        if (mMapViewActivity != null) {
            // restore the map UI
            mMapViewActivity.enableAllViews(true);
            mMapViewActivity.showAreaInfo();
            mMapViewActivity.showGoalArrow(R.drawable.arrow_new);

            mMapViewActivity = null;
        }
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionPickClass";
    }

}
