/*
 * Lets the player buy VIP status with gold, and shows a countdown in place of the buy button while
 * the status lasts. The fields read the game-info singleton when the activity object is built.
 * onCreate parses the stored expiry and, if it is still in the future, starts a once-a-second
 * runnable. A purchase checks gold first, then sends a command. Its success stores the new expiry
 * in the game info and restarts the countdown. The runnable reposts itself while time remains and
 * restores the buy view once it runs out. onDestroy removes its pending posts.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCSharedGameProperty;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MafiaVIPGetStatusActivity extends CCActivity implements FontUser, CommandProtocol {
	CCSharedGameProperty sharedGameProperty = CCGameInformation.getInstance().mSharedGameProperties;
	private Button get_VIP_Button;
	private TextView durationTextView;
	private TextView costTextView;
	private TextView timeLeftTextView;
	private Date curDate = new Date(Game.time().inMillis());
	private String vipEndDateRaw = CCGameInformation.getInstance().mVIPExpireDate;
	/**
	 * Holds the current time only until onCreate replaces it with the parsed expiry.
	 */
	private Date vipEndDate = new Date(Game.time().inMillis());
	CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
	CCNeedMoreGoldDialog needGoldDialog;
	private int statusDuration;

	/**
	 * Created with the activity on the main thread, so the runnable posted here runs there and may
	 * touch views.
	 */
	public final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mafia_vip_get_status);

		get_VIP_Button = (Button) findViewById(R.id.buy_gold_button);
		durationTextView = (TextView) findViewById(R.id.vip_duration);
		timeLeftTextView = (TextView) findViewById(R.id.vip_time_left);
		costTextView = (TextView) findViewById(R.id.buy_gold_button);
		vipEndDate = Game.time().parseDate(vipEndDateRaw);
		costTextView.setText(String.valueOf(" " + sharedGameProperty.mVipCost));
		// Seconds become whole hours through integer division: 86400 gives 24, and 5400 gives 1.
		durationTextView.setText(String.valueOf("Become a VIP for "
				+ (sharedGameProperty.mVipDuration / 60 / 60) + " HOURS"));

		curDate = new Date(Game.time().inMillis());
		if (curDate.before(vipEndDate)) {
			get_VIP_Button.setVisibility(View.GONE);
			durationTextView.setText(String.valueOf("VIP Status Time Remaining:"));
			// The first tick comes one second later, so the remaining time is filled in after that
			// delay.
			mHandler.postDelayed(mUpdateTimeTask, 1000);
			timeLeftTextView.setVisibility(View.VISIBLE);
		}
		applyFontToLayout();

		// An animation from 0.6 to 0.6 with zero duration and fillAfter holds the button at 60%
		// opacity while pressed; it is cleared on release or cancel.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		final View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.startAnimation(alphaAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.clearAnimation();
					v.postInvalidate();
				}
				// Returning false leaves the event unconsumed, so the normal click handling still
				// runs.
				return false;
			}
		};

		findViewById(R.id.buy_gold_button).setOnTouchListener(buttonTouchListener);

	}

	@Override
	public void applyFontToLayout() {
		((TextView) findViewById(R.id.title_textview)).setTypeface(FontManager.getFrankieFont());
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the self-reposting runnable stops touching views after
		// destroy.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}

	public void onBuyGoldClick(View v) {
		long goldOnHand = player.getGold();

		// For example, a cost of 10 with 7 gold shows the need-more-gold dialog with both numbers,
		// and no command is sent.
		if (goldOnHand < sharedGameProperty.mVipCost) {
			needGoldDialog = new CCNeedMoreGoldDialog(getParent(), sharedGameProperty.mVipCost,
					goldOnHand);
			needGoldDialog.show();
		} else {
			WaitDialog.show(getParent());

			final ArrayList<Object> params = new ArrayList<Object>();
			params.add(Integer.valueOf(sharedGameProperty.mVipCost));

			// send the command
			new CCCommand("get_vip_status", "vip.vip", params, true, null, this);
		}
	}

	@Override
	public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
		WaitDialog.close();

		// Alerts are skipped once the activity is finishing, but the wait dialog is closed in
		// every case.
		if (!this.isFinishing()) {
			if (!"".equals(errorMessage)) {
				ErrorAlert.displayGenericError(errorMessage, this);
			} else {
				final ErrorAlert.Builder builder = new ErrorAlert.Builder(this);
				builder.setTitle("VIP error");
				builder.setMessage("There was an error with your VIP request!");
				builder.setPositiveButton("OK", null);
				builder.show();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCommandSuccess(CCCommandResponse response) {
		WaitDialog.close();
		durationTextView.setText(String.valueOf("VIP Status Time Remaining:"));

		// set the vip status
		// response.mReturnValue is Hashmap<String, String>
		final HashMap<String, String> hashMapResponse = (HashMap<String, String>) response.mReturnValue;
		// Stored in the game info as well, so a later opening of this screen reads the new expiry
		// when it is constructed.
		final String mTimeExpiresString = hashMapResponse.get("time_expires");
		vipEndDate = Game.time().parseDate(mTimeExpiresString);

		CCGameInformation.getInstance().mVIPExpireDate = mTimeExpiresString;

		// Removing any pending tick first keeps a single chain running; two chains would each
		// repost and tick twice per second.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 1000);

	}

	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			curDate = new Date(Game.time().inMillis());
			// The millisecond difference is divided by 1000 before the cast to int.
			statusDuration = (int) ((vipEndDate.getTime() - curDate.getTime()) / 1000);
			if (statusDuration > 0) {
				// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as
				// "01:02:05". The "00" pattern pads to two digits but keeps all digits above 99.
				final int statusHours = (int) Math.floor(statusDuration / 3600);
				final int statusMins = (int) Math.floor((statusDuration % 3600) / 60);
				final int statusSeconds = (statusDuration % 3600) % 60;
				final NumberFormat f = new DecimalFormat("00");
				final String remainingTime = f.format(statusHours) + ":" + f.format(statusMins)
						+ ":" + f.format(statusSeconds);
				get_VIP_Button.setVisibility(View.GONE);
				timeLeftTextView.setText(String.valueOf(remainingTime));
				timeLeftTextView.setVisibility(View.VISIBLE);
				// schedule the next timer
				mHandler.postDelayed(mUpdateTimeTask, 1000);
			} else {
				// The runnable is not reposted here, so the chain ends, and the buy view and its
				// texts come back.
				mHandler.removeCallbacks(mUpdateTimeTask);
				get_VIP_Button.setVisibility(View.VISIBLE);
				timeLeftTextView.setVisibility(View.GONE);
				costTextView.setText(String.valueOf(" " + sharedGameProperty.mVipCost));
				durationTextView.setText(String.valueOf("Become a VIP for "
						+ (sharedGameProperty.mVipDuration / 60 / 60) + " HOURS"));

			}

		}
	};
}
