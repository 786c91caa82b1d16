package jp.talveren.rpgplus.common.model.graphics;

import android.graphics.PointF;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.AreaBuilder;
import unnamed.AvatarSession;
import unnamed.GameState;
import unnamed.IsoProjection;
import unnamed.MapAvatar;
import unnamed.MapGrid;
import unnamed.MapObject;
import unnamed.MapType;
import unnamed.StringUtil;

/**
 * Holds the camera position, pan velocity, zoom and clamping bounds. mX and mY are offsets
 * relative to the screen centre, scaled by mZoom.
 */
public class RPGCamera {

    public static final float ZOOM_MAX = 1.0f;
    public static final float ZOOM_MIN = 0.35f;
    public static final float AC_ZOOM_MIN = 0.2f;

    public float mX;
    public float mY;
    public float mXVelocity;
    public float mYVelocity;
    public float mZoom;
    /**
     * Used to indicate that the position of the camera is being set directly by user input and should not adjust.
     */
    public boolean mUnderDirectControl = false;

    /**
     * Bounds are stored unscaled. validateCamera multiplies them by mZoom before comparing.
     */
    public float mLeft; // The pixel at the left border
    public float mRight;
    public float mTop;
    public float mBottom;

    /**
     * Constructor to initiate the camera
     */
    public RPGCamera() {
        // Initialize camera
        mX = 240.0f;
        mY = 320.0f;
        mZoom = 0.5f;

        // Initialize velocity
        mXVelocity = 0.0f;
        mYVelocity = 0.0f;
    }

    /**
     * Centers the camera over the given MapObject and then applies the given offset.
     * 
     * @param mapObject
     *            The MapObject to center on.
     * @param xOffset
     *            The amount to offset the x position after centering.
     * @param yOffset
     *            The amount to offset the y position after centering.
     */
    public void centerCamera(MapObject mapObject, int xOffset, int yOffset) {
        this.centerCameraOver(mapObject);
        this.mX += xOffset;
        this.mY += yOffset;
    }

    /**
     * Centers the camera on the isometric scene grid. This is done by locking the camera position to some absolute value.
     */
    public void centerCameraOnScene() {
        // Initialize camera
        this.mX = 240.0f;
        this.mY = 320.0f;
    }

    /**
     * Centers the camera over the given MapObject
     * 
     * @param mapObject
     *            The MapObject to center on.
     */
    public void centerCameraOver(MapObject mapObject) {
        this.centerCameraOver(mapObject, false);
    }

    /**
     * Move the camera by the indicated offset.
     * 
     * @param xOffset
     *            The amount to offset the x position.
     * @param yOffset
     *            The amount to offset the y position.
     */
    public void moveCamera(int xOffset, int yOffset) {
        this.mX += xOffset;
        this.mY += yOffset;
    }

    public void setCameraBounds(){
        setCameraBounds(AvatarSession.sInstance.mAreaBuilder.mGrid);
    }

    /**
     * Sets camera bounds based on the dimensions of the grid of the given AreaBuilder.
     *
     * @param AreaBuilder
     *          The areabuilder object whose grid gives the bounds
     */
    public void setCameraBounds(AreaBuilder AreaBuilder) {
        setCameraBounds(AreaBuilder.grid);
    }

    public void setCameraBounds(MapGrid gameGrid) {
        mLeft = -150.0f;
        // Each grid cell spans 24 units and every edge is shifted by a margin of -150. For
        // example, 10 columns give mRight = 240 - 150 = 90.
        mRight = gameGrid.mColumns * 24 - 150.0f;
        mTop = -150.0f;
        mBottom = gameGrid.mRows * 24 - 150.0f;
    }

    /**
     * Sets camera bounds to the given axial coordinates.
     * 
     * @param topLeft
     *            The top left bound in axial coordinates.
     * @param bottomRight
     *            The bottom right bound in axial coordinates.
     */
    public void setCameraBounds(PointF topLeft, PointF bottomRight) {

        // Convert topLeft into world coordinates.
        PointF scaledTopLeft = new PointF((topLeft.x + 2) * 24.0f, topLeft.y * 24.0f);
        // Indices are swapped and negated to match the axis order of IsoProjection.toWorld. The x
        // bound is pulled in by 2 cells on this side.
        PointF worldTopLeft = IsoProjection.toWorld(-scaledTopLeft.y, -scaledTopLeft.x, 0);

        // Convert bottomRight into world coordinates
        PointF scaledBottomRight = new PointF((bottomRight.x - 2) * 24.0f, bottomRight.y * 24.0f);
        PointF cameraOrigin = IsoProjection.toWorld(-scaledBottomRight.y, -scaledBottomRight.x, 0);

        // Set the camera bounds to the converted world coordinates.
        mLeft = worldTopLeft.x;
        mRight = cameraOrigin.x;
        mTop = worldTopLeft.y;
        mBottom = cameraOrigin.y;
    }

