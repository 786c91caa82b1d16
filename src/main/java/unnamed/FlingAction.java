/*
 * Scales the release velocity by threshold. For example, velocity 2 at 0.75 gives 1.5, which
 * reaches minSpeed 1.0 and starts a fling. Velocity 1 gives 0.75 and falls back to the base end.
 */
package unnamed;

public final class FlingAction extends MotionTracker {
    protected float threshold = 0.75f;
    protected float minSpeed = 1.0f;

    @Override
    public final void end() {
        float s = this.velocity * this.threshold;

        if (Math.abs(s) >= this.minSpeed) {
            stop();

            // On axis 0 a negative direction flips the distance's sign. On other axes a positive
            // direction flips it.
            if (this.axis == 0)
                startFling(s, this.direction < 0 ? -this.distance : this.distance);
            else
                startFling(s, this.direction > 0 ? -this.distance : this.distance);
        } else {
            super.end();
        }
    }

    public final void setThreshold(float threshold) {
        this.threshold = threshold;
    }
}
