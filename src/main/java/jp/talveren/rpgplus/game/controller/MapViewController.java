package jp.talveren.rpgplus.game.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

import unnamed.Camera;
import unnamed.ClickableMapObject;
import unnamed.ConstrainedDragManipulator;
import unnamed.DebouncedClickListener;
import unnamed.DragScrollManipulator;
import unnamed.Game;
import unnamed.GameSessionManager;
import unnamed.HoodLayoutController;
import unnamed.HoodManager;
import unnamed.MapLayer;
import unnamed.MapObject;
import unnamed.ScreenCoords;
import unnamed.ShortestPathOverlay;
import unnamed.TutorialManager;
import unnamed.TutorialSectionPlaceBuilding;

/**
 * Abstract controller for different modes or forms that our MapView can have. All screen touch events are routed through and
 * processed here.
 */
public abstract class MapViewController {

    // Enum of possible view states
    public static enum MapViewState {
        /**
         * The constant names are the keys of the shared controllers map; transitionTo can only
         * reach a state that some controller registered under.
         */
        Hood, Area, HoodLayout, BlockInput, Job, RivalHood, Neighbor, AcMap
    }

    private final MapViewState state;

    // Pointers to additional activity information
    public final MapViewActivity activity;
    protected final MapView mapView;

    // Reference to all controllers
    protected final Map<MapViewState, MapViewController> controllers;

    // Currently active and pending manipulators
    protected Manipulator activeManipulator;
    protected Manipulator pendingManipulator;

    // Tap counter
    protected int tapCount;

    private float pinchStartDistance;
    // Sign of scale: + or -
    private float lastPinchDelta;

    // Disable input globally on this view
    public boolean inputEnabled = true;

    /**
     * The state machine pointer to imply that this is the <code>Hood</code> state.
     * 
     * @param state
     * @param view
     */
    protected MapViewController(MapViewState state, MapViewActivity controllerActivity, MapView view) {
        // This constructor always registers itself under Hood, whatever state is passed, in a
        // fresh map of its own.
        this.state = state;
        this.activity = controllerActivity;
        this.mapView = view;
        this.controllers = new EnumMap<MapViewState, MapViewController>(MapViewState.class);
        this.controllers.put(MapViewState.Hood, this);
    }

    /**
     * Creates a state machine to manage the transitions between <code>MapViewController</code> 's.
     * 
     * @param state
     * @param view
     * @param controllerMap
     */
    protected MapViewController(MapViewState state, MapViewActivity controllerActivity, MapView view,
            Map<MapViewState, MapViewController> controllerMap) {
        this.state = state;
        this.activity = controllerActivity;
        this.mapView = view;
        this.controllers = controllerMap;
        // Every controller built on the same map registers under its own state, so they can all
        // transition to one another.
        this.controllers.put(state, this);
    }

