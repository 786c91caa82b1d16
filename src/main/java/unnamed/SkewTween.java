/*
 * Animates a DisplayObject's skew, interpolating linearly between a start pair and an end pair as
 * progress runs.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.lorsarix.pure2D.DisplayObject;

public final class SkewTween extends BaseAnimation
{
    protected float startX;
    protected float startY;
    protected float endX;
    protected float endY;
    protected PointF delta;

    public SkewTween(Interpolator interpolator)
    {
        super(interpolator);

        this.startX = 0.0F;
        this.startY = 0.0F;
        this.endX = 0.0F;
        this.endY = 0.0F;
        this.delta = new PointF();
    }

    public final void setEndpoints(float startX, float startY, float endX, float endY)
    {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // The delta is cached here, so the endpoints must be set through this method for
        // applyProgress to use them.
        this.delta.x = (endX - startX);
        this.delta.y = (endY - startY);
    }

    @Override
    protected final void applyProgress(float value)
    {
        if ((this.target instanceof DisplayObject))
            ((DisplayObject)this.target).setSkew(this.startX + value * this.delta.x, this.startY + value * this.delta.y);

        super.applyProgress(value);
    }
}
