/*
 * Hosts the mafia screen's four tabbed child activities and shows the player's total mafia attack,
 * total defense and clan size above them. onCreate sets the layout, reads the starting tab from
 * the intent extra, binds and fills the stat views, then adds the tabs in the order the *_TAB
 * constants number them. updateMafiaNum and updateRequestTab are public and can refresh the stats
 * and the requests tab label after creation. Both read from the CCGameInformation singleton.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

public class MafiaActivity extends CCTabActivity {
	
	// Tab indices
	public final static int FRIEND_CODE_TAB = 0;
	/**
	 * Each index is the position at which createTabs adds that tab, so reordering the addTab calls
	 * changes what these constants mean.
	 */
	public final static int VIP_TAB = 1;
	public final static int REQUESTS_TAB = 2;
	public final static int MY_MOB_TAB = 3;

    /**
     * Intent extra that names the tab to open. When it is absent, tab 0, the friend code tab, is
     * used.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "com.lorsarix.crimecity.extras.startingTab";

	private TextView mMafiaAttackTextView; 
	private TextView mMafiaDefenseTextView; 
	private TextView mMafiaNumTextView; 
	
	private int mStartingTab = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the content view
		setContentView(R.layout.mafia_layout);
		
		//Set the starting tab
		mStartingTab = this.getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);
		
		// initViews has to run before updateMafiaNum, which writes into the views it binds.
		initViews();		
		
		// Update mafia numbers
		updateMafiaNum();

		// Created the tabs
		createTabs();
		
		final View parent = findViewById(R.id.parent_layout);
		// The close button's touch delegate is set in a posted runnable, so it runs on the UI
		// thread after onCreate returns instead of inside it.
		parent.post(new Runnable() {
			@Override
			public void run() {
				final Button close_btn = (Button) findViewById(R.id.close_button);
				useTouchDelegate(close_btn, parent);
			}

		});
	}
	
	private void initViews() {
		mMafiaAttackTextView = (TextView)findViewById(R.id.attack_textview);
		mMafiaDefenseTextView = (TextView)findViewById(R.id.defense_textview);
		mMafiaNumTextView = (TextView)findViewById(R.id.mafia_num_textview);
	}
	
	public void updateMafiaNum() {
		final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
		
		// Set the text views
		mMafiaAttackTextView.setText(String.valueOf(player.mTotalMafiaAttack));
		mMafiaDefenseTextView.setText(String.valueOf(player.mTotalMafiaDefense));
		mMafiaNumTextView.setText(String.valueOf(player.getClanSize()));
	}
	
	/**
	 * The current tab is set only after all four tabs are added, so a starting index from 0 to 3
	 * selects an existing tab.
	 */
	private void createTabs() {
		TabHost tabHost = getTabHost();
		Resources res = getResources();
		
		// Create intents for new tabs		
		Intent intent = new Intent().setClass(this, MafiaCodeActivity.class);
		// Set friend code tab
		addTab(res.getString(R.string.mafia_friend_code), res.getDrawable(R.drawable.button_tab_left_corner), intent);
		
		// VIP tab
		intent = new Intent().setClass(this, MafiaVIPActivity.class);
		addTab(res.getString(R.string.mafia_vip), res.getDrawable(R.drawable.button_tab_middle), intent);
		
		// Friend request tab
		intent = new Intent().setClass(this, MafiaRequestsActivity.class);
		addTab(res.getString(R.string.mafia_requests), res.getDrawable(R.drawable.button_tab_middle), intent);
		
		// My Mob tab
		intent = new Intent().setClass(this, MafiaMobActivity.class);
		addTab(res.getString(R.string.mafia_my_mob), res.getDrawable(R.drawable.button_tab_right_corner), intent);
		
		// Set currently selected tab
		tabHost.setCurrentTab(mStartingTab);
	}
	
	public void closeButtonOnClick(View v) {
	    finish();
	}
		
	/**
	 * Relabels the requests tab only while it is the current tab. With 3 pending requesters it
	 * shows the tab name in white followed by [3] in cyan. With none it shows the plain name.
	 */
	public void updateRequestTab() {
		TabHost tabHost = getTabHost();
		Resources res = getResources();
		if(tabHost.getCurrentTab() == MafiaActivity.REQUESTS_TAB) {			
			TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(R.id.tab_id_textview);
			
			CCGameInformation gameInfo = CCGameInformation.getInstance();
			if( gameInfo.mRequesters.size() > 0 ) {
				String tabText = "<font color=\"white\">" + res.getString(R.string.mafia_requests) + "</font>"
					+ " <font color=\"#00FFFF\">[" + gameInfo.mRequesters.size() + "]</font>";
			    tv.setText( Html.fromHtml( tabText ) );	
			}
			else {
				tv.setText(res.getString(R.string.mafia_requests));
			}
		}		
	}
}
