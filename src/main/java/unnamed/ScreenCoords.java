package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.regex.Pattern;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Conversions between screen, world, isometric and grid coordinates.
 */
public final class ScreenCoords {
    public static final Integer HALF_GRID_SIZE = 24;

    /**
     * Returns the averaged center of the map area's position and size, or -1 when either is missing.
     */
    public static float getGridCenterOffset(GridArea mapArea) {
        // The mixed axes, position.y with size.width and position.x with size.height, are the code's own
        // pairing.
        return mapArea.position == null || mapArea.size == null ? -1 : (mapArea.position.y + (mapArea.size.width /
                2.0f) + (mapArea.position.x + (mapArea.size.height / 2.0f))) / 2;
    }

    public static final float GROUND_TILE_SCALE = 1.33334f;

    /**
     * Projects the isometric point (isoX, isoY) to cartesian coordinates, raised by halfHeight.
     */
    public static PointF isoToCartesian(float isoX, float isoY, float halfHeight) {
        // With halfHeight 0, iso (10, 4) maps to cartesian (6, 7).
        return new PointF((isoX - isoY), ((isoX + isoY) / 2f) - halfHeight);
    }

    public static PointF cartesianToIso(Float cartesianX, Float cartesianY) {
        return new PointF(((cartesianX / 2f) + cartesianY), (cartesianY - (cartesianX / 2f)));
    }

    public static PointF screenToIso(float screenX, float screenY, Camera camera) {
        return cartesianToIso(toCameraX(screenXToWorld(screenX), camera), toCameraY(screenYToWorld(screenY), camera));
    }

    /**
     * Converts a screen x,y coordinate to an isometric tile coordinate.
     */
    public static PointF screenToGridTile(float screenX, float screenY, Camera camera) {
        PointF iso = screenToIso(screenX, screenY, camera);

        // The cast applies to -iso.x before the division, and integer division truncates toward
        // zero, so tile indices come from negated iso values.
        iso.x = ((int) -iso.x / HALF_GRID_SIZE);
        iso.y = ((int) -iso.y / HALF_GRID_SIZE);

        return iso;
    }

    /**
     * Boxed variant of {@link #isoToCartesian(float, float, float)}.
     */
    public static PointF isoToScreenCoords(Float isoX, Float isoY, Float halfHeight) {
        return new PointF((isoX.floatValue() - isoY.floatValue()),
                ((isoX.floatValue() + isoY.floatValue()) / 2f) - halfHeight);
    }

    public static float screenXToWorld(float screenX) {
        // The pixel width is spread across the world span from sLeft to sRight, so a screen x is
        // divided by that ratio and then shifted by sLeft.
        float worldX = RPGPlusApplication.sRight - RPGPlusApplication.sLeft;
        float xRatio = RPGPlusApplication.sPixelWidth / worldX;
        float toWorldX = screenX / xRatio;
        toWorldX += RPGPlusApplication.sLeft;
        return toWorldX;
    }

    public static float screenYToWorld(float screenY) {
        float worldY = RPGPlusApplication.sTop - RPGPlusApplication.sBottom;
        float yRatio = RPGPlusApplication.sPixelHeight / worldY;
        float toWorldY = screenY / yRatio;
        toWorldY += RPGPlusApplication.sBottom;
        return toWorldY;
    }

    public static PointF worldToScreen(float worldX, float worldY, Camera camera) {
        PointF p = isoToCartesian(worldX, worldY, 0f);
        p.x = worldXToScreen(p.x, camera);
        p.y = worldYToScreen(p.y, camera);

        return p;
    }

    public static float worldXToScreen(float worldX, Camera camera) {
        float cameraOffset = (camera.cameraX / camera.zoom); // account for camera movement
        worldX += cameraOffset; // add camera offset into worldX
        worldX *= camera.zoom; // zoom
        worldX -= RPGPlusApplication.sLeft;

        // go from worldX to screenX
        float width = RPGPlusApplication.sRight - RPGPlusApplication.sLeft;
        float ratio = RPGPlusApplication.sPixelWidth / width;
        float toScreenX = worldX * ratio;

        return toScreenX;
    }

