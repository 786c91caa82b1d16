package com.lorsarix.crimecity.ui.widget;

import android.view.View;

public class FilteredOnClickListener implements View.OnClickListener {
	private static final long DISABLED_DURATION = 1000L;

	private long mDisabledDuration;
	private long mClickValidAfter = 0L;
	private final View.OnClickListener mListener;

	public FilteredOnClickListener(final long disabledDuration, final View.OnClickListener listener) {
		mDisabledDuration = disabledDuration;
		mListener = listener;
	}

	public FilteredOnClickListener(final View.OnClickListener listener) {
		this(DISABLED_DURATION, listener);
	}

	@Override
	public void onClick(final View view) {
		if (mListener != null) {
			final long clickTime = System.currentTimeMillis();
			// Clicks are allowed once the current time passes the end of the blocked window. Each
			// click that is let through blocks the next mDisabledDuration milliseconds.
			if (clickTime > mClickValidAfter) {
				mClickValidAfter = clickTime + mDisabledDuration;
				mListener.onClick(view);
			} else {
				// Make sure the correct delay time is set. Count the time
				// difference between the "clickTime" and the "mClickValidAfter"
				// time. In case the time difference is larger than the
				// disabled duration then reset the "mClickValidAfter" to zero
				// so that the client does not have to wait for longer than a
				// disabled duration.
				if (mClickValidAfter - clickTime > mDisabledDuration) {
					mClickValidAfter = 0;
					mListener.onClick(view);
				} else {
					// A rejected click extends the blocked window, so rapid repeated taps keep
					// being ignored.
					mClickValidAfter = clickTime + mDisabledDuration;
				}
			}
		}
	}
}
