package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

import unnamed.ActivityActions;

public final class NewVersionDownloadClickListener implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;

    public NewVersionDownloadClickListener(AlertDialogsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity is handed to ActivityActions only while it is still referenced.
        if (helper.activityRef.get() != null) {
            ActivityActions.handle(helper.activityRef.get());
        }
    }
}
