/*
 * Asks the server to expand the hood in a given direction with an "expand_area" command, showing a
 * wait dialog from construction until either callback closes it. Before sending, it stores the
 * direction on the active player and saves the current grid size to preferences. On success it
 * stamps the expansion start time, then either shows the expansion dialog when started from the
 * map or sets result code 1005 with type extra 20 and finishes any other activity. On error it
 * shows the server's message, or a generic one when the message is empty.
 */
package com.lorsarix.crimecity.activities.map;

import android.app.Activity;
import android.content.Intent;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.dialog.ExpansionDialogManager;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.Date;

public class ExpandHoodCommand implements CommandProtocol {

    /**
     * Used for dialogs, strings and the result; kept until the server replies.
     */
    private Activity mActivity;

    public ExpandHoodCommand(Activity currentActivity, String expansionDirection) {
        mActivity = currentActivity;
        WaitDialog.show(mActivity);
        CCGameInformation gameInfo = CCGameInformation.getInstance();
        CCActivePlayer player = gameInfo.mActivePlayer;
        // HoodExpander later reads this direction to decide which next-expansion info becomes
        // current.
        player.mExpansionDirection = expansionDirection;
        persistGridSize();
        // The command is not stored; this object is passed as its callback.
        new CCCommand("expand_area", "profile.profile", CCCommand.makeParams(expansionDirection), true, null, this);
    }

    @Override
    public void onCommandError(CCCommandResponse response, String error, String errortype) {
        WaitDialog.close();
        if (!"".equals(error)) {
            ErrorAlert.displayGenericError(error, mActivity);
        } else {
            ErrorAlert.displayGenericError(mActivity.getString(R.string.generic_server_error), mActivity);
        }
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        WaitDialog.close();
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        // Uses the game clock rather than the system clock.
        player.mExpansionTimeStarted = new Date(Game.time().inMillis());

        if (mActivity instanceof MapViewActivity) { //expanding hood
            ExpansionDialogManager.showExpandDialog(mActivity);
        } else {
            Intent i = new Intent();
            i.putExtra("com.lorsarix.crimecity.extras.type", 20);
            mActivity.setResult(1005, i);
            mActivity.finish();
        }
    }

    /**
     * Width is the number of terrain rows times 4 and height the first row's length times 4, so 10
     * rows of 12 store 40 and 48; an empty terrain list throws at get(0).
     */
    private void persistGridSize() {
        CCGameInformation gameInfo = CCGameInformation.getInstance();

        // Grab references to the shared preferences, and edit them
        Game.preferences().startEdit()
                .putInt("hoodWidth", gameInfo.mPlayerTerrain.size() * 4)
                .putInt("hoodHeight", gameInfo.mPlayerTerrain.get(0).size() * 4)
                .commit();
    }
}
