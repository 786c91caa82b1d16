package jp.talveren.rpgplus.game.activities.map;

import android.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * This class handles the various pop up dialogs that get spawned by the Map View Activity. The helper class
 * holds a weak reference to the activity.
 */
public final class AlertDialogsHelper {
    /**
     * A weak reference keeps the dialogs from holding the activity in memory. Every listener
     * checks get() for null before using it.
     */
    public final WeakReference<MapViewActivity> activityRef;
    public AlertDialog dialog;

    public AlertDialogsHelper(MapViewActivity activity) {
        this.activityRef = new WeakReference<MapViewActivity>(activity);
    }

    public interface Callback {

        public void onCall();
    }

    /**
     * Close current dialog.
     */
    public final void dismissDialog() {
        // The field is cleared, so a second call does nothing.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
