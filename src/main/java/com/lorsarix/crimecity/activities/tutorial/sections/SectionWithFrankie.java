/*
 * Base for tutorial steps that show a speech bubble popup and an arrow popup over an activity.
 * showFrankie creates at most one bubble while mActivity is set. showArrow polls every 100 ms
 * through mHandler until the anchor view has a nonzero size, then shows the arrow. hideArrow
 * cancels every pending post on the handler before dismissing. onComplete and onActivityDeactivate
 * both hide both popups, and onComplete also nulls the handler.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopup;
import com.lorsarix.crimecity.activities.tutorial.FrankieBubblePopup;
import com.lorsarix.crimecity.communication.Logger;

public class SectionWithFrankie extends Section {

	private FrankieBubblePopup mFrankieBubble;
	private ArrowPopup mArrow;
	private Handler mHandler = new Handler();

	protected SectionWithFrankie(final int index, final int msgID, final int style) {
		super(index);

		showFrankie(msgID, style);
	}

	protected SectionWithFrankie(final int index) {
		super(index);
		// Default target is CCActivity; subclasses replace it with targetActivity in their own
		// constructors.
		targetActivity(CCActivity.class);
	}

	protected void showFrankie(final int resID, final int style) {
		// A second call while a bubble is showing does nothing, so each step shows one message
		// until hideFrankie clears the field.
		if (mActivity != null && mFrankieBubble == null) {
			try {
				mFrankieBubble = new FrankieBubblePopup(mActivity, style);
				mFrankieBubble.show(CrimeCityApplication.getContext().getString(resID));
			} catch (final Exception e) {
				// Any exception is logged and the step continues without a visible bubble.
				Logger.logError(e.getMessage());
			}
		}
	}

	protected void hideFrankie() {
		if (mFrankieBubble != null) {
			try {
				mFrankieBubble.dismiss();
			} catch (final IllegalArgumentException e) {
			}
			mFrankieBubble = null;
		}
	}

	protected void showArrow(final ArrowPopup arrow, final View anchor, final int xoff, final int yoff) {
		// A null handler, as after onComplete, turns this call into a no-op.
		if (arrow != null && anchor != null && mHandler != null) {

			// in case the anchor view isn't rendered yet
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// A width or height of 0 means the view has no size yet; the call then posts
					// another check 100 ms later, with no limit on retries.
					if (anchor.getWidth() > 0 && anchor.getHeight() > 0) {
						try {
							arrow.showAt(anchor, xoff, yoff);
							// Stored only after showAt succeeds, so hideArrow dismisses only an
							// arrow that was shown.
							mArrow = arrow;
						} catch (final WindowManager.BadTokenException e) {
							// this is OK, but the arrow won't be shown
						}
					} else {
						// try again later
						showArrow(arrow, anchor, xoff, yoff);
					}
				}
			}, 100);

		}
	}

	protected void hideArrow() {
		if (mHandler != null) {
			// Passing null removes every pending callback and message on this handler, including a
			// queued showArrow retry.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mArrow != null) {
			try {
				mArrow.dismiss();
			} catch (final IllegalArgumentException e) {
			}
			mArrow = null;
		}
	}

	@Override
	public void onComplete() {
		hideFrankie();
		hideArrow();

		// Nulling the handler makes later showArrow calls do nothing. A retry that was already
		// posted has been removed by hideArrow above.
		mHandler = null;

		super.onComplete();
	}

	@Override
	protected void onActivityDeactivate(final Activity activity) {
		super.onActivityDeactivate(activity);

		// Both popups are hidden when the activity deactivates, but the handler is kept, so a
		// later activation can show them again.
		hideFrankie();
		hideArrow();
	}
}
