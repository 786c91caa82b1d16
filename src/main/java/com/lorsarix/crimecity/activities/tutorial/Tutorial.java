/*
 * Drives the game tutorial through one shared instance that moves through numbered sections, each
 * created by Section and started against the current activity. start picks the first section
 * through init and returns the area name to open. Sections report back through notifyComplete or
 * notifyIncomplete, which post the advance or jump to the instance's handler. Checkpoint sections
 * are saved to preferences so a later start can resume, and mProgressing gates every game
 * callback.
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.communication.ServiceLogger;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.dialog.ExitDialog;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

public class Tutorial {
	public static final String TAG = Tutorial.class.getSimpleName();
	
	private static final String LOG_START = "Tutorial - Start";
	private static final String LOG_COMPLETED = "Tutorial - Completed";
	private static final String LOG_STEP_COMPLETED = "Tutorial - Step Completed - %d: %s";

	/**
	 * The instance is created when the class loads, so the constructor's resource read needs the
	 * application context by then; a TUTORIAL_RESET of true clears the saved section each time.
	 */
	private static final Tutorial sInstance = new Tutorial();

	// tutorial states
	private boolean mFinished = false;
	private boolean mProgressing = false;
	private boolean mTransitioning = false;
	// current section
	private Section mCurrentSection;
	private Activity mActivity;

	private Handler mHandler = new Handler();

	private Runnable mNextSectionHandle = new Runnable() {

		@Override
		public void run() {
			mCurrentSection.onComplete();
			nextSection();
			// The flag is cleared 100 ms after the next section is started, so isTransitioning
			// stays true from a completion through the handoff.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mTransitioning = false;
				}
			}, 100);
		}
	};

	private Tutorial() {
		if (CrimeCityApplication.getContext().getResources().getBoolean(R.bool.TUTORIAL_RESET)) {
			reset();
		}
	}

	public static Tutorial getInstance() {
		return sInstance;
	}

	private void init() {
		// first check TUTORIAL_SKIP_TO, if it's 0 or more, then use it
		int sectionIndex = CrimeCityApplication.getContext().getResources().getInteger(R.integer.TUTORIAL_SKIP_TO);
		if (sectionIndex < 0) {
			// let's find a proper initial section
			int completedSection =  loadCompletedSection();
			int xp = CCGameInformation.getInstance().mActivePlayer.getExperience();
			if (completedSection >= Section.END){
				// finish(false) marks the tutorial done without logging completion and leaves
				// mCurrentSection as it was.
				finish(false);
				return;
			}
			
			// not completed the beatup portion, always start from Davis's request
			if (completedSection < Section.HARVEST && !CCGoal.hasBeatUpDavis()) {
				sectionIndex = Section.HARVEST;
			} 
			// check if there is XP
			else if (completedSection >= 1 && xp <= 0) {
				sectionIndex = Section.START;
			} else if (completedSection < 1 && xp > 0) {
				sectionIndex = findSectionFromXP(xp);
			} else {
				sectionIndex = completedSection + 1;
			}
		}

		mCurrentSection = Section.createSection(sectionIndex);
	}
	
	private void reset() {
		mFinished = false;
		mProgressing = false;
		// clear saved state
		saveCompletedSection(Section.RESET);
	}

	private int findSectionFromXP(int xp) {
		// XP of 10 or more gives HARVEST, XP from 1 to 9 gives TAP_GOALS, and 0 or less gives
		// START.
		if (xp >= 10){
			return Section.HARVEST; // Davis beatup portion
		} else if (xp > 0){
			return Section.TAP_GOALS;
		}
		return Section.START;
	}

	public void activateActivity(Activity activity) {
		// The activity is kept for nextSection and jumpSection, which start new sections on it;
		// deactivateActivity does not clear it.
		mActivity = activity;
		if (mCurrentSection != null) {
			mCurrentSection.activateActivity(mActivity);
		}
	}

	public void deactivateActivity(Activity activity) {
		if (mCurrentSection != null) {
			mCurrentSection.deactivateActivity(activity);
		}
	}

	public String start(Activity activity) {
		init();

		String areaName = "";

		if (this.isFinished()) {
			// mProgressing can still be true here only when an earlier start began the tutorial
			// and the player's completion flag is now set, so completion is logged once.
			if (mProgressing) {
				finish(true);
			}

			areaName = "Hometown";
		} else {
			mProgressing = true;
			mActivity = activity;
			// the early steps of the tutorial take place in Canal Street
			areaName = mCurrentSection.isBefore(Section.HARVEST) ? "Canal Street" : "Hometown";
			// The post makes the section start after start has returned the area name to its
			// caller.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mCurrentSection.start(activity);
				}
			});
			
			ServiceLogger.logSimpleMessage(TAG, LOG_START);
		}

		return areaName;
	}

	private void finish(boolean realFinish) {
		mFinished = true;
		mProgressing = false;
		mActivity = null;
		if (realFinish) {
			ServiceLogger.logSimpleMessage(TAG, LOG_COMPLETED);			
		}
	}

	private void nextSection() {
		mCurrentSection = mCurrentSection.createNextSection();
		if (mCurrentSection != null && mProgressing) {
			mCurrentSection.start(mActivity);
		}
	}

	private void jumpSection(int index) {
		mCurrentSection = Section.createSection(index);
		if (mCurrentSection != null && mProgressing) {
			mCurrentSection.start(mActivity);
		}
	}

	public boolean isFinished() {
		return mFinished || CCGameInformation.getInstance().mActivePlayer.mIsTutorialComplete;
	}

	public boolean isProgressing() {
		return mProgressing;
	}

	public boolean isTransitioning() {
		return mTransitioning;
	}

	// this is for later sections (after Laundromat section) to make sure the CC goal arrow still points to Laundrmat
	public boolean isLaundromatFinish() {
		return mCurrentSection != null ? mCurrentSection.isAfter(Section.FINISH_LAUNDROMAT) : false;
	}

	public void onJobComplete(CCMapJob mapJob) {
		if (mProgressing) {
			// A null target skips the check; only a mini-mart building completes MINI_MART_JOB,
			// and only Davis completes DAVIS_JOB.
			CCMapObject target = mapJob.mJobTarget.get();
			if (target != null) {
				if (target instanceof CCMapAreaBuilding) {
					if (((CCMapAreaBuilding) target).isMiniMart()) {
						notifyComplete(Section.MINI_MART_JOB, this);
					}
				} else if (target instanceof CCCharacter) {
					if (((CCCharacter) target).isDavis()) {
						notifyComplete(Section.DAVIS_JOB, this);
					}
				}
			}
		}
	}

	public void onLootDrop(MapItem loot) {
		if (mProgressing) {
			// display an arrow image over the loot
			loot.setIconImages(R.drawable.arrow_down_nuf_gl);

			mCurrentSection.onLootDrop(loot);
		}
	}

	public void onLootActivate(MapItem loot) {
		if (mProgressing) {
			mCurrentSection.onLootActivate(loot);
		}
	}

	public boolean userCanInteractWith(CCMapObject mapObject) {
		return !mProgressing ? true : mCurrentSection.userCanInteractWith(mapObject);
	}

	public void onBackPressed(Activity activity) {
		ExitDialog exit = new ExitDialog(activity, true);
		exit.show();
	}
	
	public void notifyComplete(int sectionIndex, Object caller) {
		if (mProgressing && mCurrentSection != null && mCurrentSection.isAt(sectionIndex)) {
			// Only checkpoint sections are saved, so init resumes after the last checkpoint rather
			// than after the last finished section.
			if (mCurrentSection.isCheckpoint()) {
				saveCompletedSection(sectionIndex);
			}

		} else {
			return;
		}
		
		// The logged step number is the section index times 10, so index 4 logs 40.
		ServiceLogger.logSimpleMessage(TAG,
				String.format(LOG_STEP_COMPLETED,
						(mCurrentSection.getIndex() * 10),
						mCurrentSection.getLogMessage()));
		
		if (Section.CHOOSE_CLASS == sectionIndex) {
			finish(true);
			return;
		}

		if (mCurrentSection.isCompleted()) {
			return;
		}

		mTransitioning = true;
		// Removing any pending advance first means that several completions before the handler
		// runs advance only one section.
		mHandler.removeCallbacks(mNextSectionHandle);
		mHandler.post(mNextSectionHandle);
	}

	public void notifyIncomplete(int sectionIndex, Object caller) {
		if (!mProgressing || mCurrentSection == null || !mCurrentSection.isAt(sectionIndex)) {
			return;
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mCurrentSection.onComplete();
				// Past TAP_MENU an incomplete report skips straight to CONGRATULATIONS; before it,
				// the section stays current after onComplete.
				if (mCurrentSection.isAfter(Section.TAP_MENU)) {
					// go immediately to the final section
					jumpSection(Section.CONGRATULATIONS);
				}
			}
		});
	}

	private void saveCompletedSection(int sectionIndex) {
		Game.preferences().startEdit().putInt("tutorialCompletedSection", sectionIndex).commit();
	}

	private int loadCompletedSection() {
		// The default is Section.RESET, the same value reset writes, so a cleared save and a first
		// run read the same.
		return Game.preferences().getInt("tutorialCompletedSection", Section.RESET);
	}
}
