package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.PointF;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.MapGrid;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.IsoMath;

/**
 * The one camera of the map: the pan (mX, mY, in OpenGL units, applied after the zoom), the zoom,
 * the glide velocity left by a fling, and the bounds, in camera space, that the point at the centre
 * of the screen is kept within. Conversions between pixels, camera and world space are IsoMath's.
 */
public class CCCamera {

    public static final float ZOOM_MAX = 1.0f;
    public static final float ZOOM_MIN = 0.35f;

    private static final CCCamera sInstance = new CCCamera();

    public float mX;
    public float mY;
    public float mXVelocity;
    public float mYVelocity;
    public float mZoom = 0.5f;
    /**
     * Set while user input moves the camera directly; the glide velocity is then not applied.
     */
    public boolean mUnderDirectControl = false;

    private boolean mHasBounds = false;
    private float mLeft;
    private float mRight;
    private float mTop;
    private float mBottom;

    public static CCCamera getInstance() {
        return sInstance;
    }

    /**
     * Centers the camera over the given object, then moves it by the given offset.
     */
    public void centerCamera(CCMapObject mapObject, int xOffset, int yOffset) {
        centerCameraOver(mapObject);
        mX += xOffset;
        mY += yOffset;
    }

    /**
     * Puts the centre of the given object at the centre of the screen. An object without a
     * position on the map leaves the camera where it is.
     */
    public void centerCameraOver(CCMapObject mapObject) {
        final PointF center = mapObject == null ? null : mapObject.getCenterPixels();
        if (center != null) {
            lookAt(IsoMath.projectFromPixelToCameraX(center.x, this), IsoMath.projectFromPixelToCameraY(center.y, this));
            validateCamera();
        }
    }

    /**
     * Bounds the camera by the grid of the area now shown.
     */
    public void setCameraBounds() {
        setCameraBounds(CCMapCity.getInstance().mAreaModel.mGrid);
    }

    /**
     * Bounds the camera by the four corners of the grid (24 world units a cell, world coordinates
     * being the negated grid ones).
     */
    public void setCameraBounds(MapGrid grid) {
        final float cell = IsoMath.HALF_GRID_SIZE;
        final PointF[] corners = {
                IsoMath.projectFromWorldToCamera(0, 0, 0),
                IsoMath.projectFromWorldToCamera(-grid.mHeight * cell, 0, 0),
                IsoMath.projectFromWorldToCamera(0, -grid.mWidth * cell, 0),
                IsoMath.projectFromWorldToCamera(-grid.mHeight * cell, -grid.mWidth * cell, 0) };
        mLeft = mRight = corners[0].x;
        mTop = mBottom = corners[0].y;
        for (final PointF corner : corners) {
            mLeft = Math.min(mLeft, corner.x);
            mRight = Math.max(mRight, corner.x);
            mTop = Math.min(mTop, corner.y);
            mBottom = Math.max(mBottom, corner.y);
        }
        mHasBounds = true;
        validateCamera();
    }

    /**
     * Applies the glide velocity, slowing it down by friction until it stops.
     *
     * @return true while the camera keeps gliding
     */
    public boolean update() {
        boolean tick = false;
        if (!mUnderDirectControl && (mXVelocity != 0.0f || mYVelocity != 0.0f)) {
            mXVelocity *= .85f;
            mYVelocity *= .85f;
            if (mXVelocity < .1f && mXVelocity > -.1f) {
                mXVelocity = 0.0f;
            }
            if (mYVelocity < .1f && mYVelocity > -.1f) {
                mYVelocity = 0.0f;
            }
            mX += mXVelocity;
            mY += mYVelocity;
            validateCamera();
            tick = mXVelocity != 0.0f || mYVelocity != 0.0f;
        }
        return tick;
    }

    /**
     * Brings the point at the centre of the screen back within the bounds; the velocity along an
     * axis that hit a bound is dropped.
     */
    public void validateCamera() {
        if (!mHasBounds) {
            return;
        }
        float centerX = IsoMath.projectFromOpenGLToCameraX(glCenterX(), this);
        float centerY = IsoMath.projectFromOpenGLToCameraY(glCenterY(), this);
        if (centerX < mLeft || centerX > mRight) {
            centerX = Math.max(mLeft, Math.min(mRight, centerX));
            mXVelocity = 0.0f;
        }
        if (centerY < mTop || centerY > mBottom) {
            centerY = Math.max(mTop, Math.min(mBottom, centerY));
            mYVelocity = 0.0f;
        }
        lookAt(centerX, centerY);
    }

    /**
     * Zooms towards or away from the centre of the screen, within ZOOM_MIN and ZOOM_MAX.
     */
    public void zoom(float zoomAmount) {
        final float centerX = IsoMath.projectFromOpenGLToCameraX(glCenterX(), this);
        final float centerY = IsoMath.projectFromOpenGLToCameraY(glCenterY(), this);
        mZoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, mZoom + zoomAmount));
        lookAt(centerX, centerY);
        validateCamera();
    }

    /** Pans so that the given camera-space point shows at the centre of the screen. */
    private void lookAt(float cameraX, float cameraY) {
        mX = glCenterX() - cameraX * mZoom;
        mY = CrimeCityApplication.sTop - CrimeCityApplication.sBottom - glCenterY() - cameraY * mZoom;
    }

    private static float glCenterX() {
        return (CrimeCityApplication.sLeft + CrimeCityApplication.sRight) / 2.0f;
    }

    private static float glCenterY() {
        return (CrimeCityApplication.sBottom + CrimeCityApplication.sTop) / 2.0f;
    }
}
