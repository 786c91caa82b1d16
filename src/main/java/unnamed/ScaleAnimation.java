/*
 * Tweens a target's x and y scale linearly from a start pair to an end pair as progress is
 * applied.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * An Animation implementation that tweens a target between a start scale and an end scale.
 */
public final class ScaleAnimation extends BaseAnimation {

    protected float startX = 0f;
    protected float startY = 0f;
    protected float endX = 0f;
    protected float endY = 0f;
    /**
     * Holds end minus start, recomputed only in setRange, so the fields must be changed through
     * it.
     */
    protected PointF delta = new PointF();
    
    public ScaleAnimation(final Interpolator interpolator) {
        super(interpolator);
    }

    public void setRange(final float startX, final float startY, final float endX, final float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        delta.x = endX - startX;
        delta.y = endY - startY;
    }

    @Override
    protected void applyProgress(final float factor) {
        // Scale is start plus delta times factor: start 1, end 3 and factor 0.25 give 1.5. A null
        // target skips the scaling, but the base class still receives the progress.
        if (target != null)
            target.setScale(startX + delta.x * factor, startY + delta.y * factor);
        super.applyProgress(factor);
    }
}
