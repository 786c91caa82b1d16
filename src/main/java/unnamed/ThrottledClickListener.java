package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Throttle click event, to prevent users from clicking on UI too fast
 */
public class ThrottledClickListener implements android.view.View.OnClickListener {
    private static final String TAG = ThrottledClickListener.class.getSimpleName();
    private final long delayMillis; //minimum no interaction duration
    private final android.view.View.OnClickListener delegate;
    private long lastClickTime;

    public ThrottledClickListener(long miniDelayMillis, View.OnClickListener onClickListener) {
        delayMillis = miniDelayMillis;
        delegate = onClickListener;
        // Clicks are accepted only once the clock has passed this time, so the very first click
        // also needs a later timestamp than construction.
        lastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onClick(View view) {
        if (delegate != null) {
            long currentClickTime = SystemClock.elapsedRealtime();
            // Rejected clicks do not move the window, so it ends delayMillis after the last
            // accepted click.
            if (currentClickTime > lastClickTime) {
                // store the earliest time the next click is accepted
                lastClickTime = currentClickTime + delayMillis;
                delegate.onClick(view);
            }
        }
    }
}
