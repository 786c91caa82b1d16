/*
 * Base TabActivity for the game's tabbed screens. The add and create helpers build tab indicators
 * from inflated layouts and then add them to the TabHost; a tab labelled REQUESTS also shows the
 * current player count. The activity runs fullscreen in immersive mode and turns off transition
 * animations. It reports focus to the media service and passes lifecycle, back-key and finish
 * events to TutorialManager while a tutorial is active. Activity results go to PurchaseHelper
 * first, and a REQUEST_FINISH/RESULT_FINISH result is passed on to this screen's caller.
 */
package jp.talveren.rpgplus.game.activities;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.GameState;
import unnamed.FontUtils;
import unnamed.PurchaseHelper;
import unnamed.SystemUiListener;
import unnamed.TutorialManager;

public class CCTabActivity extends TabActivity {
	/**
	 * Set in onCreate before super.onCreate. Every tab helper inflates through it, so no helper
	 * may run before onCreate.
	 */
	public LayoutInflater layoutInflater;
	/**
	 * When false, onBackPressed does not go back and only passes the key to an active tutorial.
	 */
	public boolean backEnabled = true;

	//Convenience method for adding a tab with a background resource for the
	// indicator and a content view id
	public void addTab(String label, int drawable, int resId) {

		TabHost tabHost = getTabHost();
		TabSpec spec = createTabSpec(tabHost, label, drawable);

		int animatedTabId = resId;

		// The content is a view id inside this activity's layout, not a separate activity.
		spec.setContent(animatedTabId);

		tabHost.addTab(spec);
	}

	public void addTabWithIntent(String label, int drawable, Intent content) {

		TabHost tabHost = getTabHost();
		TabSpec spec = createTabSpec(tabHost, label, drawable);
		spec.setContent(content);

		tabHost.addTab(spec);
	}

	/**
	 * Unlike the createTabSpec-based helpers, this one inflates a caller-given layout, finds the
	 * label by textViewId and skips the custom font and the REQUESTS count. Its content is an
	 * Intent.
	 */
	public void addTab(String tabName, int textViewId, int layoutId, int backgroundResourceId, Intent intent) {
		TabHost tabHost = getTabHost();
		TabSpec tabSpec = tabHost.newTabSpec(tabName);

		View tabLayout = layoutInflater.inflate(layoutId, null);
		tabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tabTextView = (TextView) tabLayout.findViewById(textViewId);
		tabTextView.setText(tabName);
		tabTextView.setBackgroundDrawable(getResources().getDrawable(backgroundResourceId));
		tabSpec.setContent(intent);
		tabSpec.setIndicator(tabLayout);
		tabHost.addTab(tabSpec);
	}

	/**
	 * Same as the Intent variant of addTab, except that the content is a view id in this
	 * activity's layout.
	 */
	public void addCustomTabById(String tabName, int textViewId, int layoutId, int backgroundResourceId,
			int contentId) {
		TabHost tabHost = getTabHost();
		TabSpec tabSpec = tabHost.newTabSpec(tabName);

		View tabLayout = layoutInflater.inflate(layoutId, null);
		tabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tabTextView = (TextView) tabLayout.findViewById(textViewId);
		tabTextView.setText(tabName);
		tabTextView.setBackgroundDrawable(getResources().getDrawable(backgroundResourceId));
		tabSpec.setContent(contentId);
		tabSpec.setIndicator(tabLayout);
		tabHost.addTab(tabSpec);
	}

	/**
	 * Takes a Drawable object rather than a resource id for the tab background.
	 */
	public void addDrawableTab(String label, Drawable drawable, int resId) {
		TabHost tabHost = getTabHost();
		TabSpec spec = createDrawableTabSpec(tabHost, label, drawable);

		int animatedTabId = resId;

		spec.setContent(animatedTabId);

		tabHost.addTab(spec);
	}
	
	public void addDrawableTabWithIntent(String label, Drawable drawable, Intent content) {
		TabHost tabHost = getTabHost();
		TabSpec spec = createDrawableTabSpec(tabHost, label, drawable);
		spec.setContent(content);
		
		tabHost.addTab(spec);
	}

	/**
	 * Inflates custom_tab_widget, sets the label in the serpentine typeface and applies the
	 * background resource. The label also becomes the tab's tag.
	 */
	public final TabSpec createTabSpec(TabHost tabHost, String label, int drawable) {
		TabSpec spec;

		View tabLayout = layoutInflater.inflate(R.layout.custom_tab_widget, null);
		tabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tabBg = (TextView) tabLayout.findViewById(R.id.tab_id_textview);

		GameState manager = GameState.getInstance();
		tabBg.setText(label);
		tabBg.setTypeface(FontUtils.loadTypeface("serpentine"));

		tabBg.setBackgroundResource(drawable);

		// Exact, case-sensitive label match, applied only when the player list is non-empty. For
		// example, with 3 players the text becomes a white REQUESTS followed by a cyan [3],
		// rendered through Html.fromHtml.
		if(manager.players.size() > 0 && label.equals("REQUESTS")) {
			StringBuilder builder = new StringBuilder();
			builder.append("<font color=\"white\">" + label + "</font>");
			builder.append(" <font color=\"#00FFFF\">[");
			builder.append(manager.players.size() + "");
			builder.append("]</font>");
			tabBg.setText(Html.fromHtml(builder.toString()));
		}
		spec = tabHost.newTabSpec(label).setIndicator(tabLayout);

		return spec;
	}

