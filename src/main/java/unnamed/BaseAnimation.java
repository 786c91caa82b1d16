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
        float rawProgress = duration > 0 ? Math.min(1f, elapsed / (float) duration) : 1f;
        applyProgress(interpolator != null ? interpolator.getInterpolation(rawProgress) : rawProgress);
        if (rawProgress >= 1f) {
            end();
        }
        return true;
    }

    protected void applyProgress(float progress) {
    }
}
