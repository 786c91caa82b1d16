/*
 * Right-pointing arrow placed just left of its anchor, vertically centered, and moved with the
 * right-left animation.
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lorsarix.crimecity.R;

public class ArrowPopupRight extends ArrowPopup {

	public ArrowPopupRight(Context context) {
		super(context, R.drawable.arrow_right_nuf);
		getContentView().setPadding(30, 0, 5, 0);
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	@Override
	public void showAt(View anchor, int xoff, int yoff) {
		Rect anchorBound = new Rect();
		anchor.getGlobalVisibleRect(anchorBound);
		// The left edge moves back by the popup's full measured width, so its right edge meets the
		// anchor's left edge plus xoff; for example, left 300, width 60 and xoff 0 give 240.
		anchorBound.left += xoff - getContentView().getMeasuredWidth();
		anchorBound.top += (anchor.getMeasuredHeight() - getContentView().getMeasuredHeight()) / 2 + yoff;
		showAtLocation(anchor, 0, anchorBound.left, anchorBound.top);

		startAnimation(R.anim.arrow_right_left);
	}
}
