package com.lorsarix.crimecity.activities.tutorial;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.profile.SkillsListActivity;

/**
 * Activity in the tutorial for viewing skill points. 
 * Extends SkillsListActivity with an enlarged close button hit area so that the pointer arrow can overlap that area.
 * 
 */
public class TutorialSkillsActivity extends SkillsListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View parent = findViewById(R.id.parent_layout);
		// Posted so the close button has been laid out and getHitRect returns real bounds.
		parent.post(new Runnable() {

			@Override
			public void run() {
				//Expand the "Hit" area of the close button by 50dp to allow room for the tutorial pointer to do its job
				Rect delegateArea = new Rect();
				Button delegate = (Button) findViewById(R.id.close_button);
				delegate.getHitRect(delegateArea);
				// Grows the hit area by 50 dp on every side so taps landing on the tutorial arrow
				// still reach close.
				delegateArea.right = (int) (delegateArea.right + getResources().getDimension(R.dimen.pixel_50dp));
				delegateArea.left = (int) (delegateArea.left - getResources().getDimension(R.dimen.pixel_50dp));
				delegateArea.top = (int) (delegateArea.top - getResources().getDimension(R.dimen.pixel_50dp));
				delegateArea.bottom = (int) (delegateArea.bottom + getResources().getDimension(R.dimen.pixel_50dp));
				TouchDelegate touchDelegate = new TouchDelegate(delegateArea, delegate);

				// A TouchDelegate only works when it is set on the direct parent view of the
				// button.
				if (View.class.isInstance(delegate.getParent())) {
					((View) delegate.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});

	}

	@Override
	protected int getLayout() {
		return R.layout.tutorial_skills_list;
	}

	public void closeButtonOnClick(View view) {
		this.finish();
	}
}
