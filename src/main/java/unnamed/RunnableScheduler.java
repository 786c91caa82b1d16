package unnamed;

import android.os.Handler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.ExecutionCtxt;

/**
 * Schedules and manages runnable objects which need to be executed on the UI thread.
 *
 */
public final class RunnableScheduler extends GameLifecycleAdapter {

    private final Timer timer;
    private final Handler handler;
    private final Map<Runnable, ScheduledRunnable> tasks;

    /**
     * @param handler Implementation of Android Handler object
     */
    public RunnableScheduler(final Handler handler) {
        this.handler = handler;
        timer = new Timer(true);
        tasks = new ConcurrentHashMap<Runnable, ScheduledRunnable>();
    }

    /**
     * This will cancel a specified ({@link Runnable}) repeatedly occurring task.
     *
     * @param task Runnable that will be cancelled at scheduling
     */
    public final void cancelTask(final Runnable task) {
        final ScheduledRunnable scheduled = tasks.remove(task);
        if (scheduled != null) {
            scheduled.cancel();
        }
    }

    /**
     * This will schedule a repeatedly occurring task. The given time (and its unit of measurement) is used both as the initial delay and as the period
     * between the occurrences; each occurrence is posted to the handler.
     *
     * @param task     Runnable that will be scheduled for execution
     * @param interval the time between the occurrences
     * @param unit     the unit of measurement of the interval
     */
    public final void scheduleRepeating(final Runnable task, final long interval,
            final TimeUnit unit) {
        final ScheduledRunnable scheduled = new ScheduledRunnable(task, handler);
        final long millis = TimeUnit.MILLISECONDS.convert(interval, unit);
        final ScheduledRunnable previous = tasks.put(task, scheduled);
        if (previous != null) {
            previous.cancel();
        }
        timer.scheduleAtFixedRate(scheduled, millis, millis);
    }

    /**
     * Runs the task right away when called on the UI thread, otherwise posts it to the handler.
     *
     * @param task Runnable that will be executed
     */
    public final void runOnUiThread(final Runnable task) {
        if (ExecutionCtxt.current().mode == ExecutionCtxt.Mode.UI) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * Posts the task to the handler to be executed after the given delay
     *
     * @param task        Runnable that will be scheduled for execution
     * @param delay       the amount of time before the task is executed
     * @param delayUnitOfMeasure the unit of measurement of the delay
     */
    public final void runDelayed(final Runnable task, final long delay,
            final TimeUnit delayUnitOfMeasure) {
        handler.postDelayed(task,
                TimeUnit.MILLISECONDS.convert(delay, delayUnitOfMeasure));
    }

    /** Runs the task on the UI thread: at once there, else posted to the handler. */
    public final void post(final Runnable task) {
        runOnUiThread(task);
    }

    public final void execute(final Runnable task) {
        runOnUiThread(task);
    }

    public final void submit(final Runnable task) {
        runOnUiThread(task);
    }

    /** Runs the task on the handler after the delay. */
    public final void postDelayed(final Runnable task, final long delay, final TimeUnit unit) {
        runDelayed(task, delay, unit);
    }

    public final void schedule(final Runnable task, final long delay, final TimeUnit unit) {
        runDelayed(task, delay, unit);
    }

    public final void scheduleDelayed(final Runnable task, final long delay, final TimeUnit unit) {
        runDelayed(task, delay, unit);
    }

    /** Stops a task: a repeating one is cancelled and a posted or delayed one that has not run yet is dropped. */
    public final void cancel(final Runnable task) {
        cancelTask(task);
        handler.removeCallbacks(task);
    }

    public final void removeCallbacks(final Runnable task) {
        cancel(task);
    }

    static final class ScheduledRunnable extends TimerTask {
        private final Runnable task;
        private final Handler handler;
        private final ExecutionCtxt context;
        private volatile boolean cancelled;

        /**
         * Initialize a newly created object.
         *
         * @param task    the runnable to execute on each occurrence
         * @param handler the {@link Handler} the task is posted to
         *
         */
        public ScheduledRunnable(final Runnable task, final Handler handler) {
            this.task = task;
            this.handler = handler;
            this.context = null;
        }

        /**
         * Marks the task as cancelled and cancels the timer task; a run that is already in progress is not interrupted.
         */
        @Override
        public final boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        @Override
        public final void run() {
            if (cancelled) {
                super.cancel();
            } else if (handler != null) {
                handler.post(task);
            } else if (context != null) {
                if (context.active) {
                    context.runWithin(task);
                } else {
                    cancel();
                }
            } else {
                task.run();
            }
        }
    }
}