    /**
     * Disable Input on this MapViewController
     * 
     * @param enabled
     */
    public final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Handle the received touch gesture and pass it off to a manipulator.
     * 
     * @param event
     */
    public final boolean handleTouch(MotionEvent event) {
        final Camera cache = Game.getCacheHolder();

        switch (event.getActionMasked()) {

            // User has put down on touch screen
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // Start a new manipulator if this is the first finger touching the screen
                if (event.getPointerCount() == 1) {
                    // The manipulator is picked from the touched target at finger-down, so a drag
                    // that starts on a ShortestPathOverlay stays with that overlay.
                    pendingManipulator = createManipulator(event);
                } else {
                    // This is the second finger, start using for senseing an
                    // scale
                    pinchStartDistance = 0f;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 1) {
                    if (pendingManipulator != null) {

                        // A manipulator that was dragged is still released, but it never becomes
                        // the active one and does not change the tap count.
                        if (!pendingManipulator.dragging) {
                            // Nothing was dragged, so this was really just a tap

                            // Set the active Manipulator
                            if (activeManipulator != null) {

                                // This is a recurring tap for the same target
                                if (activeManipulator.getTarget() == pendingManipulator.getTarget()) {

                                    // Keep the tap count but limit it to 2, this
                                    // way there's a double tap in the reset of
                                    // the tap count
                                    tapCount = (tapCount % 2) + 1;
                                } else {
                                    // This is a new target, reset the tap count
                                    // and reset that this element is selected
                                    tapCount = 1;
                                    // The old target is reset before the new one takes over, so
                                    // only one target stays selected.
                                    activeManipulator.reset();
                                }
                            } else {
                                // This is the first tap captured, keep it and
                                // continue
                                tapCount = 1;
                            }

                            // The pending manipulator is now set as the active
                            activeManipulator = pendingManipulator;
                        }

                        // Release the actions for this manipulator
                        pendingManipulator.release(tapCount);

                        // Clear the pending selection
                        pendingManipulator = null;
                    }
                } else {

                    // Reset pinch zooms, this is so one can zoom and have the
                    // scaling setting clear up too
                    pinchStartDistance = 0f;

                }

                break;

            case MotionEvent.ACTION_MOVE:

                // One finger moves the pending manipulator; two or more fingers are handled as a
                // pinch below.
                if (event.getPointerCount() == 1) {
                    // We are currently dragging this object
                    if (pendingManipulator != null) {
                        // Add in motion vector to the pending manipulator
                        pendingManipulator.move(event.getX(), event.getY());
                    }

                } else {

                    // Calculate the pinch distance
                    float dist = ScreenCoords.getPinchDistance(event);

                    // A distance of zero marks a new pinch. It is set at the second finger-down
                    // and again when a finger lifts, so the first move of each pinch only records
                    // a baseline.
                    if (pinchStartDistance == 0f) {

                        // This is the start of a pinch zoom
                        pinchStartDistance = dist;

                        // Clear out the last scale state
                        lastPinchDelta = 0f;

                    } else {

                        // Calculate the scale amount
                        final float delta = (dist - pinchStartDistance) / 320.0f;

                        // Are we just starting zoom or
                        // Was the last time this gesture was a zoom out and this
                        // is a zoom out too?
                        // Prevent screen drifting by not allowing the zoom to
                        // switch between scaling in and out during each capture
                        // since the user is a bit sloppy with pinches.
                        if (lastPinchDelta == 0.0f
                                || (lastPinchDelta < 0.0f ? delta < 0.0f : delta > 0.0f)) {

                            // Steps of 0.1 or more are dropped, so one jumpy sample cannot jump
                            // the zoom. A jump from 320 to 352 gives exactly 0.1 and is ignored.
                            if (delta > -0.1f
                                    && delta < 0.1f) {

                                // Calculate the screen center
                                float oldCenterX = RPGPlusApplication.sRight
                                        - (RPGPlusApplication.sRight - RPGPlusApplication.sLeft) / 2.0f;
                                float oldCenterY = RPGPlusApplication.sTop
                                        - (RPGPlusApplication.sTop - RPGPlusApplication.sBottom) / 2.0f;

                                // Get the world coordinates before the zoom
                                float oldPinchWorldX = -(cache.cameraX - oldCenterX) / cache.zoom;
                                float oldPinchWorldY = -(cache.cameraY - oldCenterY) / cache.zoom;

                                // Calculate the new camera scale
                                float newZoom = cache.zoom + delta;
                                // The zoom is clamped to at most 1.0, and to at least 0.2 on the
                                // AcMap or 0.35 elsewhere.
                                if (newZoom >= 1.0f) {

                                    // Restrict the front zoom
                                    cache.zoom = 1.0f;

                                } else if (GameSessionManager.getInstance().isInAcMap()) {

                                    // If isInAcMap, restrict the back zoom
                                    if (newZoom <= 0.2f) {
                                        cache.zoom = 0.2f;
                                    } else {
                                        cache.zoom = newZoom;
                                    }

                                }

                                else if (newZoom <= 0.35f) {

                                    // If not isInAcMap, restrict the back zoom
                                    cache.zoom = 0.35f;

                                } else {
                                    cache.zoom = newZoom;
                                }

                                // Extrapolate to the nearest position
                                float newPinchScreenX = oldCenterX + (-oldPinchWorldX * cache.zoom);
                                // Example: center 400, cameraX 200 and zoom 0.5 give world X 400.
                                // At zoom 0.6 the camera moves to 400 - 400 * 0.6 = 160, keeping
                                // world X 400 at the center.
                                float newPinchScreenY = oldCenterY + (-oldPinchWorldY * cache.zoom);

                                // Update the camera position
                                cache.cameraX = newPinchScreenX;
                                cache.cameraY = newPinchScreenY;
                            }
                        }

                        // Stash this new pinch scale
                        lastPinchDelta = delta;
                    }
                    // Store the current distance
                    pinchStartDistance = dist;

                }

                // Lock scrolling after a moving finger was detected
                cache.scrollLocked = true;

                break;
        }

        return true;
    }

