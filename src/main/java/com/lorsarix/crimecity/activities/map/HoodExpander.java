/*
 * Turns the server's reply to a finished hood expansion into changes to shared game state and the
 * map. It promotes the width or length "next" expansion info to current using the direction stored
 * on the player, replaces both next-expansion entries and the terrain grid from response fields,
 * then queues a UI command in the hood that grows the editor and shows the completion dialog half
 * a second later.
 */
package com.lorsarix.crimecity.activities.map;

import android.app.Activity;

import com.lorsarix.crimecity.activities.map.dialog.ExpansionDialogManager;
import com.lorsarix.crimecity.datamodel.CCHoodExpansion;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GLEditor;
import com.lorsarix.crimecity.ui.UICommand;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HoodExpander {

    /**
     * Change all of the data in response into changes in the model representing
     * each attribute expanded
     * @param response server response of the expansion command
     */
    public static void applyHoodExpansion(CCCommandResponse response) {

        CCGameInformation gameInfo = CCGameInformation.getInstance();
        CCActivePlayer player = gameInfo.mActivePlayer;
        CCMapCity city = CCMapCity.getInstance();

        // copy old info (set current hood info to have old "next" info)
        gameInfo.mHoodExpansionInfo = "width".equals(player.mExpansionDirection) ? gameInfo.mWidthHoodExpansionInfo : gameInfo.mLengthHoodExpansionInfo;

        // Must follow the promotion above, which reads the entries overwritten here; any direction
        // other than "width" promotes the length info.
        gameInfo.mWidthHoodExpansionInfo = getExpansion("upgrade_hood_width", response);
        gameInfo.mLengthHoodExpansionInfo = getExpansion("upgrade_hood_length", response);
        // Only the outer ArrayList type is checked by this cast; element types are not.
        gameInfo.mPlayerTerrain = (ArrayList<ArrayList<Integer>>) response.getField("player_terrain");

        city.runInHood(new UICommand() {
            @Override
            public void run(final Activity act) {
                GLEditor.expandHood();
                // The completion dialog is posted to the UI thread 500 ms after the editor
                // expands, using the activity handed to the UI command.
                Game.scheduler().runInUI(new Runnable() {

                    @Override
                    public void run() {
                        ExpansionDialogManager.showCompletedDialog(act);
                    }
                }, 500, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * The named response field is cast to a map and wrapped in a CCHoodExpansion.
     */
    private static CCHoodExpansion getExpansion(String hoodExpansionName, CCCommandResponse response) {

        @SuppressWarnings("unchecked")
        Map<String, Object> rawData = (Map<String, Object>) response.getField(hoodExpansionName);
        return new CCHoodExpansion(rawData);
    }

}
