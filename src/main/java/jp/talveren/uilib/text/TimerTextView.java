/*
 * Shows the time left until endTime as text and refreshes it on a repeating Handler post.
 * startTicking posts TickRunnable, which calls refreshText and reposts itself every interval until
 * ticking stops. refreshText clamps the remaining time at 0, updates the text through the
 * overridable formatTime, and notifies the listeners. At zero it stops ticking and, when an end
 * time was set, fires the time-up listener. AdapterTimerUpdater instead refreshes timer views
 * found in an AdapterView's visible rows from a single main-thread loop. The format constants take
 * day, hour, minute and second as positional arguments 1 to 4.
 */
package jp.talveren.uilib.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

public class TimerTextView extends CustomTextView {
	/**
	 * Wall-clock milliseconds by default, compared against currentTime(). -1 means no end time:
	 * the view shows formatTime(0) and no time-up event fires.
	 */
	public long endTime = -1L;
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	private int interval = 1000;
	
	private Handler handler;
	private final TickRunnable ticker = new TickRunnable();
	private String endText;

	public TimerTextView(Context context) {
		super(context);
		initHandler();
	}
	
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}
	
	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHandler();
	}


	/**
	 * Override when you need another format than the remaining milliseconds.
	 */
	public String formatTime(long timeLeft) {
		return Long.toString(timeLeft);
	}

	
	/**
	 * Clock used by refreshText; an override must use the same time base as endTime.
	 */
	protected long currentTime() {
		return System.currentTimeMillis();
	}
	
	public interface OnTimeUpListener {
		void onTimeUp();
	}
	public OnTimeUpListener timeUpListener;
	public final void setOnTimeUpListener(OnTimeUpListener listener) {
		this.timeUpListener = listener;
	}

	public interface OnTimeChangedListener {
		void onTimeChanged(long timeLeft);
	}
	public OnTimeChangedListener timeChangedListener;
	public final void setOnTimeChangedListener(OnTimeChangedListener listener) {
		this.timeChangedListener = listener;
	}

	
	/**
	 * Start ticking with the given interval in ms.
	 * The interval must be at least 10 ms.
	 */
	public final void startTicking(int intervalMs) {
		// Rejects intervals under 10 ms before any state changes.
		if (intervalMs < 10) {
			throw new IllegalArgumentException("Timer interval below 10ms is not reasonable");
		}

		this.interval = intervalMs;

		ticker.running = true;
		// Dropping any pending post first keeps repeated calls from running two tick chains at
		// once.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}
	
	private void initHandler() {
		// The Handler is bound to the looper of the thread that builds the view.
		handler = new Handler();
	}
	
	final class TickRunnable implements Runnable {
		boolean running = false;
		@Override
		public final void run() {
			if (running) {
				refreshText();
				// This repost still happens when refreshText has just stopped ticking; the running
				// check on the next run ends the chain.
				handler.postDelayed(this, interval);
			}
		}
	}
	
	/**
	 * Update the timer text and listeners with the current time.
	 * Call this to display a different text after changing endTime
	 * or to force a refresh.
	 */
	public final void refreshText() {
		long timeLeft = endTime - currentTime();
		if (timeLeft < 0) {
			timeLeft = 0;
		}

		String newText = formatTime(timeLeft);
		// Skips setText when the text is unchanged; a null result is always passed to setText.
		if (newText == null || ! newText.equals(getText())) {
			setText(newText);
		}

		if (timeChangedListener != null) {
			// Called on every refresh, even when the shown text did not change.
			timeChangedListener.onTimeChanged(timeLeft);
		}
		
		if (timeLeft <= 0) {
			stopTicking();
			// Reaching zero without an end time set (-1) only stops ticking, with no event.
			if (endTime != -1) {
				if (timeUpListener != null) {
					timeUpListener.onTimeUp();
				}
				if (endText != null) {
					// Set after the time-up listener runs, so it replaces the formatted zero text.
					setText(endText);
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTicking();
	}

	public final void stopTicking() {
		ticker.running = false;
		// In case ticker had already been posted, the removeCallbacks(Runnable) is not enough
		handler.removeCallbacks(ticker);
	}

	public static final class AdapterTimerUpdater {
		/**
		 * Held weakly so the updater does not keep the AdapterView alive; once it is collected,
		 * run stops reposting.
		 */
		final WeakReference<AdapterView> adapterRef;
		final int intervalMs;
		final Handler handler;
		final int[] viewIds;
		public AdapterTimerUpdater(AdapterView adapter, int intervalMs, int... viewIds) {
			this.adapterRef = new WeakReference<AdapterView>(adapter);
			this.intervalMs = intervalMs;
			this.viewIds = viewIds;
			
			handler = new Handler(Looper.getMainLooper());
		}
		final Runnable updateRunnable = new Runnable() {
			@Override
			public final void run() {
				final AdapterView adapter = adapterRef.get();
				if (adapter != null) {
					// Reposted before refreshing, so the loop continues at a steady interval while
					// the adapter view exists.
					handler.postDelayed(this, intervalMs);
					for(int i = 0; i < adapter.getChildCount(); i++) {
						View child = adapter.getChildAt(i);
						for(int id : viewIds) {
							// Only visible children are searched, and any view found with these
							// ids must be a TimerTextView or the cast throws.
							TimerTextView timerTextView = (TimerTextView) child.findViewById(id);
							if (timerTextView != null) {
								timerTextView.refreshText();
							}
						}
					}
				}
			}
		};
		public final void start() {
			// Removing first keeps repeated start calls from creating parallel update loops.
			handler.removeCallbacks(updateRunnable);
			handler.post(updateRunnable);
		}
		public final void stop() {
			handler.removeCallbacks(updateRunnable);
		}
	}

	
	/* Pattern for native Android format */
    public static final String DAY_FORMAT = "%1$dd";
    public static final String HOUR_FORMAT = "%2$02dh";
    public static final String MIN_FORMAT = "%3$02dm";
    public static final String SEC_FORMAT = "%4$02ds";
    
    /* Pattern format shortened */
    public static final String DAY_FORMAT_SHORT = "%1$d";
    public static final String HOUR_FORMAT_SHORT = "%2$02d";
    public static final String MIN_FORMAT_SHORT = "%3$02d";
    public static final String SEC_FORMAT_SHORT = "%4$02d";
    
    /* Combination */
    public static final String HOUR_MIN_SEC_FORMAT = HOUR_FORMAT+":"+MIN_FORMAT+":"+SEC_FORMAT;
    /**
     * String.format with days 2, hours 3, minutes 4 and seconds 5 gives "2d:03h:04m:05s";
     * HOUR_MIN_SEC_FORMAT with the same arguments ignores the days and gives "03h:04m:05s".
     */
    public static final String DAY_HOUR_MIN_SEC_FORMAT = DAY_FORMAT+":"+HOUR_FORMAT+":"+MIN_FORMAT+":"+SEC_FORMAT;

}
