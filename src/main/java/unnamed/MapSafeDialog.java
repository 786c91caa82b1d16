/*
 * Dialog base that reports to the map screen when it opens and closes. show passes false to
 * setMapInteractive and true to setDialogShowing, and dismiss passes the opposite values. The
 * activity is held weakly, and the updates are skipped when it is gone, finishing or not a
 * MapViewActivity.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public class MapSafeDialog
extends BaseDialog {
    /**
     * Weak, so an open dialog does not keep a destroyed activity reachable; every use must allow
     * for get() returning null.
     */
    protected final WeakReference<Activity> activityRef;

    protected MapSafeDialog(int layoutResId, int themeResId, Activity activity, BaseDialog.WindowFlag ... windowFlags) {
        super(layoutResId, themeResId, activity, windowFlags);
        this.activityRef = new WeakReference<Activity>(activity);
    }

    protected MapSafeDialog(int layoutResId, Activity activity, BaseDialog.WindowFlag ... windowFlags) {
        super(layoutResId, activity, windowFlags);
        this.activityRef = new WeakReference<Activity>(activity);
    }

    // Updates the map screen when this dialog opens (false) or closes (true), unless a tutorial is running
    private void setMapActive(boolean active) {
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof MapViewActivity) {
            MapViewActivity mapViewActivity = (MapViewActivity)activity;
            if (mapViewActivity != null && !TutorialManager.getInstance().active) {
                mapViewActivity.setMapInteractive(active);
                mapViewActivity.setDialogShowing(!active);
                return;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.setMapActive(true);
        // A subclass that implements Runnable and was posted to the handler service has that
        // pending callback removed, so it cannot run after dismiss.
        if (this instanceof Runnable) {
            Game.getHandlerService().removeCallbacks((Runnable)this);
        }
    }

    @Override
    public void show() {
        this.setMapActive(false);
        super.show();
    }
}
