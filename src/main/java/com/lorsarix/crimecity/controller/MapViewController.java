/*
 * Routes touch input on the isometric map to per-mode controllers and tracks which map object is
 * selected. Concrete controllers share one map from State to controller. transitionTo looks up the
 * target, calls onExit on the current controller and onEnter on the target, then hands the target
 * to the view. onMotionEvent turns a single-finger press into a Manipulator chosen by
 * getManipulatorFor, which hit-tests world objects through findTargetFor and the tutorial filter,
 * and then drags or ends it; two fingers drive camera zoom instead. The remaining helpers look up,
 * show, hide and label views of the owning activity and attach click listeners.
 */
package com.lorsarix.crimecity.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.controller.manipulator.CameraManipulator;
import com.lorsarix.crimecity.controller.manipulator.Manipulator;
import com.lorsarix.crimecity.controller.manipulator.PlayerObjectManipulator;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.MapItem;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;
import com.lorsarix.crimecity.util.IsoMath;

import java.util.EnumMap;
import java.util.Map;

/**
 * Performed actions on the map view that change state base on taps and buttons. Such as entering hood layout editor
 * mode and pick new location for buildings, secondary office for job, etc.
 * 
 */
public abstract class MapViewController {
    /**
     * Modes a controller can be registered under; each key holds at most one controller in the
     * shared map.
     */
    public enum State {
        Hood,
        Area,
        HoodLayout,
        BlockInput,
        Job,
        RivalHood,
        Neighbor
    }
    protected final MapViewActivity mMapViewActivity;
    protected final CCMapView mView;

    protected Manipulator mManipulator;
    protected Manipulator lastSelected;

    /**
     * Shared by all controllers of one activity, so any of them can transition to any other by
     * State.
     */
    protected final Map<State, MapViewController> mControllers;
    private final State mState;

    /**
     * When false, findTargetFor returns null, so every press gets a manipulator with no object
     * target.
     */
    protected boolean mObjectSelectEnabled = true;

    /**
     * Tap counter passed to Manipulator.end. It alternates 1, 2, 1, ... while the same target is
     * selected again and again, and resets to 1 when a different target is selected.
     */
    protected int mSelectCount;

    protected MapViewController(final State state, final MapViewActivity mapViewActivity, final CCMapView view,
            final Map<State, MapViewController> controllers) {
        mState = state;
        mMapViewActivity = mapViewActivity;
        mView = view;
        mControllers = controllers;
        // A later controller built with the same state replaces this one in the shared map.
        controllers.put(state, this);
    }

    protected MapViewController(final State state, final MapViewActivity mapViewActivity, final CCMapView view) {
        mState = state;
        mMapViewActivity = mapViewActivity;
        mView = view;
        // Creates a new map that other controllers can join through the four-argument constructor;
        // this controller is stored under State.Hood whatever state was passed.
        mControllers = new EnumMap<State, MapViewController>(State.class);
        mControllers.put(State.Hood, this);

    }

    public abstract void onEnter(final Object... extra);

    public abstract void onExit();

    public State getState() {
        return mState;
    }

    public void setObjectSelectEnabled(final boolean enabled) {
        mObjectSelectEnabled = enabled;
    }

    /**
     * Finger spacing at the previous two-finger move event. A value of 0 means there is no
     * baseline yet; it is reset whenever an extra finger goes down or one of several fingers
     * lifts.
     */
    private float mInitialDistance;
    /**
     * Zoom step from the previous move, used to spot a switch between pinching in and pinching
     * out.
     */
    private float mZoomDelta;

