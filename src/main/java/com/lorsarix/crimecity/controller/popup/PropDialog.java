/*
 * Shows a popup menu for one placed prop on the hood map, with its name and image and buttons to
 * close, sell or move it. While the popup is open, object selection on the controller is off.
 * Unless the tutorial is progressing, the activity's views are also disabled and dimmed, and show
 * and dismiss toggle both together. Close and back unselect the prop before dismissing. Move hands
 * the prop to the layout state instead, and sell opens a further dialog that is given this one.
 */
package com.lorsarix.crimecity.controller.popup;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.controller.HoodController;
import com.lorsarix.crimecity.controller.MapViewController;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

public class PropDialog extends DialogView implements View.OnClickListener {

    private HoodController mController;
    private CCMapPlayerProp mPlayerProp;
    private MapViewActivity mActivity;
    
    /**
     * initViews must run after the three fields are assigned, because it reads both the controller
     * and the prop. The touch delegate is set in a posted runnable so the close button has been
     * laid out first; before layout, getHitRect reports an empty rectangle.
     */
    public PropDialog(HoodController controller, final MapViewActivity activity, CCMapPlayerProp pp) { 
        super(R.layout.hood_prop_menu, activity);
        mController = controller;
        mActivity = activity;
        mPlayerProp = pp;
        
        initViews();
 
    	final View parent = findViewById(R.id.parent_layout);
    	parent.post(new Runnable() {
		    public void run() {
		    	useTouchDelegate((ImageButton) findViewById(R.id.close_prop_popup_button), parent);
		    }
    	});
    }
    
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.close_prop_popup_button:
				dismissAndUnselect();
				break;
			case R.id.prop_sell_button:
				final PlayerObjectSellDialog posd = new PlayerObjectSellDialog(mController, mActivity, mPlayerProp, this);
				posd.show();
				break;
			// Move re-enables selection and passes the prop into the HoodLayout state. It calls
			// dismiss rather than dismissAndUnselect, so the prop is not unselected here, unlike
			// close and back.
			case R.id.prop_move_button:
				mController.setObjectSelectEnabled(true);
				mController.transitionTo(MapViewController.State.HoodLayout, mPlayerProp);
				dismiss();
				break;
		}
	}
    
    @Override
    public void onBackPressed() {
        dismissAndUnselect();
    }
    
    public void dismissAndUnselect() {
        mPlayerProp.unselect();
        mController.setObjectSelectEnabled(true);
        dismiss();
    }

    /**
     * Clears the controller's selected object whenever the popup is dismissed. Views are
     * re-enabled and undimmed only when the tutorial is not progressing, which matches the check
     * in show.
     */
    @Override
    public void dismiss() {
    	super.dismiss();
    	if (mActivity!=null && !Tutorial.getInstance().isProgressing()) {
    		mActivity.enableAllViews(true);
	    	mActivity.showDim(false);
    	}
    	mController.mSelected = null;
    }
    
    @Override
    public void show() {
    	if (mActivity!=null && !Tutorial.getInstance().isProgressing()) {
	    	mActivity.enableAllViews(false);
	    	mActivity.showDim(true);
    	}
    	super.show();
    }
    
    protected void initViews() {
        // disable any selection while the popup is open
        mController.setObjectSelectEnabled(false);
                
        TextView tv = (TextView)findViewById(R.id.prop_name_text);
        tv.setText(mPlayerProp.mProp.mName);
        
        final AsyncImageView ai = (AsyncImageView)findViewById(R.id.prop_asyncimageview);
        
        ai.setUrl(AssetUtils.getStorePropImagePath(mPlayerProp.mProp.mBaseCacheKey));
        
        registerOnClick(new int [] {
                R.id.close_prop_popup_button, R.id.prop_move_button, R.id.prop_sell_button });
        
        applyFontToLayout();
    }


    public void applyFontToLayout() {
       
        TextView tv = (TextView)findViewById(R.id.prop_name_text);
        tv.setTypeface(FontManager.getFrankieFont());
    }
    
    /**
     * Grows the button's touch target by pixel_50dp on each side and installs it on the given
     * parent, which must contain the button. Each compound assignment truncates the float sum back
     * to int. If the dimension resolves to 50.7 px and the hit rect is (100,100)-(140,140), the
     * area becomes (49,49)-(190,190).
     */
    public void useTouchDelegate(ImageButton button, View parent){
    	Rect bounds = new Rect();
    	button.getHitRect(bounds);
    	bounds.right += getContext().getResources().getDimension(R.dimen.pixel_50dp);
    	bounds.left -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
    	bounds.top -= getContext().getResources().getDimension(R.dimen.pixel_50dp);
    	bounds.bottom += getContext().getResources().getDimension(R.dimen.pixel_50dp);
    	
    	TouchDelegate touchDelegate = new TouchDelegate(bounds, button);
    	//make sure delegate view is parent
    	if(View.class.isInstance(parent)) {
    		parent.setTouchDelegate(touchDelegate);
    	}
    }
    
    
}
