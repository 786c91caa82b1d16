/*
 * A TextView that counts down to an end time compared against Game.time() in milliseconds. It
 * prints whole days or h:mm:ss between optional prefix and suffix texts, and calls a listener once
 * time runs out. TimerTextSynchronizer drives many such views from one Handler: each tick it
 * reposts itself after mSyncInterval, applies pending removals, then calls updateTime on every
 * registered view. A view is accepted only if its interval equals the synchronizer's.
 */
package com.lorsarix.crimecity.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.game.Game;

import java.util.HashSet;
import java.util.Set;

public class TimerTextView extends TextView{
	
	/**
	 * updateTime works in whole seconds, so SECOND is 1 and MINUTE is 60.
	 */
	private static final long SECOND = 1;
	private static final long MINUTE = 60 * SECOND;
	
	public static final int DAY_FORMAT = 0;
	public static final int HOUR_MIN_SEC_FORMAT = 1;
	public static final int AUTO_FORMAT = 2;
	
	public static interface OnTimeUpListener{
		public void onTimeUp(View textView);
	}
	
	protected long mTimeToBeginCountDown;
	/**
	 * -1 means unset; setEndTime accepts a value only then, so reset() is needed before a new end
	 * time takes effect.
	 */
	protected long mEndTime = -1;
	protected long mInterval;
	protected OnTimeUpListener mTimeUpListener = null;
	
	protected int mTimeFormat = HOUR_MIN_SEC_FORMAT;
	protected CharSequence mPreTimeString = "";
	protected CharSequence mPostTimeString = "";
	
	/**
	 * Held in seconds. At -1, AUTO_FORMAT never picks h:mm:ss, because timeToGo is at least 0
	 * there, so days are shown until setDaysCutoff is called.
	 */
	protected long mDayTimeCuttoff = -1;
	protected String mDayStringFormat = null;
	
