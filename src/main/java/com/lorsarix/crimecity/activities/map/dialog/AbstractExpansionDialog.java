/*
 * Shared base for the hood-expansion dialogs: it builds a modal, dim-themed HoodDialog, keeps
 * ExpansionDialogManager.active pointing at whichever expansion dialog is on screen, and decides
 * through canExpand whether a purchase may go ahead. Subclasses call canExpand from their button
 * handlers. When it refuses, it opens the explaining dialog itself, and the go-to-hood alert it
 * can raise reports back through onClick.
 */
package com.lorsarix.crimecity.activities.map.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.popup.HoodDialog;
import com.lorsarix.crimecity.datamodel.CCHoodExpansion;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.CCNeedMoreMoneyDialog;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;

class AbstractExpansionDialog extends HoodDialog implements DialogInterface.OnClickListener {

    /**
     * Null when the hosting activity is not a MapViewActivity, because subclasses pass null in
     * that case.
     */
    protected MapViewActivity mMapViewActivity;
    protected Activity mActivity;

    protected AbstractExpansionDialog( int layout, Activity activity, MapViewActivity mapViewActivity ) {
        super(layout, R.style.Theme_Translucent_Dim, activity, mapViewActivity, DialogView.Flag.MODAL);
        this.mActivity = activity;
        this.mMapViewActivity = mapViewActivity;
    }

    /**
     * Handles the two buttons of the not-in-your-hood alert built in canExpand. Positive hands
     * result code 1005 with a type extra of 20 back to the calling activity, finishes it, and
     * closes both the alert and this dialog.
     */
    public void onClick( DialogInterface dialog, int which ) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                final Intent intent = new Intent();
                intent.putExtra("com.lorsarix.crimecity.extras.type", 20);
                mActivity.setResult(1005, intent);
                mActivity.finish();
                dialog.dismiss();
                this.dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Set in show and cleared here, so the manager refuses to stack a second expansion dialog
        // while one is open.
        ExpansionDialogManager.active = null;
    }

    @Override
    public void show() {
        ExpansionDialogManager.active = this;
        super.show();
    }

    /**
     * Returns true only when the purchase may proceed. Outside the hometown it always refuses and
     * offers to go there. With an expansion already running, a goldCost above zero is checked
     * against the player's gold, while zero means a fresh expansion was asked for, so the
     * in-progress dialog opens instead. With none running, the money cost is checked: money 900
     * against mMoneyCost 1000 refuses and shows the need-more-money dialog.
     */
    protected boolean canExpand(int goldCost) {
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        CCHoodExpansion expansionInfo = CCGameInformation.getInstance().mHoodExpansionInfo;
        boolean valid = true;

        if (CCGameController.getInstance().isHometown()) {
            if (currentlyExpanding(player)) {
                // check gold cost
                if (goldCost > 0) {
                    if (player.getGold() < goldCost) {
                        new CCNeedMoreGoldDialog(mActivity, goldCost, player.getGold()).show();
                        valid = false;
                    }
                } else {
                    new ExpansionInProgressDialog(mActivity).show();
                    valid = false;
                }
            } else // check money cost
            if (player.getMoney() < expansionInfo.mMoneyCost) {
                new CCNeedMoreMoneyDialog(mActivity, expansionInfo.mMoneyCost, player.getMoney()).show();
                valid = false;
            }
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.Theme_Translucent_Alert));
            alert.setTitle(R.string.not_in_your_hood);
            alert.setMessage(R.string.purchase_expansions_in_hood);
            alert.setNegativeButton(R.string.cancel, this);
            alert.setPositiveButton(R.string.go_to_hood, this);
            alert.create().show();
            valid = false;
        }

        return valid;
    }

    private boolean currentlyExpanding( CCActivePlayer player ) {
        return player.mExpansionTimeStarted != null;
    }
}
