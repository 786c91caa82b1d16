/*
 * Left-pointing arrow placed just right of its anchor, vertically centered, and moved with the
 * left-right animation.
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lorsarix.crimecity.R;

public class ArrowPopupLeft extends ArrowPopup {

	public ArrowPopupLeft(Context context) {
		super(context, R.drawable.arrow_left_nuf);
		getContentView().setPadding(5, 0, 30, 0);
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	@Override
	public void showAt(View anchor, int xoff, int yoff) {
		Rect anchorBound = new Rect();
		anchor.getGlobalVisibleRect(anchorBound);
		anchorBound.left += anchor.getMeasuredWidth() + xoff;
		// For example, anchor height 80 and popup height 40 move the top down by 20 plus yoff,
		// while the left edge starts at the anchor's right edge plus xoff.
		anchorBound.top += (anchor.getMeasuredHeight() - getContentView().getMeasuredHeight()) / 2 + yoff;
		showAtLocation(anchor, 0, anchorBound.left, anchorBound.top);

		startAnimation(R.anim.arrow_left_right);
	}
}