	public TimerTextView(Context context) {
		super(context);
	}
	
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
	
	}
	
	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setEndTime(long endTime){
		if(mEndTime==-1){
			mEndTime = endTime;
		}
	}
	
	public boolean isTimeUp(){
		long time_to_go = mEndTime-Game.time().inMillis();
		return time_to_go <= 0;
	}
	
	private long getTimeRemainingInSeconds(){
		long time_to_go = mEndTime-Game.time().inMillis();
		// Integer division truncates toward zero: 1999 ms gives 1, and -999 ms gives 0, which
		// updateTime treats as time up while still printing zero.
		return time_to_go=time_to_go/1000;
	}
	
	
	public void updateTime(){
		
		long timeToGo = getTimeRemainingInSeconds();
		
		if(timeToGo>=0){
			
			// With AUTO_FORMAT and a one-day cutoff (86400 s), 90000 s shows days and 3700 s shows
			// 1:01:40.
			int timeFormatToUse = DAY_FORMAT;
			
			if(mTimeFormat==AUTO_FORMAT){
				if(timeToGo<mDayTimeCuttoff){
					timeFormatToUse = HOUR_MIN_SEC_FORMAT;
				}
			}else{
				timeFormatToUse = mTimeFormat;
			}
			if(timeFormatToUse == DAY_FORMAT){
				if(mDayStringFormat==null){
					// Whole days, truncated: 172799 s gives 1, printed as 01.
					setText(mPreTimeString+String.format("%02d",timeToGo/(MINUTE*60*24))+mPostTimeString);
				} else {
					setText(mPreTimeString+String.format(mDayStringFormat,timeToGo/(MINUTE*60*24))+mPostTimeString);
				}
			} else {
				// Hours are not capped at 24, so 90000 s in this format prints 25:00:00.
				setText(mPreTimeString+
						String.format("%d:%02d:%02d",timeToGo/(MINUTE*60),(timeToGo%(MINUTE*60)/MINUTE),(timeToGo%(MINUTE))/SECOND)+
						mPostTimeString);
			}
		}
		
		// Fires on every update while time is zero or past, not just once, until reset() or a new
		// listener clears it.
		if(timeToGo<=0 && mTimeUpListener!=null){
			mTimeUpListener.onTimeUp(this);
		}
	}
	
	/**
	 * Format settings and prefix and suffix texts survive a reset.
	 */
	public void reset(){
		mTimeUpListener = null;
		mEndTime = -1;
		mInterval = 0;
	}
	
	
	public long getInterval() {
		return mInterval;
	}

	public void setInterval(long mInterval) {
		this.mInterval = mInterval;
	}
	
	public void setTimeUpListener(OnTimeUpListener timeUpListener){
		mTimeUpListener = timeUpListener;
	}
	
	public int getTimeFormat() {
		return mTimeFormat;
	}

	public void setTimeFormat(int timeFormat) {
		this.mTimeFormat = timeFormat;
	}

	public long getDaysCutoff() {
		// Converts the stored seconds back to days: 172800 s gives 2.
		return mDayTimeCuttoff / MINUTE / 60 / 24;
	}

	public void setDaysCutoff(long dayTimeCuttoff) {
		// Takes days and stores seconds: 2 gives 172800.
		this.mDayTimeCuttoff = dayTimeCuttoff*24*MINUTE*60;
	}

	public CharSequence getPreTimeString() {
		return mPreTimeString;
	}

	public void setPreTimeString(String preTimeString) {
		this.mPreTimeString = preTimeString;
	}

	public CharSequence getPostTimeString() {
		return mPostTimeString;
	}

	public void setPostTimeString(String postTimeString) {
		this.mPostTimeString = postTimeString;
	}
    
	public String getDayStringFormat() {
		return mDayStringFormat;
	}
	
	public void setDayStringFormat(String dayStringFormat) {
		this.mDayStringFormat = dayStringFormat;
	}

	/**
	 * Synchronizes all registered TimerText. Must be told to start updating.
	 * <p> This class allows multiple TimerText to be updated simultaneously without using multiple handlers. 
	 */
	public static class TimerTextSynchronizer{
		
		/**
		 * new Handler() binds to the constructing thread's Looper, so updates run on that thread.
		 */
		final Handler mHandler = new Handler();
		Runnable mTimerUpdateTask = new Runnable() {
			@Override
			public void run() {
				// Reposting before the updates means a stopUpdate() called from inside an onTimeUp
				// listener cancels this new post and stops the loop; removing first keeps only one
				// callback pending.
				mHandler.removeCallbacks(mTimerUpdateTask);
				mHandler.postDelayed(mTimerUpdateTask, mSyncInterval);
				
				// Removals are applied before iterating, so unregistering during an update never
				// changes the set being walked.
				if(!mTimerTextRemovalList.isEmpty()){
					mTimerTextList.removeAll(mTimerTextRemovalList);
					mTimerTextRemovalList.clear();
				}
				
				for(TimerTextView ttv : mTimerTextList){
					ttv.updateTime();
				}
			}
		};
		
		Set<TimerTextView> mTimerTextList = new HashSet<TimerTextView>();
		Set<TimerTextView> mTimerTextRemovalList = new HashSet<TimerTextView>();
		
		long mSyncInterval;
		
		public TimerTextSynchronizer(long interval){
			mSyncInterval = interval;
		}
		
		/**
		 * Registers a TimerTextView with the synchronizer
		 * @param timerTextView
		 * @return true if the TimeTextView is registered
		 */
		public boolean registerTimerTextView(TimerTextView timerTextView){
			// A view whose interval differs is rejected; registering the same view twice has no
			// effect because the set holds it once.
			if(timerTextView.getInterval() == mSyncInterval){
				mTimerTextList.add(timerTextView);
				return true;
			}else {
				return false;
			}
		}
		
		/**
		 * Unregisters a TimerTextView with the synchronizer
		 * <p> Note: This does not immediately remove the TimerTextView; it is removed on the next update,
		 * so it is safe to call while the registered views are being updated.
		 * @param timerTextView
		 */
		public void unregisterTimerTextView(TimerTextView timerTextView){
			// Stays queued until the next tick, so re-registering the view before then still has
			// it removed.
			mTimerTextRemovalList.add(timerTextView);
		}
		
		/**
		 * Starts syncing TimerTextViews
		 */
		public void startUpdate(){
			// Clearing first keeps repeated startUpdate calls from stacking loops; the first
			// update runs on the next pass of the message queue.
			mHandler.removeCallbacks(mTimerUpdateTask);
			mHandler.post(mTimerUpdateTask);			
		}
		
		/**
		 * Stops syncing TimerTextViews
		 */
		public void stopUpdate(){
			mHandler.removeCallbacks(mTimerUpdateTask);
		}
	}
	

}
