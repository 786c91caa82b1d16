package unnamed;

import android.graphics.PointF;

/**
 * An axis-aligned box on the map, in the map's tile space (the negated isometric coordinates that
 * ScreenCoords.screenToGridTile divides into tiles): a corner and a size.
 */
public final class BoundingBox {
    public final PointF origin;
    public final float width;
    public final float height;

    public BoundingBox(PointF origin, float width, float height) {
        this.origin = origin;
        this.width = width;
        this.height = height;
    }

    public boolean contains(float x, float y) {
        return x >= origin.x && x <= origin.x + width && y >= origin.y && y <= origin.y + height;
    }

    /**
     * Whether a point of the screen, as the camera shows the map now, lies in this box.
     */
    public boolean hitTest(float screenX, float screenY) {
        PointF iso = ScreenCoords.screenToIso(screenX, screenY, Game.getCacheHolder());
        return contains(-iso.x, -iso.y);
    }
}
