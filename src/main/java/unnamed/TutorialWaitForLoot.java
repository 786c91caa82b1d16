/*
 * Stops the shake detector once its activity is ready and counts isStepComplete calls.
 */
package unnamed;

import android.app.Activity;

public final class TutorialWaitForLoot extends TutorialSection {

    private int pickupCount = 0;

    public TutorialWaitForLoot(int position) {
        super(position);
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionWaitForLoot";
    }

    @Override
    public void onActivityReady(Activity activity) {
        super.onActivityReady(activity);
        Game.getCardService().shakeDetector.stop();
    }

    @Override
    public boolean isStepComplete() {
        // Counts calls, not pickups: the first call does nothing, the second and every later one
        // register; it always returns true.
        if (++pickupCount >= 2) {
            registerSection();
        }
        return true;
    }
}
