package jp.talveren.rpgplus.controller.manipulator;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.MapObject;

/**
 * Defines the basic behavior manipulators must follow: a touch on a target either becomes a tap
 * or, once it has moved past the drag threshold, a drag.
 */
public abstract class Manipulator {

    /**
     * The original starting x/y.  This is the place you went to when you touched the screen, NOT
     * the place from where dragging operations start from.
     */
    protected final float startX, startY;

    /**
     * The squared distance a touch must move from its start before dragging begins.
     */
    private final float dragThresholdSquared;

    /**
     * Tracks if this manipulator is dragging.  Once it's true, only dragging events happen.
     */
    public boolean dragging;

    /**
     * The thing we're currently dealing with.  This never changes for a given dragging session.
     */
    protected final MapObject target;

    /**
     * Initializes this manipulator for the given thing the player has tapped on.
     *
     * @param target The things that will be manipulated.
     * @param x The x-position the user first tapped on.
     * @param y The y-position the user first tapped on.
     */
    protected Manipulator(MapObject target, float x, float y){
        // Start coordinates are fixed here and serve only the drag threshold test; the drag's own
        // base point comes later from initDragSession.
        this.target = target;
        startX = x;
        startY = y;
        // The threshold is squared once here so move can compare squared distances and needs no
        // square root. For example, a threshold of 10 gives 100, and a move of (6, 8) gives 36 +
        // 64 = 100, which is not below 100, so the drag starts.
        dragThresholdSquared = RPGPlusApplication.sDragThreshold * RPGPlusApplication.sDragThreshold;
    }

    /**
     * Get the thing we're manipulating.
     * @return The MapObject used to build this manipulator.
     */
    public final MapObject getTarget() {
        return target;
    }

    /**
     * Handles a move operation.  If dragging is false, the distance from the start decides if a
     * drag can start.  Once dragging, the move is passed on to drag.
     *
     * @param x The new x-position of the finger doing the moving.
     * @param y The new y-position of the finger doing the moving.
     */
    public final void move(float x, float y) {
        // Once dragging is set it is never cleared in this class, so every later move goes
        // straight to drag.
        if(!dragging) {
            float dx = startX - x;
            float dy = startY - y;

            // If the user did not move more than the drag threshold, do NOT trigger drag start
            if(dx*dx+dy*dy < dragThresholdSquared) {
                return;
            }

            // The order is onDragStart, then the dragging flag, then initDragSession with the
            // crossing point, and only then the first drag call with the same point.
            onDragStart();
            dragging = true;

            initDragSession(x, y);
        }

        drag(x, y);
    }

    /**
     * Initializes a drag session.  Manipulators generally need some kind of base point to track
     * relative movement, this is provided here.
     *
     * @param x The starting x point for the drag.
     * @param y The starting y point for the drag.
     */
    public abstract void initDragSession(float x, float y);

    /**
     * Handles a move while dragging.
     * @param x The new X
     * @param y The new Y
     */
    public abstract void drag(float x, float y);

    /**
     * Called when dragging starts.
     */
    public void onDragStart() {}

    /**
     * Called when you've finished dragging.
     */
    public void onDragEnd() {}

    /**
     * Called when the thing being manipulated is tapped.
     * @param pointer The pointer that did the tapping.
     */
    public void onTap(int pointer) {}

    /**
     * Resets this manipulator; does nothing by default.
     */
    public void reset() {}

    /**
     * Called when the pointer is released.  Ends the drag if dragging, otherwise counts as a tap.
     *
     * @param pointer The pointer being released.
     */
    public void release(int pointer) {

        // A release counts as a tap only when the threshold was never crossed, so a touch that
        // dragged never produces onTap.
        if(dragging) {
            onDragEnd();
        } else {
            onTap(pointer);
        }

    }
}
