/*
 * Targets the goal-complete popup and completes the section when that popup is deactivated, so the
 * step ends once the player leaves the popup.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.activities.goals.GoalCompletePopupActivity;

public class SectionGoalsComplete extends Section {
    public SectionGoalsComplete( final int index) {
        super(index);

        // target Activity
        targetActivity(GoalCompletePopupActivity.class);
    }


    /**
     * Deactivation only fires after the popup has activated this section.
     */
    @Override
    protected void onActivityDeactivate( final Activity activity) {
        super.onActivityDeactivate(activity);

        // complete this section
        notifyComplete();
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionViewGoalComplete";
    }
}
