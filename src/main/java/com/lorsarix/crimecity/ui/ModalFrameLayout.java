/*
 * A FrameLayout that swallows the touches reaching its own area, so they don't fall through to
 * views behind it. Every constructor installs the same shared EventSink as both click and touch
 * listener.
 */
package com.lorsarix.crimecity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ModalFrameLayout extends FrameLayout {

	public ModalFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(EventSink.instance);
		setOnTouchListener(EventSink.instance);
	}

	public ModalFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(EventSink.instance);
		setOnTouchListener(EventSink.instance);
	}

	public ModalFrameLayout(Context context) {
		super(context);
		setOnClickListener(EventSink.instance);
		setOnTouchListener(EventSink.instance);
	}

	/**
	 * EventSink keeps no state, so one static instance serves every layout.
	 */
	private static class EventSink implements View.OnClickListener,View.OnTouchListener{
		static final EventSink instance = new EventSink();
		
		@Override
		public void onClick(View v) {
			//Nothing
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true marks each touch as handled, so the view's own click handling never
			// runs; setting the click listener mainly makes the view clickable.
			return true;
		}

	}
}
