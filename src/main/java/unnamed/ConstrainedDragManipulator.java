/*
 * Drags a shortest-path overlay while keeping the grab point fixed relative to it. The constructor
 * records the sprite's screen anchor, the session start stores the finger's offset from that
 * anchor, and each drag subtracts the offset before repositioning the overlay.
 */
package unnamed;

import jp.talveren.rpgplus.controller.manipulator.Manipulator;

public class ConstrainedDragManipulator extends Manipulator {
	private float dragOffsetX;
	private float dragOffsetY;

	private final float anchorX;
	private final float anchorY;

	public ConstrainedDragManipulator(ShortestPathOverlay spoTarget, float screenX, float screenY) {
		super(spoTarget, screenX, screenY);

		Camera cameraState = Game.getCacheHolder();
		anchorX = ScreenCoords.worldXToScreen(spoTarget.sprite.posX, cameraState);
		anchorY = ScreenCoords.worldYToScreen(spoTarget.sprite.posY, cameraState);
		
		// Brings the dragged overlay to the front of the area view.
		GlRenderUtil.moveToFront(target, HoodManager.getInstance().area.areaView);
	}

	@Override
	public void initDragSession(float x, float y) {
		dragOffsetX = startX - anchorX;
		dragOffsetY = startY - anchorY;
	}

	@Override
	public void drag(float x, float y) {
		// Example: anchor (100, 200) and start (110, 230) give offset (10, 30), so a drag to (150,
		// 260) places the overlay at (140, 230).
		x -= dragOffsetX;
		y -= dragOffsetY;
		((ShortestPathOverlay) target).setPositionFromScreen(x, y);
	}
}
