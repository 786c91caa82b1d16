package unnamed;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

/**
 * Runnable for polling the HoodManager for active "work"
 */
public final class WorkPollTask implements Runnable {
    /**
     * Last object shown. A new view opens only when the front of decor changes.
     */
    ClickableMapObject currentWork = null;
    final WeakReference<MapViewActivity> activityRef;
    final WorkDoneCallback callback;

    public WorkPollTask(MapViewActivity activity, WorkDoneCallback callback) {
        this.activityRef = new WeakReference<MapViewActivity>(activity);
        this.callback = callback;
    }

    /**
     * Notify the callback object when "work" has ended
     */
    private void notifyDone() {
        if (this.callback != null) {
            this.callback.onWorkDone();
        }
    }

    @Override
    public final void run() {
        // Once the activity is gone, polling stops without calling the callback.
        if (this.activityRef.get() != null) {
            MapLayer area = HoodManager.getInstance().area;
            if (area != null) {
                List<ClickableMapObject> decor = area.decor;
                // Only the first decor entry counts as the current work.
                if (decor.size() > 0) {
                    // Bring up the appropriate view whenever new work is found
                    if (this.currentWork == null || !this.currentWork.equals(decor.get(0))) {
                        this.currentWork = decor.get(0);
                        this.currentWork.show(this.activityRef.get());
                    }
                    // Recur this run method for polling intervals
                    Game.getHandlerService().postDelayed(this, 10L, TimeUnit.MILLISECONDS);
                } else {
                    // The callback runs once, when no work is left or there is no area.
                    notifyDone();
                }
            } else {
                notifyDone();
            }
        }
    }

}
