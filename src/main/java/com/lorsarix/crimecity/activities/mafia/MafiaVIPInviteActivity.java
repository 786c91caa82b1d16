/*
 * Shows VIP players the user can invite, sends invites to the game server one at a time or all at
 * once, and replaces the list with a countdown while the active player's next invite time is in
 * the future. The list comes from CCGameInformation's cached mVIPList or from a GetVIPList built
 * with the shared handler and adapter. VIPListAdapter keeps a reference to that list, so removing
 * or clearing rows here also changes the cache. Server replies arrive on this activity for single
 * invites and on mInviteAllCommand for invite-all. A one-second runnable on mHandler drives the
 * countdown, and onDestroy cancels it.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class MafiaVIPInviteActivity extends CCActivity implements FontUser,
		View.OnClickListener, CommandProtocol {

	public ListView vipListView;
	public TextView vipTextDesc;
	
	/**
	 * Handler that posts the countdown ticks; it is also passed to GetVIPList.
	 */
	private Handler mHandler = new Handler();
	private VIPListAdapter mAdapter = new VIPListAdapter(this);
	private Date curDate = new Date(Game.time().inMillis());
	
	/**
	 * Seconds left until the player may invite again; it starts at 0 and keeps its last value when
	 * the player or the invite time is missing.
	 */
	private long statusDuration;
	/**
	 * VIP whose single invite is waiting for a server reply; while it is null, onCommandSuccess
	 * only closes the wait dialog.
	 */
	private RGVip invitedVIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mafia_vip_invite);
		
		vipListView = (ListView)findViewById(R.id.vip_listview);
		vipTextDesc = (TextView)findViewById(R.id.desc_textview);
		
		CCGameInformation gameInformationHandle = CCGameInformation.getInstance();
		// fetch the VIP list unless a non-empty one is already cached
		if (gameInformationHandle.mVIPList == null
				|| gameInformationHandle.mVIPList.isEmpty()) {
			new GetVIPList(mHandler, getParent(), mAdapter);
		} else {
			mAdapter.setList(gameInformationHandle.mVIPList);
		}
		
		vipListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		showList();
		
		applyFontToLayout();
		
		// Removing before posting leaves exactly one pending tick, and the first tick runs one
		// second after creation.
		mHandler.removeCallbacks(mUpdateInviteTime);
		mHandler.postDelayed(mUpdateInviteTime, 1*1000);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick touches this activity's views after it is destroyed.
		mHandler.removeCallbacks(mUpdateInviteTime);
		super.onDestroy();
	}
	
	@Override
	public void applyFontToLayout() {
		((Button)findViewById(R.id.refresh_button)).setTypeface(FontManager.getSerpentineFont());
		((Button)findViewById(R.id.invite_all_button)).setTypeface(FontManager.getSerpentineFont());
	}
	
	public void onRefreshClick(View v) {
		vipListView = (ListView)findViewById(R.id.vip_listview);
		new GetVIPList(mHandler, getParent(), mAdapter);		
		mAdapter.notifyDataSetChanged();
		showList();
	}
	
	public void onInviteAllClick(View v) {
		int count = mAdapter.getCount(); 
		if (count > 0) {
			WaitDialog.show(getParent());
			// Joins every row's invite code with commas into one vip_invite parameter, e.g. codes
			// 11, 22 and 33 become "11,22,33".
			String allPlayerId = mAdapter.getItem(0).mInviteCode + "";

			for (int i = 1; i < count; i++) {
				RGVip vip = mAdapter.getItem(i);
				allPlayerId += "," + vip.mInviteCode;	
			}

			new CCCommand("vip_invite", "vip.vip",
					CCCommand.makeParams(allPlayerId), true, null,
					mInviteAllCommand);		

		}
	}

	private CommandProtocol mInviteAllCommand = new CommandProtocol() {
		@Override
		public void onCommandError(CCCommandResponse response,
				String errorMessage, String title) {
				WaitDialog.close();
				if (!"".equals(errorMessage))
					ErrorAlert.displayGenericError(errorMessage,
							MafiaVIPInviteActivity.this);
		}

		@Override
		public void onCommandSuccess(CCCommandResponse response) {
			// Clearing empties the list object the adapter was given, including
			// CCGameInformation's cached list when it came from there, so the next onCreate finds
			// it empty and builds a new GetVIPList.
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			showList();
			
			// Restarts the countdown so that, if the player's invite time now lies in the future,
			// the timer replaces the list within a second.
			mHandler.removeCallbacks(mUpdateInviteTime);
			mHandler.postDelayed(mUpdateInviteTime, 1*1000);
			WaitDialog.close();
		}
	};

	private Runnable mUpdateInviteTime = new Runnable() {
		public void run() {
			
			curDate = new Date(Game.time().inMillis());
			
			CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
			if (player != null && player.mInviteVipTime != null) {
				// Converts the millisecond gap to whole seconds, e.g. an invite time 3,725,000 ms
				// after now gives 3725.
				statusDuration = (CCGameInformation.getInstance().mActivePlayer.mInviteVipTime.getTime() - curDate.getTime()) / 1000L;
			}
			
			if (statusDuration > 0) {
				// Splits the seconds with integer arithmetic: 3725 gives 1 hour, 125 / 60 = 2
				// minutes and 125 % 60 = 5 seconds, which the two-digit format shows as
				// "01h:02m:05s".
				long hour = (long) Math.floor(statusDuration / 3600);
				long mins = (long) Math.floor((statusDuration % 3600) / 60);
				long secs = (statusDuration % 3600) % 60;
				
				NumberFormat formatter = new DecimalFormat("00");
	            String statusDurationText = formatter.format(hour) + "h:" + formatter.format(mins) + "m:" + formatter.format(secs) + "s";
            
				((RelativeLayout)findViewById(R.id.vip_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.desc_textview)).setVisibility(View.GONE);
				((ListView)findViewById(R.id.vip_listview)).setVisibility(View.GONE);
	            
				((TextView) findViewById(R.id.vip_invite_duration)).setText(String.valueOf("Invite more VIPs in: " + statusDurationText));
				((TextView) findViewById(R.id.vip_invite_duration)).setVisibility(View.VISIBLE);
				
				// Re-posts itself every second while time remains.
				mHandler.postDelayed(mUpdateInviteTime, 1*1000);
			} else {
				// Once the wait is over, the chain stops and showList restores the list and
				// description visibility.
				mHandler.removeCallbacks(mUpdateInviteTime);
				
				((RelativeLayout)findViewById(R.id.vip_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.vip_invite_duration)).setVisibility(View.GONE);
				
				showList();
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.vip_table_invite_button:
			// The adapter tags each row's invite button with that row's RGVip, so the tag tells
			// which VIP was clicked.
			invitedVIP = (RGVip) view.getTag();
			// When clicked, send the invite code to CC Server
			WaitDialog.show(getParent());
			new CCCommand("vip_invite", "vip.vip",
					CCCommand.makeParams(invitedVIP.mInviteCode), true, null, this);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the remaining invite count, then shows the list when the adapter has rows and the
	 * description text when it is empty.
	 */
	public void showList() {
		((TextView) findViewById(R.id.remainings_num_textview)).setText(String.valueOf(CCGameInformation.getInstance().mActivePlayer.mAvailableVipInvites));		

		if (mAdapter.getCount() > 0) {
			((ListView) findViewById(R.id.vip_listview)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.desc_textview)).setVisibility(View.GONE);
		} else {
			((ListView) findViewById(R.id.vip_listview)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.desc_textview)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCommandError(CCCommandResponse response, String errorMessage,
			String title) {
			WaitDialog.close();
			// An empty message shows no alert, and the pending VIP is cleared in every case so a
			// later success cannot remove it.
			if (!"".equals(errorMessage))
				ErrorAlert.displayGenericError(errorMessage, this);
			
			invitedVIP = null;
	}

	@Override
	public void onCommandSuccess(CCCommandResponse response) {
		if (invitedVIP != null) {
			// Removes the invited VIP by equality from the adapter's list, which may also be the
			// cached list, before showList recounts the rows.
			mAdapter.remove(invitedVIP);
			showList();
			
			mHandler.removeCallbacks(mUpdateInviteTime);
			mHandler.postDelayed(mUpdateInviteTime, 1*1000);
			mAdapter.notifyDataSetChanged();
			
			invitedVIP = null;
		}
		
		WaitDialog.close();
	}
}
