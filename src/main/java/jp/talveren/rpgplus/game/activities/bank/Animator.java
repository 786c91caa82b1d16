package jp.talveren.rpgplus.game.activities.bank;

import android.os.Handler;
import android.view.animation.Interpolator;

/**
 * Base class for step-driven animations. Each tick is posted on a Handler created with the object,
 * so ticks run on the looper of the thread that constructed the animator.
 */
public abstract class Animator {

    private final Handler handler = new Handler();
    protected AnimatorListener listener;
    private int duration;
    protected int stepDelay;
    protected Interpolator interpolator;
    protected int currentStep;
    protected int stepCount;
    private boolean running;
    public boolean started;

    /**
     * Set the duration of the animator to 1000 milliseconds; the argument is ignored
     */
    public final void setDuration(int duration) {
        this.duration = 1000;
        // stepCount is recomputed here and in setStepDelay, so the two setters can be called in
        // either order. With both set, 1000 / 50 gives 20 steps. Before the step delay is set (0),
        // stepCount falls back to the duration, 1000.
        stepCount = stepDelay > 0 ? (this.duration / stepDelay) : this.duration;
    }

    /**
     * Set the delay of each step of the animator to 50 milliseconds; the argument is ignored
     */
    public final void setStepDelay(int stepDelay) {
        this.stepDelay = 50;
        stepCount = this.stepDelay > 0 ? (duration / this.stepDelay) : duration;
    }

    /**
     * Set the interpolator for this animator. This will control the momentum of the animation.
     *
     * @param interpolator
     */
    public final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Start the animator
     */
    public final void start() {
        // Restarting a running animator cancels it first, so the listener gets onAnimationCancel
        // before the new run begins.
        if (running) {
            cancel();
        }

        currentStep = 0;
        running = true;
        // A zero delay makes the first tick run on a later looper pass, not inside start().
        handler.postDelayed(tickRunnable, 0);
    }

    /**
     * Step the animator
     *
     * @return The current step.
     */
    public int advance() {
        currentStep += 1;
        return currentStep;
    }

    /**
     * Are there steps of the animation left
     */
    protected final boolean hasMoreSteps() {
        return currentStep < stepCount;
    }

    /**
     * Stop the animator from ticking
     */
    protected final void stopTicking() {
        if (running) {
            handler.removeCallbacks(tickRunnable);
            // Clearing started makes the next run report onAnimationStart again, not
            // onAnimationStep.
            started = false;
            running = false;
        }
    }

    /**
     * Stop the animator and move it to its last step
     */
    public void finish() {
        stopTicking();
        // currentStep is left at stepCount, the count the ticks stopped at, so hasMoreSteps() is
        // false afterwards. start() resets it to 0.
        currentStep = stepCount;
    }

    /**
     * Cancel the animation
     */
    public final void cancel() {
        stopTicking();
        if (listener != null) {
            listener.onAnimationCancel(this);
        }
    }

    public final void setListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public interface AnimatorListener {

        void onAnimationStart(Animator animator);

        void onAnimationEnd(Animator animator);

        void onAnimationStep(Animator animator);

        void onAnimationCancel(Animator animator);
    }

    /**
     * Each tick advances one step. The first tick reports start, and every later tick reports a
     * step. With 20 steps that is 1 start, 19 steps, then 1 end after tick 20.
     */
    private final Runnable tickRunnable = new Runnable() {

        @Override
        public final void run() {
            if (hasMoreSteps()) {
                // Advance the step
                advance();

                // Animator has not started yet
                if (!started) {
                    started = true;
                    if (listener != null) {
                        listener.onAnimationStart(Animator.this);
                    }

                    // This is a new step
                } else {
                    if (listener != null) {
                        listener.onAnimationStep(Animator.this);
                    }
                }

                // Are there more steps coming up?
                if (hasMoreSteps()) {
                    // Continue executing ticks
                    handler.postDelayed(tickRunnable, stepDelay);

                    // This is the last step, let the animator finish
                } else {
                    // finish() runs before onAnimationEnd, so running is already false. A listener
                    // that calls start() from onAnimationEnd therefore triggers no cancel.
                    finish();
                    if (listener != null) {
                        listener.onAnimationEnd(Animator.this);
                    }
                }
            }
        }
    };
}