    /**
     * Reset all motion events.
     */
    protected final void releaseManipulators() {
        // Both manipulators are reset before being cleared, so no target keeps its selected state
        // after the controller lets go.
        if (activeManipulator != null) {
            activeManipulator.reset();
            activeManipulator = null;
        }

        if (pendingManipulator != null) {
            pendingManipulator.reset();
            pendingManipulator = null;
        }
    }

    /**
     * Get a view by id from the activity
     * 
     * @param id
     * @return
     */
    protected final View getView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Cause this handler to run the state transition to the target handler and pass along the transition data.
     * 
     * @param target
     * @param data
     */
    public final void transitionTo(MapViewState target, Object... data) {

        // Locate this object in the map
        final MapViewController nextState = controllers.get(target);
        // An unregistered target throws before onExit runs, so the current controller stays active
        // and untouched.
        if (nextState == null) {

            throw new IllegalStateException("Failed transition from handler " + state + " to non-existent target: " + target);
        }

        // Run the exit handler on this state
        onExit();

        // Run the enter handler on the target state passing the transition data
        nextState.onEnter(data);

        // Assign the transition target to the controller pointer of the map view
        mapView.controller = nextState;

        // While the tutorial is running, its layout step is handed the live HoodLayoutController
        // whenever that controller becomes active.
        if (TutorialManager.getInstance().active && TutorialSectionPlaceBuilding.HOOD_LAYOUT_CONTROLLER != null) {
            if (nextState instanceof HoodLayoutController) {
                TutorialSectionPlaceBuilding.HOOD_LAYOUT_CONTROLLER.complete((HoodLayoutController) nextState);
            }
        }
    }

    /**
     * Get the target that we intended to select with a touch.
     * 
     * @param event
     * @return
     */
    protected final MapObject pickTarget(MotionEvent event) {
        MapObject result = null;

        // With input disabled nothing is picked, so createManipulator falls back to a plain drag
        // scroll.
        if (inputEnabled) {

            final Camera cache = Game.getCacheHolder();

            // Calculate the position of the touch within the world to locate objects inside other objects
            final float x = (ScreenCoords.screenXToWorld(event.getX()) - cache.cameraX) / cache.zoom;
            // Screen Y is flipped against sTop because world Y grows upward. Both axes are then
            // offset by the camera and divided by the zoom.
            final float y = (RPGPlusApplication.sTop - ScreenCoords.screenYToWorld(event.getY()) - cache.cameraY) / cache.zoom;

            // Default the selection to nothing was found
            float minArea = Float.MAX_VALUE;
            int zOrder = -1;

            final HoodManager hoodManager = HoodManager.getInstance();

            // Remap onto the active hood object
            final MapLayer activeArea = hoodManager.area;

            // We havent made an active area yet, we shouldnt be accpeting touch events yet
            if (activeArea != null) {

                // Check each decor for a collision
                for (ClickableMapObject i : activeArea.decor) {
                    if (i.move(x, y)) {
                        result = i;
                        break;
                    }
                }

                // The selected object comes before the other occupants, so a tap that lands on it
                // keeps it even where others overlap.
                if (result == null) {

                    final MapObject selectedObj = hoodManager.selectedObject;
                    if (selectedObj != null && selectedObj.move(x, y)) {
                        // we already setup the click zone in the hit test
                        return selectedObj;

                    } else {

                        // Nothing pressed yet, go to check for the buildings, crews and players
                        // Check if we hit an object in a synchronized block
                        synchronized (activeArea.occupants) {

                            // Traverse each target to check the position
                            for (MapObject i : activeArea.occupants) {

                                // Check if the target would collide for each object
                                float area = i.hitDistance2(x, y);
                                // Float.MAX_VALUE from hitDistance2 means a miss.
                                if (area != Float.MAX_VALUE) {

                                    // This area can collide, now we need to compare
                                    // distances to see if we're closer

                                    // How tall off the floor are we?
                                    int newZOrder = i.getZOrder();
                                    // A higher z-order always wins, whatever the distance. Only on
                                    // equal z-order does the smaller hit distance decide.
                                    if (newZOrder > zOrder) {

                                        // Our old selection was lower, so prefer this
                                        // one
                                        result = i;
                                        minArea = area;
                                        zOrder = newZOrder;

                                        // End this round
                                        continue;
                                    }

                                    if (newZOrder == zOrder) {

                                        // Check the distances
                                        if (area < minArea) {
                                            result = i;
                                            minArea = area;
                                            // And end this round
                                            continue;
                                        }
                                    }

                                }
                            }

                        }
                    }
                }

                // Even a found target goes through the tutorial filter, so during the tutorial
                // only the object the current section accepts can be picked.
                return checkTarget(result);
            }
        }

        return null;
    }

