/*
 * Shows the congratulations screen once the map activates this section, by retargeting to
 * TutorialCongratsActivity before starting it. Retargeting resets the activation flag, so the
 * congrats screen's own activation calls the hook again. There the map check fails and no second
 * screen is started. This class itself never calls notifyComplete.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.TutorialCongratsActivity;

public class SectionCongratulations extends Section {

    protected SectionCongratulations( final int index) {
        super(index);

        // when it's first ready...
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);

        // is it loaded?
        if (activity instanceof MapViewActivity) {

            // show congrats screen
            targetActivity(TutorialCongratsActivity.class);

            startActivity(activity, TutorialCongratsActivity.class);

        }
    }

    @Override
    protected void onActivityDeactivate( final Activity activity) {
        super.onActivityDeactivate(activity);
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionCongratulations";
    }

}
