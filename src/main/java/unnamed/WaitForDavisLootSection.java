/*
 * Tutorial step with no target activity that completes as soon as it becomes ready. With no
 * target, the base activation returns early, so the step shows nothing.
 */
package unnamed;

import android.app.Activity;

public final class WaitForDavisLootSection
    extends TutorialSection
{
    protected WaitForDavisLootSection( int sectionId )
    {
        super( sectionId );
    }

    @Override
    public final void onActivityReady( Activity activity )
    {
        super.onActivityReady( activity );
        // Completion is reported right after the ready call, so the manager advances past this
        // step immediately.
        registerSection();
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionWaitForDavisLoot";
    }
}
