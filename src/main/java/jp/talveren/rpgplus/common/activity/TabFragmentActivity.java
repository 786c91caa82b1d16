package jp.talveren.rpgplus.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TextView;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.common.CustomFragmentTabHost;

import unnamed.ResourceLookup;

/**
 * Each setContentView overload binds the tab host afterwards, so every layout must contain a
 * CustomFragmentTabHost with android.R.id.tabhost and a realtabcontent container.
 */
public abstract class TabFragmentActivity extends CCActivity {

	public CustomFragmentTabHost tabHost;

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setupTabHost();
	}

	public void setContentView(View view) {
		super.setContentView(view);
		setupTabHost();
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		setupTabHost();
	}

	private void setupTabHost() {
		tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
		// Tab fragments are hosted in the realtabcontent container through the support fragment
		// manager.
		tabHost.setup(this, getSupportFragmentManager(), ResourceLookup.getResourceId(ResourceLookup.idClass, "realtabcontent"));
	}

	/**
	 * Sets the {@link android.widget.TabHost.OnTabChangeListener} to be notified of changes to the
	 * selected tab
	 * 
	 * @param listener - the {@link android.widget.TabHost.OnTabChangeListener}
	 */
	public final void setTabChangeListener(TabHost.OnTabChangeListener listener) {
		tabHost.setOnTabChangedListener(listener);
	}

	/**
	 * Creates and adds a new tab without args
	 * 
	 * @param view - the {@link android.view.View} for this tab
	 * @param name - the name for this tab
	 * @param clazz - the {@link android.support.v4.app.Fragment} to set as this tab's content
	 */
	public final void addTab(View view, String name, Class<? extends Fragment> clazz) {
		// An empty Bundle is passed so the tab fragment always receives non-null arguments.
		addTabWithArgs(view, name, clazz, new Bundle());
	}

	/**
	 * Creates and adds a new tab with args
	 * 
	 * @param view - the {@link android.view.View} for this tab
	 * @param name - the name for this tab
	 * @param clazz - the {@link android.support.v4.app.Fragment} to set as this tab's content
	 * @param args - the {@link android.os.Bundle} args to pass to the created {@link android.support.v4.app.Fragment}
	 */
	public final void addTabWithArgs(View view, String name, Class<? extends Fragment> clazz, Bundle args) {
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The tab's view is tagged with the same name as its spec, so the tag can be used to find
		// or select the tab.
		view.setTag(name);
		TabHost.TabSpec tab = tabHost.newTabSpec(name).setIndicator(view);
		tabHost.addTab(tab, clazz, args);
	}

	/**
	 * Enables or disables the tab and its name view
	 * 
	 * @param index - the index value of the tab to enable or disable
	 * @param enabled - true to enable the tab, false to disable
	 */
	public final void setTabEnabled(int index, boolean enabled) {
		// The index is a position in the tab widget; an out-of-range index gives a null child and
		// fails on the next line.
		View tab = tabHost.getTabWidget().getChildAt(index);
		tab.setEnabled(enabled);
		// Each tab indicator must contain a TextView with id name; it is enabled together with the
		// tab.
		TextView name = (TextView) tab.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
		name.setEnabled(enabled);
	}

	/**
	 * Removes and adds the current {@link android.support.v4.app.Fragment}
	 */
	public final void refreshCurrentTab() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
		// Does nothing when the current tab's fragment is not yet added.
		if (f == null)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Detaching and re-attaching in one transaction rebuilds the fragment's view while keeping
		// the same instance.
		ft.detach(f);
		ft.attach(f);
		ft.commit();
	}

	/**
	 * Selects the tab specified by the tag
	 * 
	 * @param tag - the tag of the tab to select
	 */
	public final void selectTab(String tag) {
		tabHost.setCurrentTabByTag(tag);
	}

	/**
	 * Hides the softkeyboard
	 */
	public final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(tabHost.getWindowToken(), 0);
	}
}