	/**
	 * Same as createTabSpec, but the background is a Drawable object instead of a resource id.
	 */
	public final TabSpec createDrawableTabSpec(TabHost tabHost, String label, Drawable drawable) {
		TabSpec spec;

		View tabLayout = layoutInflater.inflate(R.layout.custom_tab_widget, null);
		tabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tabBg = (TextView) tabLayout.findViewById(R.id.tab_id_textview);

		GameState manager = GameState.getInstance();
		tabBg.setText(label);
		tabBg.setTypeface(FontUtils.loadTypeface("serpentine"));

		tabBg.setBackgroundDrawable(drawable);

		if(manager.players.size() > 0 && label.equals("REQUESTS")) {
			StringBuilder builder = new StringBuilder();
			builder.append("<font color=\"white\">" + label + "</font>");
			builder.append(" <font color=\"#00FFFF\">[");
			builder.append(manager.players.size() + "");
			builder.append("]</font>");
			tabBg.setText(Html.fromHtml(builder.toString()));
		}
		spec = tabHost.newTabSpec(label).setIndicator(tabLayout);

		return spec;
	}

	public void expandTouchArea(View delegateView, View targetView) {
		Rect rect = new Rect();
		// getHitRect gives the rect in the parent's coordinates, which is what the parent's
		// TouchDelegate expects.
		delegateView.getHitRect(rect);
		// Grows each side by the pixel_50dp dimension. For example, if that resolves to 100 px, a
		// 100x40 view gets a 300x240 touch area.
		rect.right += getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
		rect.left -= getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
		rect.top -= getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
		rect.bottom += getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

		TouchDelegate touchDelegate = new TouchDelegate(rect, delegateView);
		// The delegate is set only when the parent is a View. A parent can hold only one
		// TouchDelegate, so a later call on a sibling replaces this one.
		if (View.class.isInstance(delegateView.getParent()))
			((View) delegateView.getParent()).setTouchDelegate(touchDelegate);
	}

	public void setBackEnabled(boolean enabled){
		backEnabled = enabled;
	}

	//This method overrides the default startActivity transition
	//We turn off the animation for screen transitions so it goes from screen to
	//screen immediately.
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}

	//This method overrides the default startActivityForResult-animation
	//We turn off the animation for screen transitions so it goes from screen to
	//screen immediately.
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}

	//This method overrides the default finish-animation
	//We turn off the animation for screen transitions so it goes from screen to
	//screen immediately.
	@Override
	public void finish() {
		// An active tutorial is told this screen is pausing before it finishes.
		TutorialManager helper = TutorialManager.getInstance();
		if (helper.active)
			helper.onActivityPause(this);
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate so the inflater already exists if a tab helper is called
		// during creation.
		layoutInflater = this.getLayoutInflater();
		super.onCreate(savedInstanceState);
		// Fullscreen window flag plus immersive system UI flags hide the status and navigation
		// bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		enableImmersiveMode(getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Landscape sensor orientation is requested on every API level except 26.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		TutorialManager helper = TutorialManager.getInstance();
		if (helper.active)
			helper.onActivityResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		TutorialManager helper = TutorialManager.getInstance();
		// While a tutorial is active, a screen that stops is also finished, which runs the
		// tutorial pause hook in finish.
		if (helper.active)
			finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus state is published to the media service on every change, gain or loss, and
		// startPlayback is called each time.
		CCMediaService.sCCActivityHasFocus = hasFocus;
		CCMediaService.startPlayback();
	}

	@Override
	public void onBackPressed() {
		// When back is disabled and no tutorial is active, the key press is ignored.
		if (backEnabled) {
			super.onBackPressed();
		} else {
			TutorialManager helper = TutorialManager.getInstance();
			if (helper.active)
				TutorialManager.onBackPressed(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PurchaseHelper sees every result first, before the REQUEST_FINISH check and before
		// super.
		PurchaseHelper.onActivityResult(this, requestCode, resultCode, data);

		// Pass result 1005 of request 1337 on to the caller and close this screen
		if (requestCode == CCActivity.REQUEST_FINISH && resultCode == CCActivity.RESULT_FINISH) {
			setResult(CCActivity.RESULT_FINISH, data);
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void enableImmersiveMode(View root) {
		// The immersive flags need API 19, so on older systems nothing is changed.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;

		// The listener is created with this activity and the root view and is installed before the
		// flags are applied.
		root.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this, root));
		root.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
