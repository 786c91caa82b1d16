/*
 * Tutorial step on the map screen that disables every view except the goal button and its text,
 * then points a left arrow at the button after showing the bubble.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupLeft;
import com.lorsarix.crimecity.util.ViewUtil;

public class SectionTapGoals extends SectionWithFrankie {

    protected SectionTapGoals(final int index) {
        super(index);
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_tap_notepad, 0);

        final MapViewActivity mapViewActivity = (MapViewActivity) activity;

        // disable all views
        mapViewActivity.enableAllViews(false);

        // enable Notepad
        final View goalButton = mapViewActivity.mGoalButton;
        // Enabled after enableAllViews(false), so these two stay active while the rest are off;
        // reversing the order would leave them disabled.
        ViewUtil.enableView(goalButton, true);
        ViewUtil.enableView(mapViewActivity.mGoalTextView, true);

        // show arrow
        showArrow(new ArrowPopupLeft(activity), goalButton, 0, 0);
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionTapGoals";
    }
}
