/*
 * Places the layout by setting its parent's left and top padding. This puts the layout's top-left
 * corner at a point worked out from a target coordinate. The point is clamped so the layout stays
 * inside the screen size held in CrimeCityApplication.sPixelWidth and sPixelHeight, and the
 * suggested minimum size is used as the layout's size.
 */
package com.lorsarix.crimecity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsarix.crimecity.CrimeCityApplication;

public class PositionableFrameLayout extends FrameLayout {

	public PositionableFrameLayout(Context context) {
		super(context);
		
	}
	
	public PositionableFrameLayout(Context context, AttributeSet attrs) {
		super(context,attrs);

	}
	
	public PositionableFrameLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
	
	/**
	 * Centres on the point. Example: w=200, h=100, screen 480 wide, new_x=450 gives x=350; 350+200
	 * exceeds 480, so x becomes 280.
	 */
	public void centerOver(float new_x, float new_y){
		int w=this.getSuggestedMinimumWidth(), h=this.getSuggestedMinimumHeight();
		// w/2 is integer division, so a width of 101 offsets by 50.
		float x = new_x-(w/2), y= new_y-(h/2);
		
		//Clamping the X 
		if(x<0.0f){
			x = 0.0f;
		}else if((x+w)>CrimeCityApplication.sPixelWidth){
			// If w is wider than the screen this yields a negative x, since the first branch only
			// catches an x already below zero.
			x = CrimeCityApplication.sPixelWidth-(float)w;
		}
		
		//Clamping the Y
		if(y<0.0f){
			y = 0.0f;
		}else if((y+h)>CrimeCityApplication.sPixelHeight){
			y = CrimeCityApplication.sPixelHeight-(float)h;
		}
				
		((View)this.getParent()).setPadding((int)x, (int)y, 0, 0);
	}
	
	/**
	 * Places the bottom edge on new_y instead of the centre. Example: h=100, new_y=50 gives y=-50,
	 * clamped to 0, so the layout then covers the point.
	 */
	public void centerAbove(float new_x, float new_y){
		int w=this.getSuggestedMinimumWidth(), h=this.getSuggestedMinimumHeight();
		float x = new_x-(w/2), y= new_y-h;
		
		//Clamping the X 
		if(x<0.0f){
			x = 0.0f;
		}else if((x+w)>CrimeCityApplication.sPixelWidth){
			x = CrimeCityApplication.sPixelWidth-(float)w;
		}
		
		//Clamping the Y
		if(y<0.0f){
			y = 0.0f;
		}else if((y+h)>CrimeCityApplication.sPixelHeight){
			y = CrimeCityApplication.sPixelHeight-(float)h;
		}
				
		((View)this.getParent()).setPadding((int)x, (int)y, 0, 0);
		
	}

}