    public static float worldYToScreen(float worldY, Camera camera) {
        float cameraOffset = (camera.cameraY / camera.zoom); // account for camera movement
        worldY += cameraOffset; // add camera offset into worldY
        worldY *= camera.zoom; // zoom
        // Flips the y axis, because world y grows upward while screen y grows downward.
        worldY = RPGPlusApplication.sTop - RPGPlusApplication.sBottom - worldY;
        worldY -= RPGPlusApplication.sBottom;

        // go from worldY to screenY
        float height = RPGPlusApplication.sTop - RPGPlusApplication.sBottom;
        float ratio = RPGPlusApplication.sPixelHeight / height;
        float toScreenY = worldY * ratio;

        return toScreenY;
    }

    private static float toCameraX(float worldX, Camera camera) {
        return (worldX / camera.zoom) - (camera.cameraX / camera.zoom);
    }

    private static float toCameraY(float worldY, Camera camera) {
        float uiHeight = RPGPlusApplication.sTop - RPGPlusApplication.sBottom;
        // This reverses the y flip done in worldYToScreen before removing zoom and the camera
        // offset.
        return ((uiHeight - worldY) / camera.zoom) - (camera.cameraY / camera.zoom);
    }

    /**
     * Converts a file name (e.g. "selector_2x2_iso.png") to an array of ints (e.g. [2,2])
     *
     * @param fileName File name in format with <code>{anything}_{num}x{num}_.{anything}</code>
     * @return Array of ints denoting the size of a given file (e.g. [2,2])
     */
    public static int[] parseGridSize(String fileName) {
        // Split the file name into individual parts, according to the underscore (_) character
        String[] filePieces = Pattern.compile("_").split(fileName);

        // Get the last part of the name, which is likely the {num}x{num}. part
        String gridNumPart;
        // With no underscore, the last three characters are taken as the size; "2x2" fits this.
        if (filePieces.length == 1) {
            gridNumPart = fileName.substring(fileName.length() - 3);
        } else {
            gridNumPart = filePieces[filePieces.length - 1];
        }

        // If that last piece does NOT contain {num}x{num}., attempt to get it from the second-to-last piece
        boolean last = (gridNumPart.length() == 3 || gridNumPart.length() > 3 && gridNumPart.charAt(3) == '.')
                && gridNumPart.charAt(1) == 'x';
        if (last) {
            gridNumPart = gridNumPart.substring(0, 3);
        } else if (filePieces.length > 1) {
            // With only one piece there is no second-to-last piece to fall back to.
            gridNumPart = filePieces[filePieces.length - 2];
        }

        // Split the {num}x{num} part into smaller pieces, surrounding the "x"
        String[] gridNumPieces = Pattern.compile("x").split(gridNumPart);

        // Parse both sides of the "x" to ints, defaulting to 0 if the sides can't be parsed
        return new int[]{
                NumberParser.parseIntOrDefault(gridNumPieces[0], 0),
                gridNumPieces.length > 1 ? NumberParser.parseIntOrDefault(gridNumPieces[1], 0) : 0};
    }

    /**
     * Returns the distance between the first two pointers of the event.
     *
     * @param event A touch event with at least two pointers
     * @return The distance between the two pointers
     */
    public static float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns x when it is already a power of two, so 64 gives 64 and 65 gives 128; 0 gives 0.
     */
    public static int nextPowerOfTwo(int x) {
        // The decrement keeps exact powers of two from being doubled; the shifts then copy the top
        // bit into every lower bit.
        x--;
        x |= x >> 1; // handle 2 bit numbers
        x |= x >> 2; // handle 4 bit numbers
        x |= x >> 4; // handle 8 bit numbers
        x |= x >> 8; // handle 16 bit numbers
        x |= x >> 16; // handle 32 bit numbers
        return x + 1;
    }
}
