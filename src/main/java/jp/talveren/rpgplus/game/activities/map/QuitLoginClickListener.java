package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

public final class QuitLoginClickListener implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;

    public QuitLoginClickListener(AlertDialogsHelper helper) {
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
