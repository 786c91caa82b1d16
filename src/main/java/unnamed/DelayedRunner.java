package unnamed;

import android.os.Handler;

import java.util.concurrent.ConcurrentHashMap;

public class DelayedRunner {
    private static final String TAG = DelayedRunner.class.getSimpleName();
    private static int DELAY_MS = 1500;
    static private ConcurrentHashMap<Integer, DelayedTask> pendingTasks = new ConcurrentHashMap<Integer, DelayedTask>();

    /**
     * Put tasks into a ConcurrentHashMap, delay it before executing , if a new task is put in with the same
     * index, the old one will be cancelled to avoid from repeating running tasks.
     * Usage: load icon through task:
     * DelayedRunner.startDelayed(askIndex, new Runnable() {public void run() {// original job}};
     */
    public static void startDelayed(int index, Runnable task) {
        DelayedTask newTask = new DelayedTask(index, task);
        // put stores newTask and returns the old task with the same index, so it can be cancelled.
        DelayedTask oldTask = pendingTasks.put(index, newTask);
        if (oldTask != null) {
            // cancel the OLD runnable. It could already be in progress.
            oldTask.cancelled = true;
        }
        // Posts to the calling thread's Looper, so this must be called from a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(newTask, DELAY_MS);
    }

    /**
     *  Task wrapper that runs the task on a new thread unless it was cancelled
     */
    static final class DelayedTask implements Runnable {
        final Runnable task;
        private final int index;

        // needs to be volatile because it may be set by one thread and immediately consumed by another
        volatile boolean cancelled = false;

        public DelayedTask(int index, Runnable task) {
            this.task = task;
            this.index = index;
        }

        @Override
        public void run() {
            try {
                // a way of checking cancellation
                if (!cancelled) {
                    final Thread t = new Thread(new Runnable() {public void run() {task.run();}});
                    t.start();
                }
            } finally {
                // Removes the entry only if it is still this task, so a newer waiting task with the
                // same index stays stored and can be cancelled.
                pendingTasks.remove(index, this);
            }
        }

    }

}
