/*
 * Down-pointing arrow placed centered above its anchor and moved with the up-down animation.
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lorsarix.crimecity.R;

public class ArrowPopupDown extends ArrowPopup {

	public ArrowPopupDown(Context context) {
		super(context, R.drawable.arrow_down_nuf);
		getContentView().setPadding(0, 30, 0, 5);
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	@Override
	public void showAt(View anchor, int xoff, int yoff) {
		Rect anchorBound = new Rect();
		anchor.getGlobalVisibleRect(anchorBound);
		// For example, with anchor width 200 and popup width 60 the left edge moves by 70 plus
		// xoff; the top then rises by the popup height, so its bottom meets the anchor top plus
		// yoff.
		anchorBound.left += (anchor.getMeasuredWidth() - getContentView().getMeasuredWidth()) / 2 + xoff;
		anchorBound.top += yoff - getContentView().getMeasuredHeight();
		showAtLocation(anchor, 0, anchorBound.left, anchorBound.top);

		startAnimation(R.anim.arrow_up_down);
	}

}
