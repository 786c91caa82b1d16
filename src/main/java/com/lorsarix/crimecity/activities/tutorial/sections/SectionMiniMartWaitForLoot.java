/*
 * Tutorial step that switches the accelerometer off at start and completes once onLootDrop has
 * fired twice; SectionMiniMartPickUpLoot turns the accelerometer back on.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

public class SectionMiniMartWaitForLoot extends Section {

    private int mLootCount = 0;

    public SectionMiniMartWaitForLoot(final int index) {
        super(index);
    }

    @Override
    public void start(final Activity activity) {
        super.start(activity);

        // deactivate accelerometer
        Game.device().accelerometer().deactivate();
    }

    @Override
    public boolean onLootDrop(final MapItem loot) {
        mLootCount++;

        // Counts drops, not pickups; the second drop completes the step.
        if (mLootCount >= 2) {
            notifyComplete();
        }

        return true;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionWaitForLoot";
    }
}
