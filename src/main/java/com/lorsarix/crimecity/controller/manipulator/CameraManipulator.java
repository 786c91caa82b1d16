/*
 * Pans the shared camera by finger drags, then passes the final drag step to the camera as a fling
 * velocity when the touch ends. Construction puts the camera under direct control and stops any
 * coasting. The base class calls initDragSession once the drag threshold is crossed, then drag for
 * every move, and end releases control. Pixels are converted to OpenGL units before each
 * difference is taken.
 */
package com.lorsarix.crimecity.controller.manipulator;

import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.util.IsoMath;

public class CameraManipulator extends Manipulator {

	protected final CCCamera mCamera;

	private float mLastX;
	private float mLastY;

	private float mVelocityX;
	private float mVelocityY;

	private boolean mPanAnimate = true;

	public CameraManipulator(CCMapView view, CCMapObject target, float touchX, float touchY) {
		super(target, touchX, touchY);
		mCamera = CCCamera.getInstance();
		mCamera.mUnderDirectControl = true;
		mCamera.mXVelocity = 0;
		mCamera.mYVelocity = 0;
	}

	public CameraManipulator(CCMapView v, float touchX, float touchY) {
		this(v, null, touchX, touchY);
	}

	public void setPanAnimate(boolean b) {
		mPanAnimate = b;
	}

	@Override
	protected void initDragSession(float x, float y) {
		mLastX = IsoMath.projectFromPixelToOpenGLX(x);
		mLastY = IsoMath.projectFromPixelToOpenGLY(y);
	}

	@Override
	protected void drag(float x, float y) {
		float _x = IsoMath.projectFromPixelToOpenGLX(x);
		float _y = IsoMath.projectFromPixelToOpenGLY(y);
		final float dx = _x - mLastX;
		final float dy = _y - mLastY;
		mLastX = _x;
		mLastY = _y;
		mVelocityX = dx;
		// The y step is negated to match the camera's opposite y sense: a finger move from 10 to
		// 14 gives dy 4, lowering mY by 4 and storing velocity -4.
		mVelocityY = -dy;
		mCamera.mX += dx;
		mCamera.mY -= dy;

		mCamera.validateCamera();
	}

	@Override
	public void end(int nbrTouches) {
		super.end(nbrTouches);
		if (mPanAnimate) {
			// Only the last drag step becomes the fling speed, and a touch with no drag leaves
			// both velocities at 0.
			mCamera.mXVelocity = mVelocityX;
			mCamera.mYVelocity = mVelocityY;
		} else {
			mCamera.mXVelocity = 0;
			mCamera.mYVelocity = 0;
		}
		mCamera.mUnderDirectControl = false;
	}
}
