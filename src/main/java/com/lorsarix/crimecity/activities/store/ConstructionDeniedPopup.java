/*
 * Tells the player that a building is still under construction and offers to finish it at once for
 * gold. The constructor fills the views from the building and starts a countdown in a
 * TimerTextView. show() then starts a runnable that runs once a second, moving the progress bar
 * and recomputing the gold cost, which falls as the remaining time falls. The instant button
 * either sends a construct_instantly command, whose callback merges the returned building and
 * tells the city, or opens a need-more-gold dialog. dismiss() detaches the countdown and stops the
 * runnable, and it also runs when the countdown reaches zero.
 */
package com.lorsarix.crimecity.activities.store;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.TimerTextView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.HashMap;

public class ConstructionDeniedPopup extends Dialog {
	/**
	 * Created with no looper argument, so it posts onTimerUpdateProgress to the thread that built
	 * the dialog.
	 */
	private final Handler mHandler = new Handler();
	
	private TextView mGoldCostTextView;
	private CCMapPlayerBuilding mBuilding;
	private ProgressBar mTimeLeftProgress;
	/**
	 * Full construction time in seconds; it is both the progress bar maximum and the denominator
	 * of the cost fraction.
	 */
	private int mTimeToCompleteBuildingSeconds;
	private Activity mActivity;
	/**
	 * Built with 1000, the same as the timer view's 1000 ms interval; started in show() and
	 * stopped in dismiss().
	 */
	private final TimerTextView.TimerTextSynchronizer mSynchronizer = new TimerTextView.TimerTextSynchronizer(1000);

