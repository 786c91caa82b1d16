/*
 * Hosts two tabs: one for inviting VIPs and one for buying VIP status. Each is its own activity
 * started through an intent, and the first tab is selected at start.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;

public class MafiaVIPActivity extends CCTabActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mafia_vip);

		createTabs();
	}

	private void createTabs() {
		final TabHost tabHost = getTabHost();

		final Resources res = getResources();
		Intent intent;
		// Vip Invite Tab
		intent = new Intent().setClass(this, MafiaVIPInviteActivity.class);
		// The left-corner and right-corner drawables style the two ends of the tab row.
		addTab(res.getString(R.string.mafia_invite_vips), res
				.getDrawable(R.drawable.button_tab_left_corner), intent);

		// Get Vip Status Tab
		intent = new Intent().setClass(this, MafiaVIPGetStatusActivity.class);
		addTab(res.getString(R.string.mafia_get_vip_status), res
				.getDrawable(R.drawable.button_tab_right_corner), intent);

		tabHost.setCurrentTab(0);
	}
}
