package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

public final class AlertDialogsHelper$4 implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;

    public AlertDialogsHelper$4(AlertDialogsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // This button finishes the activity. If the activity has already been collected, it does
        // nothing.
        if (helper.activityRef.get() != null) {
            helper.activityRef.get().finish();
        }
    }
}
