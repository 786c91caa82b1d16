/*
 * Tutorial step on the map screen that counts loot pickups and finishes after the second. Any
 * MapItem may be tapped. Each onLootActivate adds one to mLootCount, and reaching 2 calls
 * notifyComplete and turns the accelerometer back on.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

public class SectionMiniMartPickUpLoot extends SectionWithFrankie {

    private int mLootCount = 0;

    protected SectionMiniMartPickUpLoot(final int index) {
        super(index);
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_grab_your_loot, 0);
    }

    @Override
    public boolean userCanInteractWith(final CCMapObject mapObject) {
        // Only MapItem objects pass, so taps on buildings and other map objects are refused during
        // this step.
        return mapObject instanceof MapItem;
    }

    @Override
    public boolean onLootActivate(final MapItem loot) {
        super.onLootActivate(loot);

        // count the loot as it's picked up
        mLootCount++;

        // we need 2 pickups
        if (mLootCount >= 2) {
            // Reached on the second pickup; later pickups also pass the >= test.
            notifyComplete();

            // enable accelerometer
            Game.device().accelerometer().activate();
        }
        // Returns true after super.onLootActivate, whatever the count.
        return true;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionPickupLoot";
    }
}
