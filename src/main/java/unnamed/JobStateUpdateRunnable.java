/*
 * Runnable that calls updateJobState(true) on the given map activity when run; it also keeps the
 * JobQueue it was built with.
 */
package unnamed;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class JobStateUpdateRunnable implements Runnable {
    final MapViewActivity activity;
    final JobQueue owner;

    public JobStateUpdateRunnable(JobQueue abstractjobqueue, MapViewActivity mapviewactivity) {
        owner = abstractjobqueue;
        activity = mapviewactivity;
    }

    @Override
    public final void run() {
        activity.updateJobState(true);
    }
}
