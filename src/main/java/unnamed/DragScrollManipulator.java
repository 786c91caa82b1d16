/*
 * Scrolls the camera by finger drag. Creating it locks scrolling and zeroes velocity. Each drag
 * turns the touch point into world coordinates, moves the camera by the change since the last
 * point with y inverted, and clamps it to bounds. On release, the last step becomes fling
 * velocity, or zero when scrolling is disabled, and scrolling is unlocked.
 */
package unnamed;

import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.game.activities.map.MapView;

public class DragScrollManipulator extends Manipulator {
    /**
     * Protected so subclasses can clear it to stop the fling on release.
     */
    protected boolean scrollEnabled = true;
    protected final Camera cameraState;

    private float deltaX;
    private float deltaY;

    private float lastWorldX;
    private float lastWorldY;

    public DragScrollManipulator(MapObject mapObject, float screenX, float screenY) {
        super(mapObject, screenX, screenY);

        cameraState = Game.getCacheHolder();
        // Locked while the finger is down, and velocity is zeroed so any earlier fling stops at
        // once.
        cameraState.scrollLocked = true;
        cameraState.velocityX = 0;
        cameraState.velocityY = 0;
    }

    public DragScrollManipulator(MapView mapView, float screenX, float screenY) {
        // The map view is not used, and the manipulator gets no target object.
        this((MapObject) null, screenX, screenY);
    }

    @Override
    public void initDragSession(float x, float y) {
        lastWorldX = ScreenCoords.screenXToWorld(x);
        lastWorldY = ScreenCoords.screenYToWorld(y);
    }

    @Override
    public void drag(float x, float y) {
        float worldX = ScreenCoords.screenXToWorld(x);
        float worldY = ScreenCoords.screenYToWorld(y);
        // Example: a last point of (10, 20) and a new one of (13, 18) give deltas 3 and -2, and
        // after the inversion below the camera moves by (3, 2).
        deltaX = worldX - lastWorldX;
        deltaY = worldY - lastWorldY;

        lastWorldX = worldX;
        lastWorldY = worldY;

        deltaY = -deltaY; // must invert y-axis

        cameraState.cameraX += deltaX;
        cameraState.cameraY += deltaY; // deltaY is already inverted

        // Clamping after every step keeps the camera inside its bounds during the drag.
        cameraState.clampToBounds();
    }

    @Override
    public final void release(int x) {
        super.release(x);

        if (scrollEnabled) {
            // Only the last step's delta becomes velocity. If drag never ran, both deltas are
            // still zero.
            cameraState.velocityX = deltaX;
            cameraState.velocityY = deltaY;
        } else {
            cameraState.velocityX = 0;
            cameraState.velocityY = 0;
        }
        cameraState.scrollLocked = false;
    }
}
