/*
 * Guides the player to one character on the map. Frankie shows the instruction, the map controls
 * and accelerometer are switched off, and the character returned by findDavis gets an arrow icon
 * while the camera centers on it. Only that character is interactable, and onComplete removes its
 * icon.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

public class SectionDavisJob extends SectionWithFrankie {

    /**
     * Null when findDavis finds nothing; then no icon is set, no camera move happens and
     * onComplete has nothing to remove.
     */
    private CCCharacter mDavis;

    protected SectionDavisJob( final int index) {
        super(index);

        // target Activity
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate( final Activity activity) {
        // The accelerometer switched off below stays off until SectionDavisPickUpLoot turns it
        // back on after the second loot pickup.
        super.onActivityActivate(activity);

        // Frankie
        showFrankie(R.string.tutorial_tap_him_and_knock_his_lights_out, 0);
        // disable accelerometer manually
        Game.device().accelerometer().deactivate();

        // disable buttons
        MapViewActivity mapViewActivity = (MapViewActivity) activity;
        mapViewActivity.enableAllViews(false);

        // set icon to customer
        mDavis = CCMapCity.getInstance().findDavis();

        if (mDavis != null) {
            mDavis.setIconImages(R.drawable.arrow_down_nuf_gl);

            // center
            CCCamera.getInstance().centerCameraOver(mDavis);
        }
    }

    @Override
    public boolean userCanInteractWith( final CCMapObject mapObject) {
        // Identity check against the stored character, so every other map object is refused while
        // this section is current.
        return mapObject == mDavis;
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (mDavis != null) {
            mDavis.removeIconImages();
        }
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionDavisJob";
    }

}
