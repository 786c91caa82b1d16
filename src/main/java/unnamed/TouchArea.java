package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Describes a clickable area with simplified length and width.
 */
public final class TouchArea {
    /**
     * Used to enable/disable TouchArea instances so that they don't receive touch input.
     */
    public boolean enabled = true;

    private final RectF bounds;

    /**
     * Creates an empty area, which never contains a point.
     */
    public TouchArea() {
        this.bounds = new RectF(0, 0, 0, 0);
    }

    public TouchArea(final PointF center, final float width, final float height) {
        // Centered box: center (10,10), width 4, height 2 gives left 8, top 9, right 12, bottom
        // 11.
        this.bounds = new RectF(center.x - width / 2, center.y - height / 2, center.x + width / 2, center.y + height / 2);
    }

    public boolean contains(float x, float y) {
        if (!enabled) {
            return false;
        }
        // Converts the touch into isometric coordinates; the bounds are compared against the
        // negated point.
        PointF ip = ScreenCoords.screenToIso(x, y, Game.getCacheHolder());
        return this.bounds.contains(-ip.x, -ip.y);
    }
}