    /**
     * Always returns true, so the view consumes every event.
     */
    public boolean onMotionEvent(final MotionEvent event) {
        final CCCamera camera = CCCamera.getInstance();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Only the first finger creates a manipulator. A second finger resets the pinch
                // baseline, so zoom starts from the new spacing rather than a stale one.
                if (event.getPointerCount() == 1) {
                    mManipulator = getManipulatorFor(event);
                } else {
                    mInitialDistance = 0;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // On ACTION_UP the last finger is leaving, so the count is 1. Lifting one of
                // several fingers only resets the pinch baseline.
                if (event.getPointerCount() == 1) {
                    if (mManipulator != null) {
                        // Counting happens only when the manipulator reports a selection;
                        // otherwise end still receives the previous count.
                        if (mManipulator.wasSelected()) {
                            if (lastSelected != null) { //not first click
                                if (lastSelected.getTarget() == mManipulator.getTarget()) { //same object
                                    // Same target again: 1 becomes 2 and 2 becomes 1, so every
                                    // second tap is reported as a double.
                                    mSelectCount = mSelectCount % 2 + 1;
                                } else {
                                    mSelectCount = 1;
                                    // The previously selected manipulator is told to unselect
                                    // before the new one takes over.
                                    lastSelected.onUnSelect();
                                }
                            } else { //first click on object
                                mSelectCount = 1;
                            }
                            lastSelected = mManipulator;
                        }
                        mManipulator.end(mSelectCount);
                        // Cleared so that move events arriving without a new press do nothing.
                        mManipulator = null;
                    }
                } else {
                    mInitialDistance = 0f;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 1) {
                    if (mManipulator != null) {
                        mManipulator.dragTo(event.getX(), event.getY());
                    }
                } else {
                    // distance between two points
                    final float currentDistance = IsoMath.distanceBetweenPoint(event);
                    if (mInitialDistance == 0) {
                        mInitialDistance = currentDistance;
                        mZoomDelta = 0;
                    } else {
                        // 320 is just a big enough magic number
                        final float changeInZoom = (currentDistance - mInitialDistance) / 320.0f;
                        // we have to check if we pinch in or pinch out or else we could get a little mix up in our actions
                        final boolean sameSign = mZoomDelta == 0 || (mZoomDelta < 0 ? changeInZoom < 0 : changeInZoom > 0);
                        // A step of 0.1 or more is dropped, and so is the first step after a
                        // change of direction. Example: spacing grows from 200 to 216 pixels,
                        // giving 16 / 320 = 0.05, which is applied; a jump from 200 to 232 gives
                        // 0.1, which is skipped.
                        if (sameSign && changeInZoom > -0.1f && changeInZoom < 0.1f) {
                            camera.zoom(changeInZoom);
                        }
                        // Recorded even when the step is skipped, so a reversed pinch starts
                        // applying from its second step.
                        mZoomDelta = changeInZoom;
                    }
                    // The baseline moves on every event, so each step measures only the change
                    // since the last move, not since the pinch began.
                    mInitialDistance = currentDistance;
                }
                // always request
                camera.mUnderDirectControl = true;
                break;
            }
        }
        return true;
    }

    /**
     * Releases both the remembered selection and any manipulator in progress. mSelectCount is left
     * unchanged, but the next selection restarts at 1 because lastSelected is now null.
     */
    protected void unselectAll() {
        if (lastSelected != null) {
            lastSelected.onUnSelect();
            lastSelected = null;
        }
        if (mManipulator != null) {
            mManipulator.onUnSelect();
            mManipulator = null;
        }
    }

    protected View findViewById(final int id) {
        return mMapViewActivity.findViewById(id);
    }

    /**
     * This controller's onExit runs before the target's onEnter, so views changed by both end in
     * the target's layout; the view then routes later events to the target.
     */
    public void transitionTo(final State stateId, final Object... extra) {
        final MapViewController temp = mControllers.get(stateId);
        // An unregistered state throws instead of leaving the view without a controller.
        if (temp == null) {
            throw new IllegalStateException("Failed transition from handler " + mState + " to non-existent target: "
                    + stateId);
        } else {
            onExit();
            temp.onEnter(extra);
            mView.setController(temp);
        }
    }

    /**
     * Returns null when selection is disabled or no area is loaded.
     */
    protected CCMapObject findTargetFor(final MotionEvent event) {
        if (mObjectSelectEnabled) {
            float x;
            float y;
            CCMapObject tempSelected = null;
            CCMapObject selected = null;
            final CCCamera camera = CCCamera.getInstance();
            // do your best grab the right object.
            // we check if we tap it in the world space.
            x = (IsoMath.projectFromPixelToOpenGLX(event.getX()) - camera.mX) / camera.mZoom;
            y = (CrimeCityApplication.sTop - IsoMath.projectFromPixelToOpenGLY(event.getY()) - camera.mY)
                    / camera.mZoom;

            final CCMapCity city = CCMapCity.getInstance();
            if (city.mAreaModel != null) {
                // mapitem objects
                for (final MapItem item : city.mAreaModel.mMapItems) {
                    if (item.contains(x, y)) {
                        return filter(item);
                    }
                }

                // The city's temporary selection is checked next and is returned without passing
                // the tutorial filter.
                tempSelected = city.mTempSelected;
                if (tempSelected != null) {
                    if (tempSelected.contains(x, y)) {
                        return tempSelected;
                    }
                }
                int highestPreference = -1;
                float closestDistance = Float.MAX_VALUE;
                // other objects
                synchronized (city.mAreaModel.mAllObjects) {
                    for (final CCMapObject object : city.mAreaModel.mAllObjects) {
                        final float hitDistance = object.getHitDistance(x, y);
                        // Float.MAX_VALUE from getHitDistance means the point misses the object.
                        if (hitDistance != Float.MAX_VALUE) {
                            final int preference = object.getSelectPreference();
                            if (preference > highestPreference) {
                                // select higher preference object
                                selected = object;
                                highestPreference = preference;
                                closestDistance = hitDistance;
                            } else if (preference == highestPreference
                                    && hitDistance < closestDistance) {
                                // same preference, choose the closest one
                                selected = object;
                                closestDistance = hitDistance;
                            }
                        }
                    }
                }

                // filter out uninteractable ones
                return filter(selected);
            }
        }

        return null;
    }

    /**
     * Filter out objects the tutorial does not let the user interact with.
     */
    protected CCMapObject filter(final CCMapObject target) {
        if (!Tutorial.getInstance().userCanInteractWith(target)) {
            return null;
        }
        return target;
    }

    protected void registerAsClickListener(final View parent, final int... ids) {
        for (final int buttonId : ids) {
            // Casts this to View.OnClickListener, so the subclass must implement that interface or
            // the cast throws. Unlike the ids-only overload, this one does not wrap clicks in
            // FilteredOnClickListener.
            parent.findViewById(buttonId).setOnClickListener((View.OnClickListener) this);
        }
    }

    protected void registerAsClickListener(final View parent, final View.OnClickListener listener, final int... ids) {
        for (final int buttonId : ids) {
            parent.findViewById(buttonId).setOnClickListener(listener);
        }
    }

    /**
     * Looks views up in the activity rather than in a parent, and wraps this controller in
     * FilteredOnClickListener.
     */
    protected void registerAsClickListener(final int... ids) {
        for (final int buttonId : ids) {
            findViewById(buttonId).setOnClickListener(new FilteredOnClickListener((View.OnClickListener) this));
        }
    }

    protected void showViews(final int... ids) {
        for (final int viewId : ids) {
            findViewById(viewId).setVisibility(View.VISIBLE);
        }
    }

    protected void setViewText(final int textViewId, final String text) {
        // The id must name a TextView, or the cast throws.
        final TextView textView = (TextView) findViewById(textViewId);
        textView.setText(text);
    }

    protected void setViewText(final int textViewId, final int resId) {
        final TextView textView = (TextView) findViewById(textViewId);
        textView.setText(resId);
    }

    protected void setViewImageResource(final int imageViewId, final int resId) {
        final ImageView imageView = (ImageView) findViewById(imageViewId);
        imageView.setImageResource(resId);
    }

    protected void hideViews(final int... ids) {
        for (final int viewId : ids) {
            findViewById(viewId).setVisibility(View.GONE);
        }
    }

    /**
     * Get the map manipulator based on whether we grabbed an object or the empty space. Override this to have custom
     * behaviour
     * 
     * @param event
     *            The touch event
     * @return The Manipulator object
     */
    protected Manipulator getManipulatorFor(final MotionEvent event) {
        // Player-owned objects get a PlayerObjectManipulator; anything else, including a miss
        // (null), gets a CameraManipulator that pans the camera.
        final CCMapObject object = findTargetFor(event);

        if (object instanceof PlayerMapObject) {
            return new PlayerObjectManipulator((PlayerMapObject) object, event.getX(), event.getY());
        } else {
            return new CameraManipulator(mView, event.getX(), event.getY());
        }
    }
}
