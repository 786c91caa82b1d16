package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

public final class RetryLoginClickListener implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;
    final AlertDialogsHelper.Callback callback;

    public RetryLoginClickListener(AlertDialogsHelper helper, AlertDialogsHelper.Callback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // With a null callback, the button does nothing beyond the dialog's own dismiss.
        if (callback != null) {
            callback.onCall();
        }
    }
}
