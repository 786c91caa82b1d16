package unnamed;

import android.view.View;

/**
 * Drops repeat clicks that arrive within the interval, passing the first one through to the
 * wrapped listener.
 */
public final class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0L;
    private final long intervalMillis;
    private final View.OnClickListener listener;

    public DebouncedClickListener(long intervalMillis, View.OnClickListener listener) {
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    /**
     * Default clicks to at most every second
     */
    public DebouncedClickListener(View.OnClickListener listener) {
        this(1000, listener);
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            long now = System.currentTimeMillis();
            // If it has been X amount of time since the last click and the cooldown has expired
            if (now > lastClickTime) {
                // lastClickTime stores when the cooldown ends rather than when the click happened.
                lastClickTime = now + intervalMillis;
                this.listener.onClick(view);
            } else {
                // A cooldown end more than one interval ahead means the clock went back, so the
                // click goes through and the lock is cleared.
                if ((lastClickTime - now) > intervalMillis) {
                    // Reset the click time
                    lastClickTime = 0L;
                    this.listener.onClick(view);
                } else {
                    // Reset the lock
                    lastClickTime = now + intervalMillis;
                }
            }
        }
    }
}
