/*
 * Chooses and opens the right expansion dialog and shows the completion notice. The active field,
 * shared with the show and dismiss methods of AbstractExpansionDialog, holds the one expansion
 * dialog on screen.
 */
package com.lorsarix.crimecity.activities.map.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

public class ExpansionDialogManager {
    static Dialog active;

    /**
     * Returns null and shows nothing while another expansion dialog is active. Otherwise a running
     * expansion takes precedence over a maxed-out hood, which takes precedence over the offer
     * dialog.
     */
    public static Dialog showExpandDialog( final Activity activity ) {
        Dialog expandDialog = null;
        if (active == null) {
            CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;

            if (activePlayer.mExpansionTimeStarted != null)
                // expansion in progress
                expandDialog = new ExpansionInProgressDialog(activity);
            else if (expansionMaxedOut(activePlayer))
                // maxedout
                expandDialog = new ExpansionMaxedOutDialog(activity);
            else
                // ready for expansion
            expandDialog = new ExpandHoodDialog(activity);
        }

        if (expandDialog != null)
            expandDialog.show();
        return expandDialog;
    }

    private static boolean expansionMaxedOut( CCActivePlayer activePlayer ) {
        // Maxed out only when both width and length sit at the maximum; one side at max still
        // opens the offer dialog.
        int maxExpansionLevel = CCGameInformation.getInstance().mSharedGameProperties.mMaxExpansionLevel;
        return (activePlayer.mWidthExpansionLevel == maxExpansionLevel
                && activePlayer.mLengthExpansionLevel == maxExpansionLevel);
    }

    public static void showCompletedDialog( final Activity activity ) {
        if (active != null)
            active.dismiss();

        // mDidShow lets the completed dialog appear once per expansion, and ExpandHoodDialog sets
        // it back to false when a new one starts.
        if (!CCGameInformation.getInstance().mDidShow) {
            CCGameInformation.getInstance().mDidShow = true;
            new ExpansionCompleteDialog(activity).show();
        }
    }


}
