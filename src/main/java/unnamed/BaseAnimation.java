package unnamed;

import android.view.animation.Interpolator;

import com.lorsarix.pure2D.Manipulatable;
import com.lorsarix.pure2D.animators.Animator;

/**
 * A tween: runs for its duration once started and hands each frame the eased progress, from 0 to
 * 1, through {@link #applyProgress(float)}; a null interpolator eases linearly.
 */
public abstract class BaseAnimation extends Animator {
    protected final Interpolator interpolator;
    protected Manipulatable target;
    protected int duration;
    /** Relative mode: each frame moves the target by the change since the last frame. */
    protected boolean relative;
    /** The un-eased progress of the current frame. */
    protected float rawProgress;
    /** The eased progress of the previous frame. */
    protected float lastProgress;

    protected BaseAnimation(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setTarget(Manipulatable target) {
        super.setTarget(target);
        this.target = target;
    }

    @Override
    public boolean update(int deltaTime) {
        if (!super.update(deltaTime)) {
            return false;
        }
        rawProgress = duration > 0 ? Math.min(1f, elapsed / (float) duration) : 1f;
        applyProgress(interpolator != null ? interpolator.getInterpolation(rawProgress) : rawProgress);
        if (rawProgress >= 1f) {
            end();
        }
        return true;
    }

    /**
     * Subclasses apply the frame first and call this last, so that lastProgress still holds the
     * previous frame's progress while they use it.
     */
    protected void applyProgress(float progress) {
        lastProgress = progress;
    }

    public void reset(Object... params) {
        running = false;
        elapsed = 0;
        lastProgress = 0;
    }
}
