/*
 * Refreshes the attached countdown views on the main thread: each run updates every view and
 * reposts itself after the interval while running is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.ui.TimerTextView;

/**
 * Ticks the attached countdown texts on the main thread, once right away when started and then
 * once every interval, until stopped.
 */
public final class CountdownTimer implements Runnable {
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TimerTextView> views = new ArrayList<TimerTextView>();
    private boolean running;

    public CountdownTimer(long interval) {
        this.interval = interval;
    }

    public void attach(TimerTextView view) {
        views.add(view);
    }

    public void start() {
        // The guard stops a second start from launching a second chain of posted ticks.
        if (!running) {
            running = true;
            run();
        }
    }

    public void stop() {
        running = false;
        // Removing the pending post as well as clearing the flag means no further tick runs.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (running) {
            for (TimerTextView view : views) {
                view.updateText();
            }
            handler.postDelayed(this, interval);
        }
    }
}
