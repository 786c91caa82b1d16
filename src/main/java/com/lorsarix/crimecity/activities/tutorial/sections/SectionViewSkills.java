/*
 * Tutorial step that targets TutorialSkillsActivity but calls notifyComplete inside start, right
 * after the base start.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.activities.tutorial.TutorialSkillsActivity;

public class SectionViewSkills extends Section {

    public SectionViewSkills(final int index) {
        super(index);
        targetActivity(TutorialSkillsActivity.class);
    }

    @Override
    public void start(final Activity activity) {
        super.start(activity);
        notifyComplete();
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionUpgradeSkills";
    }

}