	public ConstructionDeniedPopup(Activity activity, CCMapPlayerBuilding building) {
		super(activity, R.style.Theme_Translucent_Dim);
		
		mBuilding = building;
		mActivity = activity;
		
		setContentView(R.layout.cant_construct_popup);
		
		AsyncImageView asyncImageView = (AsyncImageView) findViewById(R.id.cant_construct_building_imageview);
		asyncImageView.setUrl( AssetUtils.getStoreBuildingImagePath( building.mBuilding.mBaseCacheKey ));
		
		TextView tv = (TextView) findViewById( R.id.cant_construct_title );
		tv.setText( String.format( activity.getResources().getString( R.string.cant_construct_is_under_construction ), mBuilding.mBuilding.mName ) );
		
		Button bt = (Button) findViewById(R.id.close_button);
		bt.setOnClickListener(closeButtonOnClick);
		
		View v = findViewById( R.id.cant_construct_instantly_button );
		v.setOnClickListener( onFinishButtonClick );
		
		mTimeLeftProgress = (ProgressBar) findViewById(R.id.cant_construct_progressbar);
		
		// hours to seconds
		mTimeToCompleteBuildingSeconds = (int) ( mBuilding.mBuilding.mHoursToConstruct * 3600 );
		
		// The hours are scaled by 3600 and truncated, so 1.5 hours gives a maximum of 5400, and
		// progress then counts elapsed seconds.
		mTimeLeftProgress.setMax(mTimeToCompleteBuildingSeconds);
		
		mGoldCostTextView = (TextView) findViewById(R.id.cant_construct_gold_cost_textview);
		mGoldCostTextView.setText( String.valueOf( getInstantConstructionGoldCost() ) );
		
		TimerTextView timerTv = (TimerTextView) findViewById(R.id.cant_construct_complete_time_textview);
		timerTv.setTimeFormat(1);
		timerTv.setInterval(1000);
		// End time is the game clock plus the seconds left, converted to milliseconds.
		timerTv.setEndTime( Game.time().inMillis() + building.mPlayerBuilding.timeUntilCompletion() * 1000L);
		timerTv.setTimeUpListener(onTimeUpListener);
		mSynchronizer.registerTimerTextView(timerTv);
		
		// Zero duration with fillAfter holds a constant 60% alpha, so the button dims at once on
		// press and stays dim until ACTION_UP or ACTION_CANCEL clears it.
		AlphaAnimation alphaAnimation = new AlphaAnimation( .6f, .6f );
		alphaAnimation.setDuration( 0 );
		alphaAnimation.setFillAfter(true);
		
		View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
					v.startAnimation( alphaAnimation );
				}
				else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
					v.clearAnimation();
					v.postInvalidate();
				}
				// Returning false leaves the event unconsumed, so the button's click listener
				// still fires onFinishButtonClick.
				return false;
			}
		};
		
		findViewById( R.id.cant_construct_instantly_button ).setOnTouchListener( buttonTouchListener );
		
		View parent = findViewById(R.id.parent_layout);
		// Same deferred 50dp touch-area widening as the about dialog, using the activity's
		// resources.
		parent.post( new Runnable() {
			
			@Override
			public void run() {
				Rect bounds = new Rect();

				Button closeButton = (Button)findViewById(R.id.close_button);

				closeButton.getHitRect(bounds);
				bounds.right += activity.getResources().getDimension(R.dimen.pixel_50dp);
				bounds.left -= activity.getResources().getDimension(R.dimen.pixel_50dp);
				bounds.top -= activity.getResources().getDimension(R.dimen.pixel_50dp);
				bounds.bottom += activity.getResources().getDimension(R.dimen.pixel_50dp);
				TouchDelegate touchDelegate = new TouchDelegate( bounds, closeButton);

				if (View.class.isInstance(closeButton.getParent())) {
					((View)closeButton.getParent()).setTouchDelegate( touchDelegate );
				}
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
		
		mSynchronizer.startUpdate();
		
		// Removing before posting keeps a single update loop even if show() is called again.
		mHandler.removeCallbacks(onTimerUpdateProgress);
		mHandler.post(onTimerUpdateProgress);
	}
	
	/**
	 * Scales the full instant cost by the fraction of time left, rounds up and never returns less
	 * than 1. For example, a cost of 20 with 1800 of 7200 seconds left gives 20 × 0.25 = 5; with
	 * 30 seconds left, ceil(0.083) gives 1.
	 */
	protected int getInstantConstructionGoldCost() {
		int instantUpgradeAmount = mBuilding.mPlayerBuilding.mGeneratedPlayerBuildingValues.mInstantConstructionGoldCost;
		float percentLeft = mBuilding.mPlayerBuilding.timeUntilCompletion() / (float) mTimeToCompleteBuildingSeconds;
		
		// round up
		return Math.max(1, (int) Math.ceil( instantUpgradeAmount * percentLeft ));
	}
	
	protected TimerTextView.OnTimeUpListener onTimeUpListener = new TimerTextView.OnTimeUpListener() {
		
		@Override
		public void onTimeUp(View v) {
			dismiss();
		}
	};
	
	protected View.OnClickListener onFinishButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;

			// Gold is compared with the current cost; the cost is computed again for the command's
			// parameters and its string argument.
			if ( activePlayer.getGold() >= getInstantConstructionGoldCost() ) {
				int goldCost = getInstantConstructionGoldCost();
				
				// The wait dialog stays up until onCommandComplete closes it, on success or on
				// error.
				WaitDialog.show( getContext() );
				new CCCommand("construct_instantly", "buildings.buildings", CCCommand.makeParams( mBuilding.mObjectId, goldCost ), true, "" + goldCost, onCommandComplete); 
			} else{
				CCNeedMoreGoldDialog needMoreGoldDialog = new CCNeedMoreGoldDialog(mActivity, getInstantConstructionGoldCost(), activePlayer.getGold());
				needMoreGoldDialog.show();
			}
		}
	};
	
	private CommandProtocol onCommandComplete = new CommandProtocol() {
		
		@Override
		public void onCommandSuccess(CCCommandResponse response) {
			WaitDialog.close();
			
			@SuppressWarnings("unchecked")
			HashMap<String, Object> returnValue = (HashMap<String, Object>)response.mReturnValue;
			// The reply's return value is read as a map, and its player_building entry is
			// converted by the app's object mapper into a CCPlayerBuilding.
			CCPlayerBuilding playerBuilding = CrimeCityApplication.getObjectMapper().convertValue( returnValue.get( "player_building" ), CCPlayerBuilding.class );
			
			// The local building is updated before the city manager is told that construction is
			// complete.
			mBuilding.mPlayerBuilding.updateWith( playerBuilding );
			CCMapCity.getInstance().mPlayerAreaMgr.onConstructionCompleted( mBuilding );
			dismiss();
		}
		
		@Override
		public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
			WaitDialog.close();
			
			// An empty message skips the alert, but the popup closes in either case.
			if ( !"".equals( errorMessage )) {
				ErrorAlert.displayGenericError( errorMessage, mActivity );
			}
			dismiss();
		}
	};

	/**
	 * Clears the time-up listener, unregisters and stops the synchronizer and removes the progress
	 * runnable before closing; any exception along the way is caught and ignored.
	 */
	@Override
	public void dismiss() {
		try {
			TimerTextView tv = (TimerTextView) findViewById( R.id.cant_construct_complete_time_textview );
			tv.setTimeUpListener(null);
			mSynchronizer.unregisterTimerTextView(tv);
			mSynchronizer.stopUpdate();
			
			mHandler.removeCallbacks(onTimerUpdateProgress);
			
			super.dismiss();
		}
		catch ( Exception e ) {
			
		}
	}

	/**
	 * Removes any pending copy, sets progress to elapsed seconds (7200 total minus 1800 left gives
	 * 5400), refreshes the cost, and reposts itself after 1000 ms until dismiss removes it.
	 */
	private Runnable onTimerUpdateProgress = new Runnable() {
		public void run() {
			mHandler.removeCallbacks(onTimerUpdateProgress);
			mTimeLeftProgress.setProgress( (int) ( mTimeToCompleteBuildingSeconds - mBuilding.mPlayerBuilding.timeUntilCompletion() ));
			mGoldCostTextView.setText( String.valueOf( getInstantConstructionGoldCost() ) );
			
			mHandler.postDelayed(onTimerUpdateProgress, 1000);
		}
	};
	
	private View.OnClickListener closeButtonOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
