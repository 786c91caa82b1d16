package com.lorsarix.crimecity.controller.manipulator;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.datamodel.CCMapObject;

/**
 * Base for touch sessions: movements within the drag threshold count as a tap (select), beyond it
 * as a drag.
 */
public abstract class Manipulator {

	private boolean mMoved;

	// TODO: put this in a proper place
	private final float mDragThreshold;

	/**
	 * The x,y grab point, in screen coordinates
	 */
	protected final float mGrabX;
	protected final float mGrabY;

	/**
	 * The selected object
	 */
	protected final CCMapObject mTarget;

	protected Manipulator(CCMapObject object, float touchX, float touchY) {
		mTarget = object;
		mGrabX = touchX;
		mGrabY = touchY;
		// Stored squared so dragTo can compare against the squared distance without a square root,
		// e.g. a threshold of 10 px becomes 100.
		mDragThreshold = CrimeCityApplication.sDragThreshold
				* CrimeCityApplication.sDragThreshold;
	}

	public final CCMapObject getTarget() {
		return mTarget;
	}

	/**
	 * Perform the drag operation; checking to see if this has crossed the drag threshold.
	 *
	 * @param x screen coordinate
	 * @param y screen coordinate
	 */
	public final void dragTo(float x, float y) {
		if (!mMoved) {
			float dx = mGrabX - x;
			float dy = mGrabY - y;
			// Make sure we exceed the threshold
			float d = (dx * dx) + (dy * dy);

			// Once crossed, mMoved stays true for the session, so later small moves are still
			// passed to drag.
			if (d < mDragThreshold) {
				// Hasn't yet crossed the threshold
				return;
			} else {
				// Order matters: onDragStart, then set mMoved, then initDragSession, so subclasses
				// capture their start state from the position that crossed the threshold.
				onDragStart();
				mMoved = true;
				initDragSession(x, y);
			}
		}

		drag(x, y);
	}

	public final boolean wasSelected() {
		return !mMoved;
	}

	public final boolean wasDragged() {
		return mMoved;
	}

	/**
	 * Call back before the manipulator moves the object the first time
	 */
	public void onDragStart() {
	}

	/**
	 * Call back after we've stopped moving
	 */
	public void onDragStop() {
	}

	/**
	 * Object selected
	 *
	 * @param nbrTouches
	 */
	public void onSelect(int nbrTouches) {
	}

	/**
	 * Object unselected
	 */
	public void onUnSelect() {
	}

	/**
	 * END of a touch session.
	 *
	 * @param nbrTouches : how many touches remain
	 */
	public void end(int nbrTouches) {
		// Exactly one of onDragStop or onSelect runs per session, chosen by whether the threshold
		// was ever crossed.
		if (mMoved) {
			onDragStop();
		} else {
			onSelect(nbrTouches);
		}
	}

	protected abstract void drag(float x, float y);

	protected abstract void initDragSession(float x, float y);

}
