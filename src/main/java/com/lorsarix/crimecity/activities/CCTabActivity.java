package com.lorsarix.crimecity.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.media.CCMediaService;

/**
 * Tab counterpart of CCActivity; also builds tabs with a custom indicator whose text uses the game
 * font.
 */
public class CCTabActivity extends TabActivity {

	private LayoutInflater mLayoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Cached here because createTabSpec relies on it for every tab, so addTab only works after
		// onCreate.
		mLayoutInflater = getLayoutInflater();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Adds the tab.
	 * 
	 * @param tabTitle
	 *            the tab title
	 * @param resId
	 * @param contentId
	 */
	protected void addTab(String tabTitle, int resId, int contentId) {

		TabHost host = getTabHost();
		// The title is also the tab's tag, so titles must be unique within the host.
		host.addTab(createTabSpec(host, tabTitle, resId).setContent(contentId));
	}

	protected void addTab(String tabTitle, Drawable drawable, int contentId) {

		TabHost host = getTabHost();
		host.addTab(createTabSpec(host, tabTitle, drawable).setContent(contentId));
	}

	/**
	 * Adds the tab.
	 * 
	 * @param tabTitle
	 *            the tab title
	 * @param resId
	 * @param intent
	 */
	protected void addTab(String tabTitle, int resId, Intent intent) {

		TabHost host = getTabHost();
		host.addTab(createTabSpec(host, tabTitle, resId).setContent(intent));
	}

	protected void addTab(String tabTitle, Drawable drawable, Intent intent) {

		TabHost host = getTabHost();
		host.addTab(createTabSpec(host, tabTitle, drawable).setContent(intent));
	}

	/**
	 * Creates the tab spec.
	 * 
	 * @param host
	 *            the host
	 * @param tabTitle
	 *            the tab title
	 * @param resId
	 * 
	 * @return the tab spec
	 */
	private TabSpec createTabSpec(TabHost host, String tabTitle, int resId) {

		// Each tab needs its own inflated indicator view; a null parent means the layout's root
		// layout params are not applied.
		View tabWidgetLayout = mLayoutInflater.inflate(R.layout.custom_tab_widget, null);

		TextView tabWidgetTextView = (TextView) tabWidgetLayout.findViewById(R.id.tab_id_textview);

		CCGameInformation gameInformation = CCGameInformation.getInstance();

		tabWidgetTextView.setText(tabTitle);
		tabWidgetTextView.setTypeface(FontManager.getSerpentineFont());
		tabWidgetTextView.setBackgroundResource(resId);

		// The requests count only shows when the tab is built; a later change to mRequesters
		// leaves the label as it was. With 3 requesters the text reads "REQUESTS [3]", the count
		// in cyan.
		if (gameInformation.mRequesters.size() > 0 && (tabTitle.equals("REQUESTS"))) {
			tabWidgetTextView.setText(Html.fromHtml("<font color=\"white\">" + tabTitle + "</font>" + " " + "<font color=\"#00FFFF\">[" + gameInformation.mRequesters.size() + "]</font>"));
		}
		return host.newTabSpec(tabTitle).setIndicator(tabWidgetLayout);
	}

	private TabSpec createTabSpec(TabHost host, String tabTitle, Drawable drawable) {

		View tabWidgetLayout = mLayoutInflater.inflate(R.layout.custom_tab_widget, null);

		TextView tabWidgetTextView = (TextView) tabWidgetLayout.findViewById(R.id.tab_id_textview);

		CCGameInformation gameInformation = CCGameInformation.getInstance();

		tabWidgetTextView.setText(tabTitle);
		tabWidgetTextView.setTypeface(FontManager.getSerpentineFont());
		// Uses the older setBackgroundDrawable call, which also works on pre-Jelly Bean devices.
		tabWidgetTextView.setBackgroundDrawable(drawable);

		// Same "REQUESTS" count label as the resource version; an exact, case-sensitive title
		// match is required.
		if (gameInformation.mRequesters.size() > 0 && (tabTitle.equals("REQUESTS"))) {
			tabWidgetTextView.setText(Html.fromHtml("<font color=\"white\">" + tabTitle + "</font>" + " " + "<font color=\"#00FFFF\">[" + gameInformation.mRequesters.size() + "]</font>"));
		}
		return host.newTabSpec(tabTitle).setIndicator(tabWidgetLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// SENSOR_LANDSCAPE only exists from Gingerbread on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// activate tutorial. if tutorial is running
		if (Tutorial.getInstance().isProgressing()) {
			Tutorial.getInstance().activateActivity(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// close this screen while the tutorial is running
		if (Tutorial.getInstance().isProgressing()) {
			finish();
		}
	}

	@Override
	public void finish() {
		// deactivate tutorial. if tutorial is running
		if (Tutorial.getInstance().isProgressing()) {
			Tutorial.getInstance().deactivateActivity(this);
		}

		super.finish();

		overridePendingTransition(0, 0);

	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Flag to determine if the current activity has window focus or not
		CCMediaService.sCCActivityHasFocus = hasFocus;

		// play background music if needed
		CCMediaService.playBackgroundMusic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the finish request up the stack, then still calls the base handler.
		if (requestCode == CCActivity.REQUEST_FINISH && resultCode == CCActivity.RESULT_FINISH) {
			setResult(CCActivity.RESULT_FINISH, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The view argument is unused; the parent's single delegate is replaced on each call.
	 */
	public void useTouchDelegate(Button button, View view) {
		// Get the hit rectangle of the button you want to expand
		Rect parentRect = new Rect();
		button.getHitRect(parentRect);

		// Increase hit area in every direction
		parentRect.right += getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.left -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.top -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.bottom += getResources().getDimension(R.dimen.pixel_50dp);

		// Instantiate a TouchDelegate.
		// The button will receive the touch events.
		TouchDelegate touchDelegate = new TouchDelegate(parentRect, button);

		// Sets the TouchDelegate on the parent view, such that touches
		// within the touch delegate bounds are routed to the child.
		if (View.class.isInstance(button.getParent())) {
			((View) button.getParent()).setTouchDelegate(touchDelegate);
		}
	}

	/**
	 * Same as the Button version; only a View parent gets the delegate.
	 */
	public void useTouchDelegate(ImageButton button, View view) {
		// Get the hit rectangle of the button you want to expand
		Rect parentRect = new Rect();
		button.getHitRect(parentRect);

		// Increase hit area in every direction
		parentRect.right += getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.left -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.top -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.bottom += getResources().getDimension(R.dimen.pixel_50dp);

		// Instantiate a TouchDelegate.
		// The button will receive the touch events.
		TouchDelegate touchDelegate = new TouchDelegate(parentRect, button);

		// Sets the TouchDelegate on the parent view, such that touches
		// within the touch delegate bounds are routed to the child.
		if (View.class.isInstance(button.getParent())) {
			((View) button.getParent()).setTouchDelegate(touchDelegate);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		// Suppresses the opening animation of the started screen.
		overridePendingTransition(0, 0);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}
}
