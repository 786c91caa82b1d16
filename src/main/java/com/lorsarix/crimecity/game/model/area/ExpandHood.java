/*
 * Queued edit that, when run, reloads the player area from the current game information and then
 * has the renderer build the floor again.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;

import javax.microedition.khronos.opengles.GL10;

public class ExpandHood implements GLEdit {

    @Override
    public void apply(MapViewRenderer theRend, GL10 gl) {
        final CCGameInformation info = CCGameInformation.getInstance();
        CCGameController controller = CCGameController.getInstance();
        controller.reloadPlayerArea(info.toPlayerAreaInfo());

        // The floor is created only after reloadPlayerArea returns, so it sees whatever state the
        // reload left behind.
        theRend.createFloor(gl);
    }
}
