/*
 * Wraps a PopupWindow around an inflated layout sized to its own content and can place it centred
 * on a screen point. The constructor measures the content once, and both the window size and the
 * centring use those measured dimensions.
 */
package com.lorsarix.crimecity.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.lorsarix.crimecity.CrimeCityApplication;

public class PositionablePopupWindow extends PopupWindow {

	private View anchorView;

	public PositionablePopupWindow(Activity hostingActivity, int layoutID, View anchorView) {
		super(hostingActivity);

		LayoutInflater inflater = (LayoutInflater) hostingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tempview = inflater.inflate(layoutID, null, false);

		this.anchorView = anchorView;

		this.setContentView(tempview);
		// measure with unspecified size constraints
		this.getContentView().measure(0, 0);
		this.getContentView().requestLayout();

		// Ten pixels are added to each dimension beyond the measured content.
		this.setWidth(this.getContentView().getMeasuredWidth() + 10);
		this.setHeight(this.getContentView().getMeasuredHeight() + 10);
		this.setBackgroundDrawable(null);
	}

	public void showPopupAbove(int x, int y) {

	}

	public void showPopupCenteredOver(int x, int y) {
		int xPx = x;
		int yPx = y;

		int screenWidth = CrimeCityApplication.sPixelWidth;
		int screenHeight = CrimeCityApplication.sPixelHeight;

		int viewWidth = this.getContentView().getMeasuredWidth();
		int viewHeight = this.getContentView().getMeasuredHeight();

		// Calculate actual draw origin that would put the popup centered
		// over the specified point.

		xPx -= (viewWidth / 2);
		yPx -= (viewHeight / 2);

		// Adjust if necessary to avoid going off the right or bottom
		// of the screen.

		if ((screenWidth - xPx) < viewWidth) {
			xPx = screenWidth - viewWidth;
		}

		if ((screenHeight - yPx) < viewHeight) {
			yPx = screenHeight - viewHeight;
		}

		this.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, xPx, yPx);
	}
}
