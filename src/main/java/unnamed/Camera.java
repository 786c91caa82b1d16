package unnamed;

import android.graphics.PointF;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * This class formats the view of the game world onto the display.
 */

public final class Camera{

    /**
     * The camera's unscaled x anchor.
     */
    public float cameraX;
    /**
     * The camera's unscaled y anchor.
     */
    public float cameraY;
    /**
     * Camera's scale.
     */
    public float zoom;

    /** Zoom constraints */
    public static final float ZOOM_MIN = 0.35f;
    public static final float ZOOM_MAX = 1.0f;

    /**
     * The camera's velocity along the x axis given current inertia. Intended for user drag inertia
     */
    public float velocityX = 0;
    /**
     * The camera's velocity along the y axis given current inertia. Intended for user drag inertia
     */
    public float velocityY = 0;

    public boolean scrollLocked = false;

    /**
     * Bounding box used to control the camera's movement.
     */
    protected float minX, maxX, minY, maxY;

    public Camera() {
        cameraX = 240;
        cameraY = 320;
        zoom = 0.5f;
        velocityX = 0;
        velocityY = 0;
    }

    /**
     * The map object to keep in view when an action needs the screen centred; null for none.
     */
    public MapObject selectedTarget;

    /**
     * Puts the camera back to where a new map starts: default position and zoom, no motion and no
     * target.
     */
    public final void reset() {
        cameraX = 240;
        cameraY = 320;
        zoom = 0.5f;
        velocityX = 0;
        velocityY = 0;
        selectedTarget = null;
    }

    /**
     * Centres the screen on the target (a null target only clears the selection).
     */
    public final void setSelectedTarget(MapObject target) {
        selectedTarget = target;
        if (target != null) {
            float centerX = RPGPlusApplication.sRight - (RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2f;
            float centerY = RPGPlusApplication.sTop - (RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2f;
            cameraX = centerX - target.posX * zoom;
            cameraY = centerY - target.posY * zoom;
            clampToBounds();
        }
    }

    /**
     * Applies the intertia velocity of this camera.
     * 
     * @return whether there is any velocity at the end of the call.
     */
    public final boolean applyInertia() {
        // While scroll is locked, any velocity is kept but not applied.
        if (scrollLocked) return false;

        if (velocityX == 0 && velocityY == 0) return false;

        // Drag is a multiplicative force. .85 means each update velocity will be 85% the size it was before.
        float inertiaDrag = .85f;

        // set new velocities.
        velocityX *= inertiaDrag;
        velocityY *= inertiaDrag;

        // if any component is between:
        // -0.1 < cam.velocity.component < 0.1
        // zero that component.
        float minEndComponent = .1f;
        // Velocity decays by 0.85 each update, so 1.0 falls below 0.1 after about 15 updates and
        // is then set to zero.
        if (velocityX < minEndComponent && velocityX > -minEndComponent) velocityX = 0;
        if (velocityY < minEndComponent && velocityY > -minEndComponent) velocityY = 0;

        // finally move the camera by the remaining velocity
        cameraX += velocityX;
        cameraY += velocityY;

        // don't let them run off the edge of the map.
        clampToBounds();

        // If either velocity we set above has not ended up as zero then we are still moving, return true
        if (velocityX != 0 || velocityY != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clamps the camera to its bounding box.
     */
    public final void clampToBounds() {
        float panelRight = RPGPlusApplication.sRight;
        float panelLeft = RPGPlusApplication.sLeft;
        float panelTop = RPGPlusApplication.sTop;
        float panelBottom = RPGPlusApplication.sBottom;

        // Center of the screen panel, for example left 0 and right 480 give 240.
        float ctX = panelRight - (panelRight - panelLeft) / 2f;
        float ctY = panelTop - (panelTop - panelBottom) / 2f;

        // The camera offset from the panel center is turned into iso space, with x and y swapped
        // so it can be compared against the grid bounds.
        PointF unScaled = ScreenCoords.cartesianToIso(cameraX - ctX, cameraY - ctY);
        PointF curLoc = new PointF(unScaled.y, unScaled.x);

        // scale by zoom
        float mX = minX * zoom;
        float MX = maxX * zoom;
        float mY = minY * zoom;
        float MY = maxY * zoom;

        // clamp everything to the bounding box.
        if (curLoc.x < mX) {
            // Reaching a bound also stops the inertia along that axis.
            curLoc.x = mX;
            velocityX = 0f;
        }
        if (curLoc.x > MX) {
            curLoc.x = MX;
            velocityX = 0;
        }
        if (curLoc.y < mY) {
            curLoc.y = mY;
            velocityY = 0f;
        }
        if (curLoc.y > MY) {
            curLoc.y = MY;
            velocityY = 0;
        }

        // put back into screen coordinates
        PointF sc = ScreenCoords.isoToScreenCoords(curLoc.x, curLoc.y, 0f);

        cameraX = ctX + (-sc.x);
        cameraY = ctY + sc.y;
    }

    public final void centerOnArea() {
        HoodManager hm = HoodManager.getInstance();
        setBoundsFromMap(hm.area.grid);
    }

    /**
     * Sets the internal camera bounding box from the box data encoded in {@link TileGrid}.
     * 
     * @param grid
     *            The loaded area's grid data.
     */
    public final void setBoundsFromMap(TileGrid grid) {
        minX = -150f;
        // Each grid cell counts as 24 units and there is a 150-unit margin, so a 100-wide grid
        // gives bounds -150 to 2250.
        maxX = (grid.width * 24) - 150f;
        minY = -150f;
        maxY = (grid.height * 24) - 150f;
    }

    public final void centerOn(MapObject object) {
        centerOn(object, false);
    }

    private void resetCameraPosition() {
        cameraX = 240;
        cameraY = 320;
    }

    /**
     * Center the camera on an object.
     */
    public final void centerOn(MapObject object, boolean resetZoom) {
        if (resetZoom) zoom = .5f;
        if (object != null) {
            // Person sprites are centered from their world position scaled by zoom; other objects
            // use the screen point returned by onDragStart.
            if (object instanceof PersonSprite) {
                float xCt = RPGPlusApplication.sRight - (RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2f;
                float yCt = RPGPlusApplication.sTop - (RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2f;
                cameraX = xCt - (object.posX * zoom);
                cameraY = yCt - (object.posY * zoom);
            } else {
                PointF point = object.onDragStart();
                if (point != null) {
                    int screenWidth = RPGPlusApplication.sPixelWidth;
                    int screenHeight = RPGPlusApplication.sPixelHeight;
                    float screenCenterX = ScreenCoords.screenXToWorld((float) (screenWidth / 2));
                    float screenCenterY = ScreenCoords.screenYToWorld(screenHeight / 2);
                    float centerOffsetX = screenCenterX - ScreenCoords.screenXToWorld(point.x);
                    float centerOffsetY = screenCenterY - ScreenCoords.screenYToWorld(point.y);
                    cameraX += centerOffsetX;
                    cameraY -= centerOffsetY;
                } else {
                    // With no drag point, or no object at all, the camera returns to its default
                    // position of 240,320.
                    resetCameraPosition();
                }
            }
        } else {
            resetCameraPosition();
        }
        clampToBounds();
    }

    /**
     * Center the camera using a pixel offset value.
     */
    public final void centerOnWithOffset(MapObject followObj, int xOffset, int yOffset) {
        centerOn(followObj, false);
        // The offset is added after the clamp in centerOn, so the result can lie outside the
        // bounds until the next clamp.
        cameraX += xOffset;
        cameraY += yOffset;
    }
}
