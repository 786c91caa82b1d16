/*
 * Same padding-based placement as PositionableFrameLayout but for a LinearLayout. The target point
 * is clamped to the screen size in CrimeCityApplication, and the suggested minimum size is used as
 * the layout's size.
 */
package com.lorsarix.crimecity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorsarix.crimecity.CrimeCityApplication;

public class PositionableLinearLayout extends LinearLayout{

	public PositionableLinearLayout(Context context) {
		super(context);
		
	}
	
	public PositionableLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);

	}
	
	/**
	 * Example: w=120, h=80, new_x=10, new_y=300 gives x=-50, clamped to 0, and y=260.
	 */
	public void centerOver(float new_x, float new_y){
		int w=this.getSuggestedMinimumWidth(), h=this.getSuggestedMinimumHeight();
		float x = new_x-(w/2), y= new_y-(h/2);
		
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
	
	/**
	 * Anchors the bottom edge at new_y. Example: h=80, screen 800 high, new_y=820 gives y=740;
	 * 740+80 exceeds 800, so y becomes 720.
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
