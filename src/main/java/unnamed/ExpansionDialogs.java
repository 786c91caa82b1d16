package unnamed;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Creates and controls hood expansion dialogs.
 */
public final class ExpansionDialogs {

    /**
     * Weak, so a dismissed dialog can be collected; a cleared or null reference means no dialog is
     * active.
     */
    static WeakReference<Dialog> activeDialog;

    /**
     * Creates and displays the appropriate hood expansion-related dialog.
     *
     * @param activity The activity on which to display the dialog.
     * @return A reference to the resulting dialog
     */
    public static Dialog createDialog(Activity activity) {
        // See if there's a living dialog.
        Dialog dialog = null;

        // Only one hood dialog at a time; while a live one exists nothing is created and null is
        // returned.
        if (activeDialog == null || activeDialog.get() == null) {
            PlayerStatus player = GameState.getInstance().player;
            // There's no current dialog. Make one!
            if (player.player.mExpansionTimeStarted != null) {
                dialog = new HoodExpansionInProgressDialog(activity);
            } else {
                int max = GameState.getInstance().sharedGameProperties.mMaxExpansionLevel;
                // The maxed-out dialog needs both axes at the maximum; one axis below it still
                // offers the expansion dialog.
                if (player.player.mWidthExpansionLevel == max
                        && player.player.mLengthExpansionLevel == max) {
                    dialog = new HoodExpansionMaxedOutDialog(activity);
                } else {
                    dialog = new HoodExpansionDialog(activity);
                }
            }
        } else {
            new StringBuilder("remaining active dialog: ").append(activeDialog.get().getClass().getName());
        }

        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows the hood expansion complete dialog. Will dismiss an active hood dialog if needed.
     *
     * @param activity The activity that will display the dialog.
     */
    public static void showCompletionDialog(Activity activity) {
        // Any open hood dialog is closed before the completion dialog is shown.
        if (activeDialog != null && activeDialog.get() != null) {
            activeDialog.get().dismiss();
        }

        // The refreshing flag keeps repeated completion calls from stacking dialogs; expandHood
        // clears it.
        if (!GameState.getInstance().isRefreshing) {
            GameState.getInstance().isRefreshing = true;
            new HoodExpansionCompleteDialog(activity).show();
        }
    }
}
