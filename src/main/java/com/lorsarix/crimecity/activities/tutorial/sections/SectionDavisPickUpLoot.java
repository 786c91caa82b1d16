/*
 * Keeps the map controls disabled and lets the player tap only loot items. It completes after two
 * loot activations and re-enables the accelerometer that SectionDavisJob turned off.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

public class SectionDavisPickUpLoot extends SectionWithFrankie {

    /**
     * Counts loot activations for this section instance, starting from 0 each time the section is
     * created.
     */
    private int mLootCount = 0;

    protected SectionDavisPickUpLoot( final int index) {
        super(index);

        // when MapViewActivity is loaded properly
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        super.onActivityActivate(activity);

        // Frankie
        showFrankie(R.string.tutorial_grab_your_loot, 0);

        // disable buttons
        MapViewActivity mapViewActivity = (MapViewActivity) activity;
        mapViewActivity.enableAllViews(false);
    }

    @Override
    public boolean userCanInteractWith( final CCMapObject mapObject) {
        // items should be grab-able
        return mapObject instanceof MapItem;
    }

    @Override
    public boolean onLootActivate( final MapItem loot) {
        super.onLootActivate(loot);

        mLootCount++;
        // E.g. the first pickup raises the count to 1 and nothing else happens; the second raises
        // it to 2, which completes the section.
        if (mLootCount >= 2) {
            notifyComplete();
            // re-enable accelerometer
            Game.device().accelerometer().activate();
        }

        // Returns true for each loot activation, whether or not it completes the section.
        return true;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionPickupDavisLoot";
    }

}