    /**
     * Performs all needed updates to the position and state of the camera.
     * 
     * @return true if any relevant update took place, false otherwise.
     */
    public boolean update() {

        boolean tick = false;
        // Apply the current velocity to the camera only if it should not be controlled by the user
        if (!this.mUnderDirectControl && ((this.mXVelocity != 0.0f) || (this.mYVelocity != 0.0f))) {
            // Apply friction
            this.mXVelocity *= .85f;
            this.mYVelocity *= .85f;

            // Drop velocity when it becomes low enough
            if ((this.mXVelocity < .1f) && (this.mXVelocity > -0.1f)) {
                this.mXVelocity = 0.0f;
            }
            if ((this.mYVelocity < .1) && (this.mYVelocity > -0.1)) {
                this.mYVelocity = 0.0f;
            }

            // Move
            this.mX += this.mXVelocity;
            this.mY += this.mYVelocity;

            // Clamping may also zero the velocity on the axis that hit the edge, which ends the
            // glide.
            this.validateCamera();

            // Returns true only while motion continues after this step. A step that brings
            // velocity to zero still moves the camera but returns false.
            if ((this.mXVelocity != 0.0f) || (this.mYVelocity != 0.0f)) {
                tick = true;
            }
        }

        return tick;
    }

    /**
     * Ensures that the camera does not leave the bounds set for it. If it goes out of bounds it is returned to the correct position. Any velocity moving the camera out of bounds is set to 0.
     */
    public void validateCamera() {
        // Where the screen is centered (the default camera position)
        float xCenter = RPGPlusApplication.sRight - ((RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2.0f);
        float yCenter = RPGPlusApplication.sTop - ((RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2.0f);

        // Translate to the appropriate position
        PointF translatedCamera = IsoProjection.toScreen(this.mX - xCenter, this.mY - yCenter);
        // Swap to other left/right corner
        translatedCamera = new PointF(translatedCamera.y, translatedCamera.x);

        // Apply zoom scale
        float curLeft = this.mLeft * this.mZoom;
        float curRight = this.mRight * this.mZoom;
        float curTop = this.mTop * this.mZoom;
        float curBottom = this.mBottom * this.mZoom;

        // Boundary check
        if (translatedCamera.x < curLeft) {
            translatedCamera.x = curLeft;
            this.mXVelocity = 0.0f;
        }
        if (translatedCamera.x > curRight) {
            translatedCamera.x = curRight;
            this.mXVelocity = 0.0f;
        }
        if (translatedCamera.y < curTop) {
            translatedCamera.y = curTop;
            this.mYVelocity = 0.0f;
        }
        if (translatedCamera.y > curBottom) {
            translatedCamera.y = curBottom;
            this.mYVelocity = 0.0f;
        }

        // Convert back to world coordinates
        translatedCamera = IsoProjection.toWorld(translatedCamera.x, translatedCamera.y, 0);
        this.mX = -translatedCamera.x + xCenter;
        this.mY = translatedCamera.y + yCenter;

    }

    /**
     * Handles zooming towards/from the middle of the screen.
     * 
     * @param zoomAmount
     *            The amount to change the zoom level.
     */
    public void zoom(float zoomAmount) {

        // The center of the screen in world coordinates
        float xCenter = RPGPlusApplication.sRight - ((RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2.0f);
        float yCenter = RPGPlusApplication.sTop - ((RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2.0f);

        // Determine distance between center and the camera
        float xDistance = (this.mX - xCenter) * -1;
        float yDistance = (this.mY - yCenter) * -1;

        // Apply all zoom translation to a normal zoom level
        xDistance /= this.mZoom;
        yDistance /= this.mZoom;

        // Switch case for the zoom levels
        float newZoomLevel = this.mZoom + zoomAmount;
        // The upper limit applies to every map. The lower limit is lower on AC_MAP (0.2 versus
        // 0.35).
        if (newZoomLevel >= ZOOM_MAX) {
            newZoomLevel = ZOOM_MAX;

        } else {
            if (GameState.sInstance.mMap.mMapType == MapType.Kind.AC_MAP) {
                if (newZoomLevel <= AC_ZOOM_MIN) {
                    newZoomLevel = AC_ZOOM_MIN;
                }
            } else {
                if (newZoomLevel <= ZOOM_MIN) {
                    newZoomLevel = ZOOM_MIN;
                }
            }
        }

        // Apply the new zoom level
        this.mZoom = newZoomLevel;

        // Apply the zoom to the distance values
        xDistance = xDistance * this.mZoom;
        yDistance = yDistance * this.mZoom;

        // Apply the new camera position based on the applied zoom and the center of the screen
        this.mX = (xDistance * -1) + xCenter;
        this.mY = (yDistance * -1) + yCenter;
    }

    /**
     * Zooms out and centers the map on the given point, or on the map avatar if no point is given.
     * 
     * @param spot
     *            the point to center on, or null to center on the map avatar
     */
    public void zoomForExpansion(PointF spot) {
        MapObject mapAvatar = AvatarSession.sInstance.mAreaBuilder.mAvatar;

        // Sets 0.35 directly, bypassing the zoom() clamps. This matches ZOOM_MIN, which is still
        // above the AC_MAP minimum.
        this.mZoom = 0.35f;
        if (spot != null) {
            // The center of the screen in world coordinates
            float xCenter = RPGPlusApplication.sRight - ((RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2.0f);
            float yCenter = RPGPlusApplication.sTop - ((RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2.0f);

            // The world point is scaled by the zoom and placed at the screen centre.
            this.mX = (-spot.x * this.mZoom) + xCenter;
            this.mY = (-spot.y * this.mZoom) + yCenter;
        } else if (mapAvatar == null) {
            this.centerCameraOnScene();
        } else {
            // The center of the screen in world coordinates
            float xCenter = RPGPlusApplication.sRight - ((RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2.0f);
            float yCenter = RPGPlusApplication.sTop - ((RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2.0f);

            this.mX = (-mapAvatar.mPosX * this.mZoom) + xCenter;
            this.mY = (-mapAvatar.mPosY * this.mZoom) + yCenter;
        }
        this.validateCamera();
    }

    /**
     * Centers the camera over the given MapObject
     * 
     * @param mapObject
     *            The MapObject to center on.
     * @param resetZoom
     *            Indicates to reset the zoom level if true, false indicates to keep current zoom value.
     */
    public void centerCameraOver(MapObject mapObject, boolean resetZoom) {
        if (resetZoom) {
            // Reset happens first so the position below is computed with the new zoom.
            this.mZoom = 0.5f;
        }
        if (mapObject == null) {
            this.centerCameraOnScene();
        } else if (mapObject instanceof MapAvatar) {
            // The center of the screen in world coordinates
            float xCenter = RPGPlusApplication.sRight - ((RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2.0f);
            float yCenter = RPGPlusApplication.sTop - ((RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2.0f);

            this.mX = (-mapObject.mPosX * this.mZoom) + xCenter;
            this.mY = (-mapObject.mPosY * this.mZoom) + yCenter;
        } else {
            PointF centerPointIso;
            centerPointIso = mapObject.getScreenPosition();
            if (centerPointIso != null) {
                // The built string is never used.
                StringUtil.builder("Centering camera at: ").append(centerPointIso.x).append(",").append(centerPointIso.y).toString();
                // The increments are added to the current position rather than replacing it. x is
                // added and y is subtracted because the isometric y axis points the opposite way.
                float screenCenterXIso = IsoProjection.toIsoX((float) (RPGPlusApplication.sPixelWidth / 2));
                float screenCenterYIso = IsoProjection.toIsoY(RPGPlusApplication.sPixelHeight / 2);
                float incrementX = screenCenterXIso - IsoProjection.toIsoX(centerPointIso.x);
                float incrementY = screenCenterYIso - IsoProjection.toIsoY(centerPointIso.y);
                this.mX += incrementX;
                this.mY -= incrementY;
            } else {
                this.centerCameraOnScene();
            }

        }
        this.validateCamera();
    }
}
