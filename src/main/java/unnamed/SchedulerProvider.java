package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler that event bus subscribers are called on: the main thread, where they may touch
 * their views.
 */
public final class SchedulerProvider {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    private SchedulerProvider() {
    }

    public static Scheduler defaultScheduler() {
        return MAIN_THREAD;
    }
}
