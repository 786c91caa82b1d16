package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

public final class AlertDialogsHelper$3 implements DialogInterface.OnDismissListener {
    final AlertDialogsHelper helper;

    public AlertDialogsHelper$3(AlertDialogsHelper helper) {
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
