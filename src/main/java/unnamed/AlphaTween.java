/*
 * Fades a target's alpha linearly between two values as the animation advances, writing the result
 * to either of two supported target types before passing the progress on to the base animation.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.lorsarix.pure2D.DisplayObject;
import com.lorsarix.pure2D.uni.UniObject;

public final class AlphaTween extends BaseAnimation {

    protected float startAlpha = 0f;
    protected float endAlpha = 0f;
    protected float alphaDelta = 0f;

    public AlphaTween(Interpolator interpolator) {
        super(interpolator);
    }

    /**
     * Until this is called, all three fields are 0, so the tween holds alpha at 0.
     */
    public void setRange(float startAlpha, float endAlpha) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.alphaDelta = this.endAlpha - this.startAlpha;
    }

    @Override
    protected void applyProgress(float progress) {
        // Alpha is start + delta * progress; for example, a range of 0.2 to 1.0 at progress 0.5
        // gives 0.2 + 0.8 * 0.5 = 0.6. Other target types are left unchanged, but super still
        // runs.
        if (target instanceof DisplayObject) {
            ((DisplayObject) target).setAlpha(startAlpha + alphaDelta * progress);
        } else {
            if (target instanceof UniObject) {
                ((UniObject) target).setAlpha(startAlpha + alphaDelta * progress);
            }
        }

        super.applyProgress(progress);
    }

}
