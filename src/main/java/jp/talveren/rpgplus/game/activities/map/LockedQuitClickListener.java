package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;

import unnamed.GameSessionManager;

/**
 * Invalidate game session.
 */
public final class LockedQuitClickListener implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;

    public LockedQuitClickListener(AlertDialogsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The session ends even if the activity has been collected. Finishing happens only when
        // the activity is still referenced.
        GameSessionManager.getInstance().endSession();
        if (helper.activityRef.get() != null) {
            helper.activityRef.get().finish();
        }
    }
}
