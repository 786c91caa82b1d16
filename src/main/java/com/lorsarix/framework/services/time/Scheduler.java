/*
 * Runs Runnables on the UI thread through a Handler, or repeatedly on a daemon Timer. Repeating
 * work is wrapped in a RecurringTask, which either posts to the Handler, runs inside an
 * ExecutionCtxt while that context stays active, or runs directly on the timer thread. The
 * scheduled map holds one task per Runnable, which is how cancel and rescheduling find the task to
 * stop.
 */
package com.lorsarix.framework.services.time;

import android.os.Handler;

import com.lorsarix.framework.ExecutionCtxt;
import com.lorsarix.framework.services.lifecycle.GameLifecycleStub;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class Scheduler extends GameLifecycleStub {

    private static class RecurringTask extends TimerTask {

        private final Runnable mRunnable;
        private final Handler mHandler;
        private final ExecutionCtxt mCtxt;
        /**
         * Checked at the start of run, so a run the Timer starts after cancel does no work.
         */
        private volatile boolean mCanceled;

        public RecurringTask(Runnable runnable, Handler handler) {
            mRunnable = runnable;
            mHandler = handler;
            mCtxt = null;
        }

        public RecurringTask(Runnable runnable, ExecutionCtxt ctxt) {
            mRunnable = runnable;
            mHandler = null;
            mCtxt = ctxt;
        }

        @Override
        public boolean cancel() {
            mCanceled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            // Checks cancellation first, then the Handler, then the context; only with neither
            // does the Runnable run on the timer thread itself.
            if (mCanceled)
                super.cancel();
            else if (mHandler != null)
                mHandler.post(mRunnable);
            else if (mCtxt != null)
                if (mCtxt.isActive())
                    mCtxt.runWithin(mRunnable);
                else
                    cancel();
            else
                mRunnable.run();
        }

    }

    private final Handler handler;
    private final Timer timer;
    private final Map<Runnable,RecurringTask> scheduled;

    public Scheduler(Handler handler) {
        this.handler = handler;
        // Uses a daemon timer thread, so pending tasks do not keep the process alive.
        this.timer = new Timer(true);
        this.scheduled = new ConcurrentHashMap<Runnable,RecurringTask>();
    }

    public void runInUI(Runnable runnable) {
        // When already in the UI context the Runnable runs inline; otherwise it is queued on the
        // handler.
        if (ExecutionCtxt.get().getMode() == ExecutionCtxt.Mode.UI)
            runnable.run();
        else
            handler.post(runnable);
    }

    public void runInUI(Runnable runnable, long delay, TimeUnit units) {
        // The delay is converted to milliseconds with truncation; for example, 1500 microseconds
        // becomes 1 ms.
        handler.postDelayed(runnable, TimeUnit.MILLISECONDS.convert(delay, units));
    }

    public void repeatInCtxt(Runnable runnable, ExecutionCtxt ctxt, long atInterval, TimeUnit unit) {
    }

    public void repeat(Runnable runnable, long atInterval, TimeUnit unit) {
        _repeat(runnable, null, atInterval, unit);
    }

    public void repeatInUI(Runnable runnable, long atInterval, TimeUnit unit) {
        _repeat(runnable, handler, atInterval, unit);
    }

    /**
     * Repeats at fixed rate, first run after one interval. Scheduling the same Runnable again
     * cancels the older task.
     */
    private void _repeat(Runnable runnable, Handler handler, long atInterval, TimeUnit unit) {
        final RecurringTask task = new RecurringTask(runnable, handler);
        // Example: 2 seconds becomes 2000 ms, used as both the first delay and the period. A value
        // that converts to 0 makes scheduleAtFixedRate throw IllegalArgumentException.
        final long interval = TimeUnit.MILLISECONDS.convert(atInterval, unit);
        // put returns the task previously mapped to this Runnable, and that task is cancelled so
        // two copies never run together.
        final RecurringTask previous = scheduled.put(runnable, task);
        if (previous != null) {
            previous.cancel();
        }
        timer.scheduleAtFixedRate(task, interval, interval);
    }

    public void cancel(Runnable runnable) {
        final RecurringTask task = scheduled.get(runnable);
        if (task != null) {
            task.cancel();
            scheduled.remove(runnable);
        }
    }

}
