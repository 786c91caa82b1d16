package unnamed;

import android.view.animation.Interpolator;

/**
 * Tweens an animatable's rotation, optionally around a pivot point.
 */
public final class RotationTween extends BaseAnimation {
    /** Value to indicate that the pivot is not present. */
    public static final int PIVOT_CLEAR = -9999;

    protected float startRotation = 0, endRotation = 0, rotationDelta = 0;

    /** The animation will rotate around this point. */
    protected float pivotX = PIVOT_CLEAR, pivotY = PIVOT_CLEAR;

    /** If we are rotating around a point. */
    protected float lastX = 0, lastY = 0, pivotRadius = 0;

    public RotationTween( Interpolator interpolator ) {
        super( interpolator );
    }

    @Override
    public final void reset( Object... params ) {
        super.reset( params );
        resetPivot();
    }

    /**
     * Sets the start and end rotation of this animation.
     */
    public final void setRotationRange( float startRotation, float endRotation ) {
        this.startRotation = startRotation;
        this.endRotation = endRotation;
        // The delta is set here from the range; setRotationDelta changes it without moving the
        // start.
        this.rotationDelta = this.endRotation - this.startRotation;
    }

    /**
     * Sets the rotation delta directly.
     * @param rotationDelta The difference between where we are now and where we want to be.
     */
    public final void setRotationDelta( float rotationDelta ) {
        this.rotationDelta = rotationDelta;
    }

    /**
     * Sets a pivot point to rotate around. If this method has not been called, the object is rotated, but it stays
     * in the same position.
     * @param x The X coordinate of the pivot.
     * @param y The Y coordinate of the pivot.
     * @param distance How far from the pivot the objects locus point should be.
     */
    public final void setPivot( float x, float y, float distance ) {
        pivotX = x;
        pivotY = y;
        // A zero distance turns orbiting off even if a pivot point is set.
        pivotRadius = distance;
    }

    public final void resetPivot() {
        pivotX = pivotY = PIVOT_CLEAR;
        pivotRadius = 0.0f;
    }

    @Override
    public final void start() {
        super.start();
        // Reset on each start, so the first relative move is taken from the origin.
        lastY = lastX = 0;
    }

    @Override
    protected final void applyProgress( float interpolation ) {
        if ( target != null ) {
            if ( relative == true ) {
                // Relative mode applies only the change in interpolation since the last frame, so
                // other rotations of the target stack with this one.
                target.rotate( ( interpolation - lastProgress ) * rotationDelta );
            } else {
                target.setRotation( startRotation + rotationDelta * interpolation );
            }
            // Check to see if this animation is rotating around a pivot.
            if ( pivotRadius != 0 ) {
                // Degrees are turned into radians. The target orbits at the current absolute
                // angle, measured from startRotation.
                float angle = ( startRotation + rotationDelta * interpolation ) * (float) ( Math.PI / 180 );
                float newX = pivotX + ( pivotRadius * (float) Math.cos( angle ) );
                float newY = pivotY + ( pivotRadius * (float) Math.sin( angle ) );
                if ( relative == true ) {
                    target.move( newX - lastX, newY - lastY );
                    lastX = newX;
                    lastY = newY;
                } else {
                    target.setPosition( newX, newY );
                }
            }
        }

        // The base update runs last, so lastProgress still holds the previous frame's value
        // while the code above uses it.
        super.applyProgress( interpolation );
    }

}
