/*
 * Tutorial step on GoalBrowserActivity that blocks cancelling the goal browser while it is active
 * and completes when the activity deactivates.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.activities.goals.GoalBrowserActivity;

public class SectionViewGoals extends Section {

    protected SectionViewGoals(final int index) {
        super(index);
        targetActivity(GoalBrowserActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);
        // disallow cancelled
        ((GoalBrowserActivity) activity).setCancelable(false);
    }

    @Override
    protected void onActivityDeactivate(final Activity activity) {
        // super runs first, so base deactivation handling is done before the step completes.
        super.onActivityDeactivate(activity);

        // user's done this screen
        notifyComplete();
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionViewGoals";
    }
}
