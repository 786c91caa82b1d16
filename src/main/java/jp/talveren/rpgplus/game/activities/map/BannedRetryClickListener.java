package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

public final class BannedRetryClickListener implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;

    public BannedRetryClickListener(AlertDialogsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Confirming forwards to the activity's dialog handler. If the activity has been
        // collected, nothing happens.
        if (helper.activityRef.get() != null) {
            helper.activityRef.get().dialogHandler.onCall();
        }
    }
}
