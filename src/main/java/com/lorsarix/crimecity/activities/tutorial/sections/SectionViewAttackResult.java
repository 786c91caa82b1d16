/*
 * Tutorial step tied to AttackAnimationActivity that calls notifyComplete when that activity is
 * deactivated.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;

public class SectionViewAttackResult extends Section {

    protected SectionViewAttackResult(final int index) {
        super(index);
        targetActivity(AttackAnimationActivity.class);
    }

    @Override
    protected void onActivityDeactivate(final Activity activity) {
        super.onActivityDeactivate(activity);

        notifyComplete();
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionAttackResult";
    }
}
