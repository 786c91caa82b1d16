/*
 * Checks whether the player may start a hood expansion and, when not, shows the dialog that says
 * why. The same object answers the Yes and No buttons, both its own and those of the not-in-hood
 * alert it builds. show() and dismiss() keep ExpansionDialogs.activeDialog set to this dialog
 * while it is showing and cleared once it is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.HoodExpansion;

class ExpansionPurchaseDialog extends MapSafeDialog implements DialogInterface.OnClickListener {
    /**
     * Held weakly so an open dialog does not keep its activity alive; every use checks for null
     * and isFinishing before touching the activity.
     */
    public final WeakReference<Activity> activityRef3;

    protected ExpansionPurchaseDialog(int contentViewId, Activity activity) {
        super(contentViewId, R.style.Theme_Translucent_Dim, activity, BaseDialog.WindowFlag.MODAL);
        activityRef3 = new WeakReference<>(activity);
    }

    /**
     * Handles the Yes and No button presses within this class
     */
    @Override
    public void onClick(DialogInterface dialog, int button) {
        final Activity activity = activityRef3.get();

        // If the activity is gone or finishing, a click of either button only dismisses this
        // dialog.
        if (activity != null && !activity.isFinishing()) {
            switch (button) {
            case DialogInterface.BUTTON_POSITIVE:

                final Intent hoodIntent = new Intent();

                hoodIntent.putExtra("jp.talveren.rpgplus.extras.type", 20);
                // The positive answer returns result code 1005 with an extra of type 20 to the
                // caller and closes the activity. canPurchaseExpansion registers this same
                // listener on its alert, so that alert's go_to_hood button ends up here too.
                activity.setResult(1005, hoodIntent);
                activity.finish();
                // The clicked dialog, which may be the alert, is dismissed, and so is this one.
                dialog.dismiss();
                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // No - just kill the dialog
                dialog.dismiss();
                break;
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clears the shared reference that show() set.
        ExpansionDialogs.activeDialog = null;
    }

    @Override
    public void show() {
        // Set before super.show() so the reference is in place by the time the dialog appears.
        ExpansionDialogs.activeDialog = new WeakReference<>(this);

        super.show();
    }

    /**
     * Returns true in two cases: no expansion is running and the player's money covers the primary
     * expansion's money cost, or one is running and the player's gold is at least a positive
     * preBuildTime. Most false results first show a dialog saying why. Example: an expansion is
     * running, preBuildTime is 5 and gold is 3, so NeedMoreGoldDialog(5, 3) shows and the method
     * returns false.
     */
    protected final boolean canPurchaseExpansion(int preBuildTime) {

        final Activity activity = activityRef3.get();

        if (activity == null || activity.isFinishing()) {
            return false;
        }

        final PlayerStats playerStats = GameState.getInstance().player;
        final HoodExpansion expansion = GameState.getInstance().primaryHoodExpansion;

        // Outside the hood an alert offers to go there, with this object as its listener, and
        // false comes back before any funds are checked.
        if (!GameSessionManager.getInstance().isInHood()) {
            final UncrashableAlertDialogBuilder alertDialogBuilder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert));

            alertDialogBuilder.setTitle(R.string.not_in_your_hood);
            alertDialogBuilder.setMessage(R.string.purchase_expansions_in_hood);
            alertDialogBuilder.setNegativeButton(R.string.cancel, this);
            alertDialogBuilder.setPositiveButton(R.string.go_to_hood, this);

            alertDialogBuilder.create().show();
            return false;
        }

        boolean canPurchase;

        // Is an expansion already in progress?
        if (playerStats.player.mExpansionTimeStarted != null) {
            // A running expansion blocks a new purchase unless a positive preBuildTime can be paid
            // in gold.
            canPurchase = false;
            // Is there a time based prebuild?
            if (preBuildTime > 0) {
                // Do we have enough gold to do it instantly?
                if (playerStats.getGold() < preBuildTime) {
                    new NeedMoreGoldDialog(activity, preBuildTime, playerStats.getGold()).show();
                } else {
                    canPurchase = true;
                }
            } else {
                new HoodExpansionInProgressDialog(activity).show();
            }
        } else {
            if (expansion != null) {
                canPurchase = true;

                // Check for money
                if (playerStats.getMoney() < expansion.mMoneyCost) {
                    // money cost
                    new NeedMoreMoneyDialog(activity, expansion.mMoneyCost, playerStats.getMoney()).show();
                    canPurchase = false;
                }
            } else {
                // No primary expansion defined, so the method returns false with no dialog.
                canPurchase = false;
            }
        }

        return canPurchase;
    }
}
