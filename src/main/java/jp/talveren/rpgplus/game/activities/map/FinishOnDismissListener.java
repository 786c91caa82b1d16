package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final AlertDialogsHelper helper;

    public FinishOnDismissListener(AlertDialogsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // However the dialog is dismissed, this finishes the activity if it is still referenced.
        if (helper.activityRef.get() != null) {
            helper.activityRef.get().finish();
        }
    }
}
