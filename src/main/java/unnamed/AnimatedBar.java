/*
 * Draws a horizontal progress bar as a node made of two shapes, a black background and a teal bar
 * inset inside it. start or setTargetWidth sets a target width as a fraction of the full width.
 * Each update call then moves the bar toward that target in a straight line, timed by the store's
 * clock, over a duration proportional to the distance. A startTime of -1 marks that no animation
 * is in progress, so the first update after a new target records the starting width and the
 * duration.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

public final class AnimatedBar extends Node {

    private final ShapeNode backgroundShape;
    private final ShapeNode barShape;

    private boolean repeat = false;
    private boolean finished;
    private boolean running;

    /**
     * The full bar is 125 wide and 6 high, inset by 3 on every side, so the background is 131 by
     * 12.
     */
    private final float barHeight = 6.0f;

    private long startTime = -1;
    private long durationMs = 750;

    private float startWidth;
    private float targetWidth;
    private float distance;
    private float direction;
    
    private float durationFactor = 1.0f;

    private final int barWidth = 125;
    private final float padding = 3.0f;

    private float currentWidth = barWidth;

    /**
     * Set to -65.5, so the background spans -65.5 to 65.5 around the node's position and the bar's
     * rect begins 3 to the right of that left edge.
     */
    private final float originX;

    public AnimatedBar() {
        final float totalWidth = barWidth + padding * 2;
        final float totalHeight = barHeight + padding * 2;
        originX = -totalWidth * 0.5f;

        backgroundShape = new ShapeNode();
        barShape = new ShapeNode();

        backgroundShape.setColor(RgbaColor.BLACK);
        barShape.setColor(new RgbaColor(0.09375f, 0.6328f, 0.6328f, 1.0f));

        backgroundShape.setRect(new RectF(originX, 0.0F, originX + totalWidth, totalHeight));
        barShape.setRect(new RectF(originX + padding, padding, originX + padding + currentWidth, totalHeight - padding));

        addChild(backgroundShape);
        addChild(barShape);
    }

    public void start(PointF position, float current, float max, boolean repeat) {
        this.repeat = repeat;
        finished = false;

        setTargetWidth(current, max);
        setPosition(position);
    }

    @Override
    public boolean update(int dt) {
        if (currentWidth != targetWidth && running) {
            // start animation
            if (startTime == -1) {
                startTime = Game.getStore().currentTimeMillis();
                startWidth = currentWidth;
                distance = Math.abs(targetWidth - startWidth);
                // The duration is 2 seconds per full bar width: moving from 125 to 62.5 gives a
                // distance of 62.5, a factor of 1.0 and 1000 ms. Below a distance of 0.0625 the
                // duration floors to 0, percent becomes 0/0 (NaN), the < 1 test fails and the bar
                // snaps straight to the target.
                durationFactor = (distance/barWidth)*2.0f;
                durationMs = (long)Math.floor(durationFactor * 1000.0f);
            }
            float percent;
            long dtMs = Game.getStore().currentTimeMillis() - startTime;

            if (dtMs > durationMs) {
                dtMs = durationMs;
            }

            percent = dtMs / (float) durationMs;

            // update scale
            if (percent < 1.0f) {
                currentWidth = startWidth + (direction * percent * distance);
            } else {
                currentWidth = targetWidth;
            }

            // finish animation
            if (currentWidth == targetWidth) {
                // Resetting lets the next target change start a fresh animation with its own start
                // width and duration.
                startTime = -1;
            }
            barShape.setSize(currentWidth, barHeight);
        } else if (repeat) {
            finished = true;
        }
        return super.update(dt);
    }

    /**
     * Negative values give an empty bar. Values are not capped at max, so current above max
     * overfills. The direction is fixed here, and a new target during an animation restarts it
     * from the current width.
     */
    public void setTargetWidth(float currentValue, float maxValue) {
    	if (currentValue < 0.0f) {
    		targetWidth = 0.0f;
    	}
    	else {
    		targetWidth = (currentValue/maxValue)*this.barWidth;
    	}

        // The sign is fixed before the animation runs. Equal widths give +1, which has no effect
        // because update skips animating when the widths match.
        direction = targetWidth >= currentWidth ? 1 : -1;
        startTime = -1;
        running = true;
    }

    public void setBarColor(RgbaColor color) {
        this.barShape.setColor(color);
    }
}
