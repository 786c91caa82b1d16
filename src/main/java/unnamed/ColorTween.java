/*
 * Animates a target's color by linear interpolation between a start color and an end color.
 * setColors must be called first to fill the endpoints and the per-channel delta; until then,
 * start and end are both opaque white and the delta is zero.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.lorsarix.pure2D.DisplayObject;
import com.lorsarix.pure2D.uni.UniObject;

public final class ColorTween extends BaseAnimation {
    protected RgbaColor startColor   = new RgbaColor(1f, 1f, 1f, 1f);
    protected RgbaColor endColor     = new RgbaColor(1f, 1f, 1f, 1f);
    protected RgbaColor currentColor = new RgbaColor(1f, 1f, 1f, 1f);
    protected RgbaColor colorDelta   = new RgbaColor(0f, 0f, 0f, 0f);
    
    public ColorTween(Interpolator interpolator) {
        super(interpolator);
    }
    
    public final void setColors(RgbaColor start, RgbaColor end) {
        startColor.copyFrom(start);
        endColor.copyFrom(end);
        colorDelta.setValues(endColor.red - startColor.red, endColor.green - startColor.green, endColor.blue - startColor.blue, endColor.alpha - startColor.alpha);
    }
    
    /**
     * Each channel is start plus delta times factor; for example, red from 0.2 to 1.0 at factor
     * 0.5 gives 0.6. The same currentColor object is passed on every frame, and targets that are
     * neither DisplayObject nor UniObject get no color.
     */
    @Override protected final void applyProgress(float factor) {
        final float deltaA = startColor.red + colorDelta.red * factor;
        final float deltaB = startColor.green + colorDelta.green * factor;
        final float deltaC = startColor.blue + colorDelta.blue * factor;
        final float deltaD = startColor.alpha + colorDelta.alpha * factor;
        
        currentColor.setValues(deltaA, deltaB, deltaC, deltaD);
        if (target instanceof DisplayObject) {
            ((DisplayObject) target).setColor(currentColor);
        } else if (target instanceof UniObject) {
            ((UniObject) target).setColor(currentColor);
        }
        
        super.applyProgress(factor);
    }
}
