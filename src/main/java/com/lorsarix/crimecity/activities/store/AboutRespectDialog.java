/*
 * Shows the about-respect layout as a dialog on a transparent window background, and its close
 * button dismisses it. Once the layout has been laid out, a posted runnable widens the close
 * button's touch area by the pixel_50dp dimension on every side. It does this with a TouchDelegate
 * set on the button's parent, so taps near the small button still close the dialog.
 */
package com.lorsarix.crimecity.activities.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

public class AboutRespectDialog extends Dialog {

	View.OnClickListener onCloseButton = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	public AboutRespectDialog(Context context) {
		super(context);
		
		this.setContentView(R.layout.about_respect_layout);
		
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		View v = findViewById(R.id.close_button);
		v.setOnClickListener(onCloseButton);
		
		View parent = findViewById(R.id.parent_layout);
		// Posting waits until after layout, because getHitRect before layout would return an empty
		// rect at the top-left corner.
		parent.post( new Runnable() {
			
			@Override
			public void run() {
				Rect bounds = new Rect();
	
			    Button closeButton = (Button)findViewById(R.id.close_button);
	
			    closeButton.getHitRect(bounds);
			    bounds.right += getContext().getResources().getDimension(R.dimen.pixel_50dp);
			    bounds.left -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
			    bounds.top -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
			    bounds.bottom += getContext().getResources().getDimension(R.dimen.pixel_50dp);
			    TouchDelegate touchDelegate = new TouchDelegate( bounds, closeButton);
	
			    // A TouchDelegate only works on a View ancestor, so it is set only when the parent
			    // is a View and not some other ViewParent.
			    if (View.class.isInstance(closeButton.getParent())) {
			    	((View)closeButton.getParent()).setTouchDelegate( touchDelegate );
			    }
			}
		});
	}
}
