package jp.talveren.rpgplus.common.ui.animation;

import android.os.Handler;
import android.view.animation.Interpolator;

/**
 * Runnable frame/time based animator.
 * Runs through a number of frames based on {@link #setDuration(int)} and {@link #setInterval(int)}
 */
public abstract class Animator {

	/**
	 * The interpolator used on this animation
	 */
	protected Interpolator interpolator;
	/**
	 * Total number of frames to step through, based on duration & interval
	 */
	protected int totalFrames;
	/** Current frame */
    protected int currentFrame;
    private int startDelay;
    private int duration;
    /** In ms */
    protected int interval;
	private boolean running;
	/** Internal listener */
	protected AnimatorListener listener;
	final Handler handler = new Handler();
	public boolean started;
	final Runnable stepRunnable = new Runnable() {
		@Override
		public void run() {
			// A step posted before cancelCallbacks removed it does nothing if frames ran out.
			if (hasMoreFrames()) {
				// The first step moves to frame 1, so listeners never see frame 0.
				nextFrame(); // increase frame first
				if (!started) {
					started = true;
					if (listener != null) {
						listener.onAnimationStart(Animator.this);
					}
				}
				else {
					if (listener != null) {
						listener.onAnimationStep(Animator.this);
					}
				}
				if (hasMoreFrames()) {
					handler.postDelayed(stepRunnable, interval);
				}
				else {
					// Sets currentFrame to totalFrames, the count the loop stopped
					// at.
					finish();
					if (listener != null) {
						listener.onAnimationEnd(Animator.this);
					}
				}
			}
		}
	};

	/**
	 * Step to the next frame, can be overridden for more complex steps.
	 * @return current frame index
	 */
	protected int nextFrame() {
		return ++currentFrame;
	}
	
	protected final boolean hasMoreFrames() {
	    return currentFrame < totalFrames;
    }
	
	/**
	 * Cancel any callback events, doesn't trigger listener
	 */
	public final void cancelCallbacks() {
	    // Does nothing unless running, so the started flag is left as is.
	    if (running) {
            handler.removeCallbacks(stepRunnable);
            started = false;
            running  = false;
        }
	}
	
	/**
	 * Stop the animation at its final frame, shouldn't be used directly.
	 * Called internally when the final frame is reached.
	 * <br>
	 * Use {@link #cancel()} instead
	 */
	public void finish() {
        cancelCallbacks();
        currentFrame = totalFrames;
	}

	/**
	 * public method to stop any running animation.
	 * This will trigger {@link AnimatorListener#onAnimationCancel(Animator)}
	 */
	public final void cancel() {
		cancelCallbacks();
		if (listener != null) {
			listener.onAnimationCancel(this);
		}
	}

	/**
	 * @param duration in ms
	 */
	public final void setDuration(int duration) {
		this.duration = duration;
		// Example: 1000 ms at 50 ms interval gives 20 frames; with no interval the duration itself
		// is the frame count.
		totalFrames = interval > 0 ? this.duration / interval : this.duration;
	}

	/**
	 * @param interval in mseconds
	 */
	public final void setInterval(int interval) {
		this.interval = interval;
		// Setter order does not matter, as both recompute the frame count.
		totalFrames = this.interval > 0 ? this.duration / this.interval : this.duration;
	}

	public final void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/**
	 * Start the animation
	 */
	public final void start() {
		if (running) {
			// A restart fires onAnimationCancel for the run it replaces.
			cancel();
		}
		currentFrame = 0;
		running = true;
		// delay the start
		handler.postDelayed(stepRunnable, startDelay);
	}

	public static interface AnimatorListener {
		// main callbacks
		public void onAnimationStart(Animator animation);
		public void onAnimationStep(Animator animation);
		public void onAnimationEnd(Animator animation);
		// additional callback
		public void onAnimationCancel(Animator animation);
	}

	public final void setListener(AnimatorListener listener) {
		this.listener = listener;
	}
}
