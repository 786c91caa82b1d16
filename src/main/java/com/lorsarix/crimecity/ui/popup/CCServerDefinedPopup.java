/*
 * Shows a server-described promotional popup: a remote image sized by a size keyword, plus an
 * optional close button. Tapping the image routes the click URL either to a store screen or to an
 * external view intent. Closing the popup records the "view" action and tapping the image records
 * the "click" action, each through acknowledgePopup. When mPopup.mCantDismiss is set, the close
 * button is hidden and the back key opens an exit dialog instead of closing the popup.
 */
package com.lorsarix.crimecity.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.store.StoreDefenseBuildingsActivity;
import com.lorsarix.crimecity.activities.store.StoreEquipmentActivity;
import com.lorsarix.crimecity.activities.store.StoreMoneyBuildingsActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPopup;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.CCBasicDialog;
import com.lorsarix.crimecity.dialog.ExitDialog;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.ArrayList;

public class CCServerDefinedPopup extends CCBasicDialog {
	//popup sizes
	public static final int[] kFZSmallPopupSize = {(int)CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_260dp),(int)CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_147dp)};
	/**
	 * Each size array is {width, height} in pixels. The values are read from dimension resources
	 * through the application context when the class is first loaded.
	 */
	public static final int[] kFZMediumPopupSize = {(int)CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_374dp),(int)CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_259dp)};
	public static final int[] kFZLargePopupSize = {(int)CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_444dp),(int)CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_286dp)};

	

	/**
	 * Kept to start store activities and external intents. On back press it is cast to Activity,
	 * so a non-dismissible popup must be built with an Activity context.
	 */
	private Context mContext;
	private CCPopup mPopup;

	private Button mCloseButton;

	private AsyncImageView mImageView;

	public CCServerDefinedPopup(Context context, CCPopup popup) {
		super(context, R.style.Theme_Translucent_Dim);
		mContext = context;
		mPopup = popup;
		setContentView(R.layout.server_defined_popup);
		// Both layout param objects are changed in place and then set back on their views, so the
		// container and the image always get the same size.
		ViewGroup.LayoutParams params = ((RelativeLayout)findViewById(R.id.server_defined_popup_relativelayout)).getLayoutParams();
		ViewGroup.LayoutParams paramsImg = ((ImageView)findViewById(R.id.server_defined_popup_imageview)).getLayoutParams();
	      // get the display metrics
		float density = context.getResources().getDisplayMetrics().density;
		// The image size keyword picks the size, and any unrecognised keyword falls back to
		// medium. For example, "full" uses the screen pixel size, while "tiny" gets 374dp by
		// 259dp. equals is called on mImageSize, so it must be non-null.
		if(mPopup.mImageSize.equals("small")) {
			params.width = kFZSmallPopupSize[0];
			params.height = kFZSmallPopupSize[1];
			paramsImg.width = kFZSmallPopupSize[0];
			paramsImg.height = kFZSmallPopupSize[1];
		} else if(mPopup.mImageSize.equals("medium")) {
			params.width = kFZMediumPopupSize[0];
			params.height = kFZMediumPopupSize[1];
			paramsImg.width = kFZMediumPopupSize[0];
			paramsImg.height = kFZMediumPopupSize[1];
		} else if(mPopup.mImageSize.equals("large")) {
			params.width = kFZLargePopupSize[0];
			params.height = kFZLargePopupSize[1];
			paramsImg.width = kFZLargePopupSize[0];
			paramsImg.height = kFZLargePopupSize[1];
		} else if(mPopup.mImageSize.equals("full")) {
			params.width = CrimeCityApplication.sPixelWidth;
			params.height = CrimeCityApplication.sPixelHeight;
			paramsImg.width = CrimeCityApplication.sPixelWidth;
			paramsImg.height = CrimeCityApplication.sPixelHeight;
		} else {
			params.width = kFZMediumPopupSize[0];
			params.height = kFZMediumPopupSize[1];
			paramsImg.width = kFZMediumPopupSize[0];
			paramsImg.height = kFZMediumPopupSize[1];
		}
		((RelativeLayout)findViewById(R.id.server_defined_popup_relativelayout)).setLayoutParams(params);
		((ImageView)findViewById(R.id.server_defined_popup_imageview)).setLayoutParams(paramsImg);				
		
		((AsyncImageView)findViewById(R.id.server_defined_popup_imageview)).setUrl(mPopup.mImageLink);
		((AsyncImageView)findViewById(R.id.server_defined_popup_imageview)).setOnClickListener(onLinkButtonClick);
		
		// The close listener is attached only in the dismissible branch, so a hidden button never
		// acknowledges anything.
		mCloseButton = (Button) findViewById(R.id.server_defined_popup_close_button);
		
		if(mPopup.mCantDismiss) {
			mCloseButton.setVisibility(View.GONE);
		} else {
			mCloseButton.setVisibility(View.VISIBLE);
			mCloseButton.setOnClickListener(onCloseButtonClick);
		}

	}

	@Override
	public void onBackPressed() {
		// A non-dismissible popup cannot be backed out of and offers the exit dialog instead.
		// Otherwise "view" is acknowledged before the dialog closes.
		if(mPopup.mCantDismiss) {
			// show exit dialog
			ExitDialog exit = new ExitDialog((Activity)mContext, false);
			exit.show();
		} else {
			acknowledgePopup("view");
			super.onBackPressed();
			dismiss();
		}
	}

	protected View.OnClickListener onCloseButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			acknowledgePopup("view");
			dismiss();
		}
	};
	protected View.OnClickListener onLinkButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// Each exact "target:" value opens its store activity and closes the popup. mClickURL
			// is compared with equals, so it must be non-null.
			if(mPopup.mClickURL.equals("target:store-equipment")) {
				intent.setClass(mContext, StoreEquipmentActivity.class);
				mContext.startActivity(intent);
				dismiss();
			} else if(mPopup.mClickURL.equals("target:store-buildings-money")) {
				intent.setClass(mContext, StoreMoneyBuildingsActivity.class);
				mContext.startActivity(intent);
				dismiss();
			} else if(mPopup.mClickURL.equals("target:store-buildings-defense")) {
				intent.setClass(mContext, StoreDefenseBuildingsActivity.class);
				mContext.startActivity(intent);
				dismiss();
			} else if(mPopup.mClickURL.startsWith("http://") || mPopup.mClickURL.startsWith("https://") ||mPopup.mClickURL.startsWith("market://")) {
				Uri uri = Uri.parse(mPopup.mClickURL);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				mContext.startActivity(intent);
			} else {
				dismiss();
			}
			// Runs after every branch, so "click" is recorded whether the link navigated, opened a
			// URI or only dismissed.
			acknowledgePopup("click");
		}
	};
	
	/**
	 * Builds a log_popup_action command for util.logger. Its parameters are the popup tag, the
	 * click URL, the action ("view" or "click") and a trailing null.
	 */
	protected void acknowledgePopup(String action) {
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(mPopup.mTag);
		parameters.add(mPopup.mClickURL);
		parameters.add(action);
		parameters.add(null);

		// Both callbacks are empty, so success or failure of the log command has no effect on the
		// popup.
		CCCommand acknowledgePopupCommand = new CCCommand("log_popup_action", "util.logger", parameters, true, null, new CommandProtocol() {
			public void onCommandSuccess(CCCommandResponse response) {
			}

			public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
			}			
		});
	}
	
}
