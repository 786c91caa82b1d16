package com.lorsarix.crimecity.controller.manipulator;

import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GLEditor;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.util.IsoMath;

public class PlayerObjectManipulator extends Manipulator {

	// grab offset coords in Pixel coords
	private float dx;
	private float dy;

	/**
	 * Pixel position of the object at grab time; a camera pan during the drag does not update it.
	 */
	private final float mXPos;
	private final float mYPos;

	public PlayerObjectManipulator(PlayerMapObject target, float touchX, float touchY) {
		super(target, touchX, touchY);
		// store the pixel position at this time
		CCCamera camera = CCCamera.getInstance();
		mXPos = IsoMath.projectFromCameraToPixelX(target.mQuad.mX, camera);
		mYPos = IsoMath.projectFromCameraToPixelY(target.mQuad.mY, camera);

		// make sure this object is the last child
		GLEditor.moveObjectToFront(mTarget, CCMapCity.getInstance().mAreaModel.mAreaView);
	}

	@Override
	protected void initDragSession(float x, float y) {
		// grab offset
		dx = mGrabX - mXPos;
		dy = mGrabY - mYPos;
	}

	@Override
	protected void drag(float x, float y) {
		// change the x,y
		((PlayerMapObject) mTarget).setLocationViaScreenCoords(x - dx, y - dy);
	}
}
