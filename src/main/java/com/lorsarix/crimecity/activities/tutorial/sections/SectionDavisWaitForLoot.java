/*
 * Passes straight through its step. It sets no target Activity, so no activation hook ever runs,
 * and start completes the section right after the base start.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

public class SectionDavisWaitForLoot extends Section {

    protected SectionDavisWaitForLoot( final int index) {
        super(index);
    }

    @Override
    public void start( final Activity activity) {
        super.start(activity);

        // Finish the section immediately
        notifyComplete();
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionWaitForDavisLoot";
    }

}
