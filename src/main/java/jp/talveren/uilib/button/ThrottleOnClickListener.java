/*
 * Click listener that drops clicks arriving within a fixed window after the last accepted click.
 */
package jp.talveren.uilib.button;

import android.os.SystemClock;
import android.view.View;

/**
 *
 * Throttles onClicks.
 *
 */
public abstract class ThrottleOnClickListener implements View.OnClickListener {
    private final long disabledDuration;
    private long nextAllowedClickTime;
    private static final String TAG = ThrottleOnClickListener.class.getSimpleName();

    public ThrottleOnClickListener () {
        this(1000);
    }

    /**
     * Private, so every instance uses the 1000 ms window.
     */
    private ThrottleOnClickListener(long disabledDuration) {
        this.disabledDuration = disabledDuration;
        // Starting at creation time means a click in the same millisecond as construction is
        // dropped.
        this.nextAllowedClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // clicks arriving before nextAllowedClickTime are dropped
        if (currentTime > nextAllowedClickTime) {
            // Example: with a 1000 ms window, a click accepted at 5000 means a click at 6000 is
            // dropped, because the check is strict, and one at 6001 passes.
            nextAllowedClickTime = currentTime + disabledDuration;
            doOnClick(v);
        }
    }

    protected abstract void doOnClick(View v);
}
