/*
 * Moves a target along a straight offset while swinging it sideways in a sine wave whose height
 * runs from minRadius to maxRadius. setOffset or setPolarOffset stores the offset's length and the
 * sine and cosine of its direction. applyProgress builds a point with x along the offset and y
 * across it, then rotates it by those stored values. It then either moves the target by the change
 * since the last frame or places it at the origin plus the point.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * ArcMotion moves the target in waves along an offset,
 * Also support applying an Interpolator to control the radius changes.
 */
public final class ArcMotion extends BaseAnimation {
    public static final int DEFAULT_WAVE_NUM = 2;
    public static final int DEFAULT_RADIUS = 10;

    /**
     * Last rotated point; relative mode moves the target by the difference from it, so reset
     * zeroes it before a rerun.
     */
    private float lastX;
    private float lastY;

    protected Interpolator interpolator;

    protected float originX = 0;

    protected float originY = 0;

    protected PointF offset = new PointF();
    protected int waveCount = DEFAULT_WAVE_NUM;
    protected float minRadius = DEFAULT_RADIUS;
    protected float maxRadius = DEFAULT_RADIUS;
    /**
     * Stays 0 until setRadiusRange runs, so until then the radius is fixed at minRadius.
     */
    private float radiusSpan;

    // for calculation
    protected float length = 0;
    protected float angle;
    protected float sinAngle;
    protected float cosAngle;

    public ArcMotion(Interpolator interpolator) {
        super(interpolator);
    }

    /**
     * Until this runs, length, sinAngle and cosAngle are all 0, so every computed point is (0, 0).
     */
    public final void setOffset(float x, float y) {
        offset.x = x;
        offset.y = y;

        // precal
        length = (float) Math.sqrt(offset.x * offset.x + offset.y * offset.y);
        angle = (float) Math.atan2(offset.y, offset.x);
        sinAngle = (float) Math.sin(angle);
        cosAngle = (float) Math.cos(angle);
    }

    public final void setPolarOffset(float length, int angleInDegree) {
        // Degrees to radians: length 50 at 90 degrees gives an offset of about (0, 50).
        float radian = angleInDegree * (float) (Math.PI / 180);
        setOffset((float) Math.cos(radian) * length, (float) Math.sin(radian) * length);
    }

    @Override
    public final void reset(Object... params) {
        super.reset(params);

        this.lastX = 0;
        this.lastY = 0;
    }

    @Override
    protected final void applyProgress(float progress) {
        if (target != null) {
            // update position

            float amplitudeRange = (float) Math.PI * (waveCount * progress);
            float radiusProgress = interpolator != null ? interpolator.getInterpolation(rawProgress) : progress;

            // simply convert & apply radius
            float radius = minRadius + radiusSpan * radiusProgress;

            // stretch x & y
            float x = progress * length;
            // The sine argument covers waveCount half-periods. With a count of 2, y equals radius
            // at progress 0.25 and is back to 0 at progress 0.5.
            float y = radius * (float) Math.sin(amplitudeRange);

            // apply transform using precal cos / sin
            float
                    newX = x * cosAngle - y * sinAngle,
                    newY = x * sinAngle + y * cosAngle;

            // apply offset
            if (relative) {
                target.move(newX - lastX, newY - lastY);
            } else {
                target.setPosition(originX + newX, originY + newY);
            }

            // update last
            lastX = newX;
            lastY = newY;
        }

        // extras
        super.applyProgress(progress);
    }

    public final void setWaveCount(int waveCount) {
        this.waveCount = waveCount;
    }

    public final void setRadiusRange(float minRadius, float maxRadius) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.radiusSpan = maxRadius - minRadius;
    }

}
