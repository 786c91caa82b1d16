/*
 * Waits for the map to activate the section, then retargets to the avatar chooser and launches it.
 * Because targetActivity resets the activation flag, the chooser's own activation runs the hook
 * again. On that second run the map check fails, so nothing further happens.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.activities.avatarcreator.AvatarChooserActivity;
import com.lorsarix.crimecity.activities.map.MapViewActivity;

public class SectionChooseAvatar extends Section {

    protected SectionChooseAvatar( final int index) {
        super(index);

        // when it's first ready...
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);

        // is it loaded?
        if (activity instanceof MapViewActivity) {

            // open the AvatarChooser
            targetActivity(AvatarChooserActivity.class);

            startActivity(activity, AvatarChooserActivity.class);

        }
    }

    @Override
    protected void onActivityDeactivate( final Activity activity) {
        super.onActivityDeactivate(activity);
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionChooseAvatar";
    }

}