    /**
     * If the tutorial is currently active and the selected object is not the action-item, then return null instead.
     * 
     * @param result
     * @return
     */
    private static MapObject checkTarget(MapObject result) {

        final TutorialManager tutorialManager = TutorialManager.getInstance();

        // Outside the tutorial the result passes unchanged. During it, anything the current
        // section does not accept becomes null, and null itself passes only if the section accepts
        // it.
        return tutorialManager.active ? tutorialManager.currentSection.acceptsEvent(result) ? result : null : result;
    }

    /**
     * Helper used to set this controller as click listener on views based on pass in id's.
     * 
     * @param ids
     */
    protected final void setOnClickListeners(int... ids) {
        for (int id : ids) {
            // This casts the controller to OnClickListener, so a subclass that calls this must
            // implement that interface or the cast throws ClassCastException. Each view gets its
            // own debouncing wrapper.
            getView(id).setOnClickListener(new DebouncedClickListener((android.view.View.OnClickListener) this));
        }
    }

    /**
     * Helper used to toggle various views visibility based on pass in id's.
     * 
     * @param ids
     */
    protected final void showViews(int... ids) {
        for (final int id : ids) {
            getView(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Helper used to set text based on the ids.
     * 
     * @param id
     * @param value
     */
    protected final void setTextById(int id, String value) {
        ((TextView) getView(id)).setText(value);
    }

    /**
     * Helper used to set text based on a resource.
     * 
     * @param id
     * @param resource
     */
    protected final void setTextResource(int id, int resource) {
        ((TextView) getView(id)).setText(resource);
    }

    /**
     * Helper used to set an image resource based on the ids.
     * 
     * @param id
     * @param value
     */
    protected final void setImageResourceById(int id, int value) {
        ((ImageView) getView(id)).setImageResource(value);
    }

    /**
     * Helper used to toggle various views visibility based on pass in id's.
     * 
     * @param ids
     */
    protected final void hideViews(int... ids) {
        for (final int id : ids) {
            getView(id).setVisibility(View.GONE);
        }
    }

    /**
     * Create a manipulator for the given motion events based on the touch target.
     * 
     * @param event
     * @return
     */
    public Manipulator createManipulator(MotionEvent event) {

        // What object were we touching?
        final MapObject selected = pickTarget(event);

        // If this is an Occupant that listens for moves, let it handle the
        // multitouch scroll event for us
        return selected instanceof ShortestPathOverlay ? new ConstrainedDragManipulator((ShortestPathOverlay) selected,
                event.getX(), event.getY()) : new DragScrollManipulator(mapView, event.getX(), event.getY());
    }

    /**
     * Called when a transition is triggered to enter this hook.
     */
    public abstract void onEnter(Object... o);

    /**
     * Called when a transition is triggered to tear down this hook.
     */
    public abstract void onExit();

}
