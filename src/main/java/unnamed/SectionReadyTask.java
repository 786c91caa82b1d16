/*
 * Runnable that calls onActivityReady on the manager's current section with the stored activity.
 * currentSection is read when run() executes, not when the task is created.
 */
package unnamed;

import android.app.Activity;

public final class SectionReadyTask
    implements Runnable
{
    final TutorialManager tutorial;
    final Activity        activity;

    public SectionReadyTask( TutorialManager tutorial, Activity activity )
    {
        this.tutorial = tutorial;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        tutorial.currentSection.onActivityReady( activity );
    }
}
