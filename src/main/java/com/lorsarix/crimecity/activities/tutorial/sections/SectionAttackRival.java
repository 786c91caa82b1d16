/*
 * Completes the attack-rival step as soon as the fight animation Activity activates this started
 * section, with no further user action required.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;

public class SectionAttackRival extends Section {

    protected SectionAttackRival( final int index) {
        super(index);

        // when the fight animation activity is shown
        targetActivity(AttackAnimationActivity.class);
    }

    /**
     * Runs once per activation, so the first time AttackAnimationActivity becomes active the
     * section reports completion.
     */
    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);

        // activation alone completes this section
        notifyComplete();
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionAttackRival";
    }

}
