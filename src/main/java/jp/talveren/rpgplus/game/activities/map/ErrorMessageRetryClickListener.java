package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

public final class ErrorMessageRetryClickListener implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;

    public ErrorMessageRetryClickListener(AlertDialogsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes the confirmation to the activity's dialog handler, but only while the activity is
        // still referenced.
        if (helper.activityRef.get() != null) {
            helper.activityRef.get().dialogHandler.onCall();
        }
    }
}
