package com.lorsarix.crimecity.controller.popup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.controller.HoodController;
import com.lorsarix.crimecity.datamodel.CCGeneratedPlayerBuildingValues;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.CCNeedMoreMoneyDialog;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.CCPlayerAreaManager;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Building dialog that counts down construction or upgrade once a second and finishes the building
 * when the timer reaches zero or the server confirms.
 */
public abstract class AbstractBuildingDialog extends HoodDialog
		implements
			Runnable,
			View.OnClickListener,
			CommandProtocol {

	protected static final int PASSIVE = 0;
	protected static final int UPGRADING = 1;
	protected static final int CONSTRUCTING = 2;
	protected static final int BLOCKED = 3;

	protected boolean mCancelable = true;

	protected HoodController mController;
	protected final MapViewActivity mActivity;
	protected final CCMapPlayerBuilding mBuilding;

	/**
	 * State is one of PASSIVE, UPGRADING, CONSTRUCTING or BLOCKED; it is read both from the
	 * repeating UI task and from command callbacks.
	 */
	protected volatile int mState;

	/**
	 * The total time for construction
	 */
	protected volatile int mTotalTimeSecs;

	/**
	 * The complete time in Game time
	 */
	protected volatile long mCompletionTimeSecs;

	protected volatile TextView mCompletesInText;

	protected volatile TextView mGoldCostText;

	protected volatile ProgressBar mProgressBar;

	protected volatile CCGeneratedPlayerBuildingValues mBuildingValues;

	protected AbstractBuildingDialog(int rid, CCMapObject obj, HoodController controller,
			MapViewActivity activity, DialogView.Flag... additionalFlags) {
		super(rid, activity, additionalFlags);

		// The constructor requires obj to be a CCMapPlayerBuilding; any other type throws
		// ClassCastException.
		mBuilding = (CCMapPlayerBuilding) obj;
		mActivity = activity;
		mController = controller;

		mBuildingValues = ((CCMapPlayerBuilding) obj).mPlayerBuilding.mGeneratedPlayerBuildingValues;

		initViews();

		// Determine the state
		adjust(determineState());

		// Refresh the values every second
		Game.scheduler().repeatInUI(this, 1, TimeUnit.SECONDS);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		mCancelable = flag;
	}

	@Override
	public void onBackPressed() {
		if (mCancelable) {
			dismissAndUnselect();
		}
	}

	/**
	 * WHich mode are we in?
	 *
	 * @return
	 */
	protected int determineState() {
		// Construction takes precedence over upgrading if both report true.
		return (mBuilding.mPlayerBuilding.isConstructing() ? CONSTRUCTING
				: (mBuilding.mPlayerBuilding.isUpgrading() ? UPGRADING : PASSIVE));
	}

	/**
	 * Is the building blocked from further upgrade?
	 *
	 * @return
	 */
	protected boolean isBlocked() {
		return mBuilding.mPlayerBuilding.mUpgradeRank == mBuilding.mBuilding.mMaxUpgradeRank;
	}

	protected abstract boolean shouldUpdateValues();

	protected abstract void initViews();

	protected abstract void adjust(int state);

	@Override
	public void onCommandError(CCCommandResponse error, String errorMessage, String errorTitle) {
		// uh, oh. Transaction aborted.
		WaitDialog.close();
		ErrorAlert.displayGenericError(
				(!"".equals(errorMessage)) ? errorMessage : mActivity.getString(R.string.generic_server_error), mActivity);

		// No request in progress
		CCPlayerAreaManager pm = CCMapCity.getInstance().mPlayerAreaMgr;
		// Clears the in-progress flag so a new upgrade request can be sent after a failure.
		pm.mUpgradeRequestInProgress = false;
	}

	public void dismissAndUnselect() {
		mBuilding.unselect();
		mController.mSelected = null;
		dismiss();
	}

	@Override
	public void onCommandSuccess(CCCommandResponse response) {
		// Unboxing throws if the "success" field is missing; on false the wait dialog is closed and
		// the request flag is cleared.
		if ((Boolean) response.getField("success") == true) {
			// get the buildinfo and store it
			CCPlayerBuilding playerBuilding = extractPlayerBuilding(response);
			final CCPlayerAreaManager pm = CCMapCity.getInstance().mPlayerAreaMgr;

			// updating..
			mBuilding.mPlayerBuilding.updateWith(playerBuilding);

			// I am either upgrading or constructing
			if (mState == PASSIVE) {
				// A success in PASSIVE means an upgrade was started; in UPGRADING or CONSTRUCTING
				// it means the server finished it.
				mState = UPGRADING;
				adjust(UPGRADING);
				// No request in progress
				pm.mUpgradeRequestInProgress = false;
				pm.onPlayerBuildingUpgradeStarted(mBuilding);
			} else if (mState == UPGRADING) {
				upgradeFinished();
			} else if (mState == CONSTRUCTING) {
				constructionFinished();
			}

			// Recalculate the next building event
			pm.calculateNextBuildingEvent();

			WaitDialog.close();
		} else {
			WaitDialog.close();
			// No request in progress
			CCMapCity.getInstance().mPlayerAreaMgr.mUpgradeRequestInProgress = false;
		}
	}

	@Override
	public void run() {
		// Update the values every time
		updateValues();
	}

	protected void upgradeFinished() {
		CCPlayerAreaManager pm = CCMapCity.getInstance().mPlayerAreaMgr;

		// Inform the model
		pm.onUpgradeCompleted(mBuilding);

		// get my new
		mBuildingValues = mBuilding.mPlayerBuilding.mGeneratedPlayerBuildingValues;

		if (mBuilding.mPlayerBuilding.mUpgradeRank == mBuilding.mBuilding.mMaxUpgradeRank) {
			adjust(BLOCKED);
		} else {
			adjust(PASSIVE);
		}

		// Close up
		dismissAndUnselect();

	}

	protected void constructionFinished() {
		CCPlayerAreaManager pm = CCMapCity.getInstance().mPlayerAreaMgr;
		pm.onConstructionCompleted(mBuilding);

		// get my new
		mBuildingValues = mBuilding.mPlayerBuilding.mGeneratedPlayerBuildingValues;

		adjust(PASSIVE);

		// Close up
		dismissAndUnselect();

	}

	public boolean isConstructing() {
		return mState == CONSTRUCTING;
	}

	protected void updateValues() {
		if (shouldUpdateValues()) {
			final long curTime = Game.time().inSeconds();
			// Clamped at zero so an overdue completion never shows negative time.
			final int remaining = (int) Math.max(mCompletionTimeSecs - curTime, 0);
			setCompletesInText(remaining);

			final ProgressBar progressBar = mProgressBar;
			if (progressBar != null) {
				progressBar.setProgress(mTotalTimeSecs - remaining);
			}
			setGoldCost();
			// A one time only event
			if (remaining == 0) {
				if (mState == UPGRADING) {
					upgradeFinished();
				} else if (mState == CONSTRUCTING) {
					constructionFinished();
				}
			}
		}
	}

	protected void setCompletesInText(int remaining) {
		final TextView completesInText = mCompletesInText;
		if (completesInText != null) {
			int hours = 0;
			int minutes = 0;
			int seconds = 0;

			if (remaining == 0) {
				hours = minutes = seconds = 0;
			} else {
				// e.g. 3725 seconds gives 1 hour, 2 minutes, 5 seconds, shown as "1:02:05".
				hours = remaining / 3600;
				remaining = remaining - (hours * 3600);

				minutes = (remaining) / 60;
				remaining = remaining - (minutes * 60);

				seconds = remaining;
			}

			completesInText.setText(String.format("%d:%02d:%02d", hours, minutes,
					seconds));
		}
	}

	/**
	 * Calculate the gold cost to finish upgrading or construction.
	 *
	 * @return int
	 */

	protected int goldCost() {
		// Put an alias down all this ungainly typing
		final int goldConst = (mState == UPGRADING ? mBuildingValues.mInstantUpgradeGoldCost
				: mBuildingValues.mInstantConstructionGoldCost);
		// Fraction of time left; mTotalTimeSecs of zero gives a float infinity or NaN instead of
		// an exception.
		final float percentRem = (float) (mCompletionTimeSecs - Game.time().inSeconds())
				/ (float) mTotalTimeSecs;
		// Rounds up and never goes below 1 gold, even when done: 100 gold with 0.333 left costs
		// 34.
		return Math.max(1, (int) (Math.ceil(goldConst * percentRem)));
	}

	protected void setGoldCost() {
		// The Gold cost
		if (mGoldCostText != null) {
			mGoldCostText.setText("" + goldCost());
		}
	}

	/**
	 * Check to see if I have enough money for this upgrade.
	 * @return boolean
	 */
	protected boolean checkEnoughMoney() {
		final long moneyCost = mBuildingValues.mUpgradeMoneyCost;
		final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
		// Check to see I have enough moeny.
		if (player.getMoney() < moneyCost) {
			// Display a dialog informing the player he needs more money
			new CCNeedMoreMoneyDialog(mActivity, moneyCost, player.getMoney())
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Check to see I have enough gold
	 * @return boolean
	 */
	protected boolean checkEnoughGold() {
		final int goldCost = goldCost();
		final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

		if (player.getGold() < goldCost) {
			// Display a dialog informing the player he needs more gold
			new CCNeedMoreGoldDialog(mActivity, goldCost, player.mGold)
					.show();
			// Nothing to do here
			return false;
		}
		return true;
	}

	/**
	 * Reads the player building from the response.
	 *
	 * @param response
	 * @return the player building, or null if it could not be read
	 */
	private CCPlayerBuilding extractPlayerBuilding(CCCommandResponse response) {
		CCPlayerBuilding playerBuilding = null;
		try {
			ObjectMapper mapper = CrimeCityApplication.getObjectMapper();
			byte[] content = mapper.writeValueAsBytes(((HashMap<String, Object>) response.mReturnValue).get("player_building"));
			playerBuilding = mapper.readValue(content, CCPlayerBuilding.class);
		} catch (Exception e) {
			// caught an exception...
		}
		return playerBuilding;
	}
}
