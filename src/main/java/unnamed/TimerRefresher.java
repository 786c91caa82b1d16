package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;

/**
 * Refreshes every timer text view in the visible children of an adapter view once per second while
 * started.
 */
public final class TimerRefresher {
    private static final int TIMER_TEXT_ID = ResourceLookup.getResourceId(ResourceLookup.idClass, "timer_text");

    // The resource id of the container for the timer text view.
    private static final int TIMER_ID = ResourceLookup.getResourceId(ResourceLookup.idClass, "timer");

    private final Handler handler;
    private final int intervalMillis;
    /**
     * Weakly held so a running refresher does not keep the list alive; when it is collected, the
     * loop stops by itself.
     */
    private final WeakReference<AdapterView> viewRef;
    private final int[] childIds;

    /**
     * Initializes the timer and sets up the expected child structure for view recycling.
     *
     * @param parent The adapter view whose visible children hold the timers.
     */
    public TimerRefresher(final AdapterView parent) {
        // Defaults to one container per child, the view with the "timer" id.
        this(parent, TIMER_ID);
    }

    /**
     * Initializes the timer and sets up the expected child structure for view recycling.
     *
     * @param parent The adapter view whose visible children hold the timers.
     * @param childIds Ids of the containers inside each child that hold a timer text view.
     */
    public TimerRefresher(final AdapterView parent, final int... childIds) {
        this.viewRef = new WeakReference<AdapterView>(parent);
        this.intervalMillis = 1000;
        this.childIds = childIds;

        // Refreshes always run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            final AdapterView view = viewRef.get();

            if (view != null) {
                // The next tick is posted before the update, so the loop keeps running even if
                // updating throws; it ends only via stop() or collection of the view.
                handler.postDelayed(refreshRunnable, intervalMillis);

                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);

                    for (int childId : childIds) {
                        // Every child must hold each container id; a missing container throws
                        // here, while a missing timer text is skipped.
                        FormattingTimerTextView timerText = ((FormattingTimerTextView) child.findViewById(childId).findViewById(TIMER_TEXT_ID));

                        if (timerText != null) {
                            timerText.refreshText();
                        }
                    }
                }
            }
        }
    };

    /**
     * Starts the runnable that refreshes all previously visible views.  Only FormattingTimerTextView will be updated.
     */
    public final void start() {
        // Removing first keeps repeated start() calls from running several refresh loops at once.
        this.handler.removeCallbacks(this.refreshRunnable);
        this.handler.post(this.refreshRunnable);
    }

    /**
     * Stops the runnable that refreshes all of the views.
     */
    public final void stop() {
        this.handler.removeCallbacks(this.refreshRunnable);
    }
}
