/*
 * Converts positions between grid cells, isometric world coordinates, camera coordinates, OpenGL
 * coordinates and screen pixels, and adds helpers for tile sizes, pinch distance and power-of-two
 * rounding. A touch position is scaled from pixels into the OpenGL range given by
 * CrimeCityApplication's static bounds, then the camera offset and zoom are undone, then the
 * projection is inverted with Z taken as 0, and finally world values are divided into cells. The
 * methods that return pixels run this chain backwards. Every pixel conversion reads those static
 * bounds, so they must be set before any call.
 */
package com.lorsarix.crimecity.util;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.game.model.CCMapArea;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

import java.util.regex.Pattern;

/**
 * This class is utility class for isometric maps drawing
 */
public class IsoMath {

    /**
     * World units per grid cell, used to multiply grid indices on the way to pixels and to divide
     * world values on the way to grid. Being an Integer, it unboxes in that division, so the
     * division is integer division.
     */
    public static final Integer HALF_GRID_SIZE = 24;
    public static final float GROUND_TILE_SCALE = 1.33334f;

    /**
     * Mean of the area's center column and center row: column 4, width 2, row 6 and height 2 give
     * (5 + 7) / 2 = 6. Returns -1 when location or size is null.
     */
    public static float getIsometricDepth(final CCMapArea area) {
        return area.mLocation == null || area.mSize == null ? -1
                : (area.mLocation.mColumn + area.mSize.mWidth / 2f + area.mLocation.mRow + area.mSize.mHeight / 2f) / 2f;
    }

    /**
     * Computes x = worldX - worldY and y = (worldX + worldY) / 2 - worldZ, so world (48, 24, 0)
     * becomes (24, 36).
     */
    public static PointF projectFromWorldToCamera(final float worldX, final float worldY,
            final float worldZ) {
        return new PointF(worldX - worldY, (worldX + worldY) / 2 - worldZ);
    }

    /**
     * Inverse for projectFromWorldToCamera. Assumes world coordinates Z is always 0;
     * 
     * @return Point with calculated world coordinates where point: (x=w_x, y=w_y)
     */
    public static PointF projectFromCameraToWorld(final Float screenX, final Float screenY) {
        // Camera (24, 36) gives world (12 + 36, 36 - 12) = (48, 24), which undoes the
        // projectFromWorldToCamera example. Null arguments throw when unboxed.
        return new PointF(screenX / 2 + screenY, screenY - screenX / 2);
    }

    public static float projectFromPixelToCameraX(final float pixelX, final CCCamera camera) {
        float openGlX = projectFromPixelToOpenGLX(pixelX);
        return projectFromOpenGLToCameraX(openGlX, camera);
    }

    public static float projectFromPixelToCameraY(final float pixelY, final CCCamera camera) {
        float openGlY = projectFromPixelToOpenGLY(pixelY);
        return projectFromOpenGLToCameraY(openGlY, camera);
    }

    public static PointF projectFromPixelToWorld(final float pixelX, final float pixelY,
            final CCCamera camera) {
        // Convert pixel coordinates to "CO" coordinates
        float cameraX = IsoMath.projectFromPixelToCameraX(pixelX, camera);
        float cameraY = IsoMath.projectFromPixelToCameraY(pixelY, camera);

        // Convert "CO" coordinates to world coordinates
        return IsoMath.projectFromCameraToWorld(cameraX, cameraY);
    }

    /**
     * Converts pixels to grid cells
     */
    public static PointF projectFromPixelToGrid(final float pixelX, final float pixelY,
            final CCCamera camera) {
        // Convert pixel coordinates to "CO" coordinates
        float cameraX = IsoMath.projectFromPixelToCameraX(pixelX, camera);
        float cameraY = IsoMath.projectFromPixelToCameraY(pixelY, camera);

        // Convert "CO" coordinates to world coordinates
        PointF worldPoint = IsoMath.projectFromCameraToWorld(cameraX, cameraY);

        // world coordinates are inverted relative to the grid
        worldPoint.x = (int) -(worldPoint.x) / HALF_GRID_SIZE;
        worldPoint.y = (int) -(worldPoint.y) / HALF_GRID_SIZE;

        return worldPoint;
    }

    public static PointF projectFromWorldToScreen(Float worldX, Float worldY, Float worldZ) {
        return new PointF(worldX - worldY, (worldX + worldY) / 2 - worldZ);
    }

    /**
     * Scales pixels into the sLeft to sRight range. With sLeft -1, sRight 1 and sPixelWidth 800
     * the ratio is 400, so pixel 400 maps to 0; projectFromOpenGLToPixelX reverses this.
     */
    public static float projectFromPixelToOpenGLX(final float pixelX) {
        final float origWidth = CrimeCityApplication.sRight - CrimeCityApplication.sLeft;
        final float ratio = CrimeCityApplication.sPixelWidth / origWidth;
        final float openGlX = pixelX / ratio;
        return CrimeCityApplication.sLeft + openGlX;
    }

    /**
     * Applies the same scaling over sBottom to sTop without flipping; the Y axis is mirrored
     * later, in projectFromOpenGLToCameraY.
     */
    public static float projectFromPixelToOpenGLY(final float pixelY) {
        final float origHeight = CrimeCityApplication.sTop - CrimeCityApplication.sBottom;
        final float ratio = CrimeCityApplication.sPixelHeight / origHeight;
        final float openGlY = pixelY / ratio;
        return CrimeCityApplication.sBottom + openGlY;
    }

    public static float projectFromCameraToOpenGLX(final float cameraX, final CCCamera camera) {
        // Equal to cameraX * mZoom + camera.mX, so cameraX 10 with mX 5 and mZoom 2 gives 25.
        // projectFromOpenGLToCameraX inverts it exactly.
        return (cameraX + camera.mX / camera.mZoom) * camera.mZoom;
    }

    public static float projectFromCameraToOpenGLY(final float cameraY, final CCCamera camera) {
        // Scales and offsets as the X version does, then mirrors the result within the height sTop
        // - sBottom; projectFromOpenGLToCameraY reverses both steps.
        return CrimeCityApplication.sTop - CrimeCityApplication.sBottom - (cameraY + camera.mY
                / camera.mZoom) * camera.mZoom;
    }

    public static PointF projectFromWorldToPixel(final float worldX, final float worldY,
            final CCCamera camera) {
        final PointF point = projectFromWorldToCamera(worldX, worldY, 0f);
        point.x = projectFromCameraToPixelX(point.x, camera);
        point.y = projectFromCameraToPixelY(point.y, camera);
        return point;
    }

    /**
     * Tile to pixel position
     */
    public static PointF projectFromGridToPixel(final int row, final int column,
            final CCCamera camera) {
        // Row becomes world x and column becomes world y, so row 2, column 1 is world (48, 24).
        return projectFromWorldToPixel(HALF_GRID_SIZE * row, HALF_GRID_SIZE * column, camera);
    }

    public static float projectFromCameraToPixelX(final float cameraX, final CCCamera camera) {
        final float openGlX = projectFromCameraToOpenGLX(cameraX, camera);
        return projectFromOpenGLToPixelX(openGlX);
    }

    public static float projectFromCameraToPixelY(final float cameraY, final CCCamera camera) {
        final float openGlY = projectFromCameraToOpenGLY(cameraY, camera);
        return projectFromOpenGLToPixelY(openGlY);
    }

    private static float projectFromOpenGLToPixelX(final float openGlX) {
        final float origWidth = CrimeCityApplication.sRight - CrimeCityApplication.sLeft;
        final float ratio = CrimeCityApplication.sPixelWidth / origWidth;
        return (openGlX - CrimeCityApplication.sLeft) * ratio;
    }

    private static float projectFromOpenGLToPixelY(final float openGlY) {
        final float origHeight = CrimeCityApplication.sTop - CrimeCityApplication.sBottom;
        final float ratio = CrimeCityApplication.sPixelHeight / origHeight;
        return (openGlY - CrimeCityApplication.sBottom) * ratio;
    }

    public static float projectFromOpenGLToCameraX(final float openGlX, final CCCamera camera) {
        return openGlX / camera.mZoom - camera.mX / camera.mZoom;
    }

    public static float
            projectFromOpenGLToCameraY(final float openGlY, final CCCamera camera) {
        return (CrimeCityApplication.sTop - CrimeCityApplication.sBottom - openGlY)
                / camera.mZoom - camera.mY / camera.mZoom;
    }

    /**
     * Reads the size from the last underscore part, or from the last three characters when the
     * name has no underscore, if that text is three characters with x in the middle. Otherwise it
     * falls back, without any check, to the part before it. So house_2x3 gives [2, 3], road2x2
     * gives [2, 2] and house_10x10_v gives [10, 10]. Names shorter than three characters, or
     * without a parsable size, throw.
     */
    public static int[] mapSizeForTileWithType(final String tileType) {
        String[] tileTypeParts = Pattern.compile("_").split(tileType);
        String dimensions;
        if (tileTypeParts.length == 1) {
            dimensions = tileType.substring(tileType.length() - 3);
        } else {
            dimensions = tileTypeParts[tileTypeParts.length - 1];
        }

        boolean tileTypeEndsWithDimensions = dimensions.length() == 3 && dimensions.charAt(1) == 'x';
        if (!tileTypeEndsWithDimensions) {
            dimensions = tileTypeParts[tileTypeParts.length - 2];
        }

        final String[] sizeParts = Pattern.compile("x").split(dimensions);

        final int[] returnValue = {
                Integer.parseInt(sizeParts[0]), Integer.parseInt(sizeParts[1])
        };

        return returnValue;
    }

    /**
     * Straight-line distance between the first two pointers; the event must carry at least two of
     * them.
     */
    public static float distanceBetweenPoint(final MotionEvent event) {

        final float xdist = event.getX(0) - event.getX(1);
        final float ydist = event.getY(0) - event.getY(1);

        return FloatMath.sqrt(xdist * xdist + ydist * ydist);
    }

    /**
     * Copies the highest set bit of v - 1 into every lower bit, then adds 1: 5 becomes 4, then 7,
     * then 8, and an exact power such as 8 returns itself. Zero and negative inputs give 0, and
     * inputs above 2^30 overflow to Integer.MIN_VALUE.
     */
    public static int roundUpNearestPowerOfTwo(int v) {
        v--;
        v |= v >> 1;
        v |= v >> 2;
        v |= v >> 4;
        v |= v >> 8;
        v |= v >> 16;
        v++;
        return v;
    }
}
