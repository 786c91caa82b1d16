/*
 * Shows one player building's name, its rank and one of four info panels chosen by the building's
 * state, and turns button presses into upgrade, instant construct, instant upgrade, move and sell
 * actions. adjust(newState) picks the panel for state 0 (idle), 1 (upgrading) or 2 (under
 * construction). It points the inherited completes-in text, progress bar and gold-cost fields at
 * the views inside that panel, then calls updateValues. shouldUpdateValues reports which states
 * need those values refreshed. Map object selection is turned off in initViews and back on in
 * dismiss, and a weak static reference lets other code reach the newest dialog.
 */
package com.lorsarix.crimecity.controller.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.controller.HoodController;
import com.lorsarix.crimecity.controller.MapViewController;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.dialog.ExitDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.CCPlayerAreaManager;
import com.lorsarix.crimecity.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * popup showing a player building's details and actions
 */
public class BuildingDialog extends AbstractBuildingDialog {
	/**
	 * Holds the most recently constructed dialog weakly, so a dismissed dialog can still be
	 * garbage collected; getLastInstance then yields null.
	 */
	private static WeakReference<BuildingDialog> sLastInstance;

	public BuildingDialog(HoodController hoodController, MapViewActivity activity, CCMapPlayerBuilding building) {
		super(R.layout.hood_building_dialog, building, hoodController, activity);
		// Assigned on every construction, so a newer BuildingDialog replaces the reference even if
		// an older one is still showing.
		sLastInstance = new WeakReference<BuildingDialog>(this);

		// fade when the button is pressed
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
		// Fading from 0.6 to 0.6 over zero time with fill-after just holds the view at 60% opacity
		// until the animation is cleared, which acts as a pressed look.
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);

		// One listener and one animation object are shared by both instant buttons.
		View.OnTouchListener alphaListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.startAnimation(alphaAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A gesture that ends by up or by cancel clears the fade.
					v.clearAnimation();
					// Schedules a redraw so the cleared opacity actually shows.
					v.postInvalidate();
				}
				return false; // let the click go through
			}
		};
		findViewById(R.id.building_construct_instantly_button).setOnTouchListener(alphaListener);
		findViewById(R.id.building_upgrade_instantly_button).setOnTouchListener(alphaListener);

		final View parent = findViewById(R.id.parent_layout);
		// Posting runs the call later from the message queue, after the dialog's first layout,
		// when the close button and parent have sizes.
		parent.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate(((ImageButton) findViewById(R.id.close_popup_button)), parent);
			}
		});
	}

	/**
	 * Disables map object selection while the popup is open; dismiss and the move button turn it
	 * back on. Only move, sell and close are registered here because the upgrade and instant
	 * buttons live inside the state panels and are registered in adjust.
	 */
	protected void initViews() {

		mController.setObjectSelectEnabled(false);

		// Building Name
		setText(R.id.building_name_textview, mBuilding.mBuilding.mName);
		setText(R.id.building_level_textview, "" + mBuilding.mPlayerBuilding.mUpgradeRank);

		// click listeners
		registerOnClick(new int[] { R.id.building_move_button, R.id.building_sell_button, R.id.close_popup_button });
	}

	/**
	 * Dispatches on the clicked view's id; the upgrade and instant buttons only reach this method
	 * after adjust has registered them for the current state.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.close_popup_button) {
			dismissAndUnselect();
		} else if (view.getId() == R.id.building_upgrade_button) {
			CCMapCity city = CCMapCity.getInstance();
			CCPlayerAreaManager areaMgr = city.mPlayerAreaMgr;
			// Only one building may be upgrading or under construction at a time; this fetches
			// that building, or null if there is none.
			CCMapPlayerBuilding bld = areaMgr.getCurrentlyUpgrading();

			// if building other than the current building is upgrading or constructing, don't upgrade it
			if (bld != null && !bld.equals(mBuilding)) {
				// Names the building that is blocking the upgrade, and leaves this dialog open.
				BuildingAlreadyUpgradingDialog dialog = new BuildingAlreadyUpgradingDialog(bld, mActivity);
				dialog.show();
			}
			// else check for money and show the dialog.
			else if (checkEnoughMoney()) {
				UpgradeBuildingDialog d = new UpgradeBuildingDialog(mController, mActivity, mBuilding);
				d.show();
				// The upgrade dialog is shown before this one is dismissed; dismiss also
				// re-enables selection and notifies the tutorial.
				dismiss();
			}
		} else if (view.getId() == R.id.building_construct_instantly_button) {
			// check balance
			if (checkEnoughGold()) {
				// instantly construct
				final int cost = goldCost();
				// The wait dialog goes up before the command is created, and this dialog is given
				// to the command as its last argument.
				WaitDialog.show(getContext());
				new CCCommand("construct_instantly", "buildings.buildings", CCCommand.makeParams(mBuilding.mObjectId, cost), true, "" + cost, this);
				// The tutorial is notified as soon as the command is created, not after any reply;
				// dismiss sends the same notification again.
				Tutorial.getInstance().notifyComplete(Section.FINISH_LAUNDROMAT, this);
			}
		}
		// upgrade instantly button
		else if (view.getId() == R.id.building_upgrade_instantly_button) {
			// check balance
			if (checkEnoughGold()) {
				// instantly upgrade
				WaitDialog.show(getContext());
				// don't show message for upgrading - instantly
				new CCCommand("upgrade_instantly", "buildings.buildings", CCCommand.makeParams(mBuilding.mObjectId), true, null, this);
			}
		} else if (view.getId() == R.id.building_move_button) {
			// Selection is re-enabled before moving the controller to the HoodLayout state with
			// this building, and the dialog then closes.
			mController.setObjectSelectEnabled(true);
			mController.transitionTo(MapViewController.State.HoodLayout, mBuilding);
			dismiss(); // dismiss BuildingDialog
		} else if (view.getId() == R.id.building_sell_button) {
			// Passes this dialog so the sell dialog can dismiss it once the sale goes through.
			PlayerObjectSellDialog dialog = new PlayerObjectSellDialog(mController, mActivity, mBuilding, this);
			dialog.show();
		}
	}

	@Override
	public void dismiss() {
		// Every dismissal path, including move and upgrade, re-enables selection and reports
		// FINISH_LAUNDROMAT to the tutorial.
		super.dismiss();
		mController.setObjectSelectEnabled(true);
		Tutorial.getInstance().notifyComplete(Section.FINISH_LAUNDROMAT, this);
	}

	@Override
	public void onBackPressed() {
		// When the inherited mCancelable flag is false, back does not close the popup and an
		// ExitDialog is shown instead.
		if (mCancelable) {
			super.onBackPressed();
		} else {
			// we should pop-up a warning
			ExitDialog exit = new ExitDialog(mActivity, false);
			exit.show();
		}
	}

	@Override
	protected boolean shouldUpdateValues() {
		// Starts false, so an idle defense building and any state value other than 0, 1 or 2 need
		// no refresh; idle income buildings and both timed states do.
		boolean update = false;
		switch (mState) {
		case 0: // idle
			if (!mBuilding.mPlayerBuilding.isDefense()) update = true;
			break;
		case 1: // upgrading
		case 2: // under construction
			update = true;
		}
		return update;
	}

	/**
	 * Each case hides the other three panels, shows its own and repoints the stored views into it,
	 * because every panel has its own copies of the same view ids. Header fonts and updateValues
	 * run after the switch for every state.
	 */
	protected void adjust(int newState) {
		mState = newState;

		switch (mState) {
		case 0: // idle
			// Rank
			setText(R.id.building_level_textview, "" + mBuilding.mPlayerBuilding.mUpgradeRank);

			// Declared outside the branches so the shared countdown and blocked-text code below
			// can reach whichever idle panel was shown.
			View idleInfoView;
			if (mBuilding.mPlayerBuilding.isDefense()) {
				hide(new int[] { R.id.upgrading_panel, R.id.money_info_panel, R.id.construction_panel });
				idleInfoView = findViewById(R.id.defense_info_panel);
				// The defense panel shows mFullHarvestQuantity from the building values as its
				// defense figure; this branch leaves mCompletionTimeSecs and mTotalTimeSecs
				// unchanged.
				setText(idleInfoView, R.id.building_defense, "" + mBuildingValues.mFullHarvestQuantity);
				idleInfoView.setVisibility(View.VISIBLE);

				((TextView) idleInfoView.findViewById(R.id.building_defense_title_textview)).setTypeface(FontManager.getVonnesFont());
				((TextView) idleInfoView.findViewById(R.id.building_defense)).setTypeface(FontManager.getVonnesFont());
				((TextView) idleInfoView.findViewById(R.id.blocked_text)).setTypeface(FontManager.getVonnesFont());
				((Button) idleInfoView.findViewById(R.id.building_upgrade_button)).setTypeface(FontManager.getSerpentineFont());

			} else {// if not a defense building
				mCompletionTimeSecs = mBuilding.mPlayerBuilding.mLocalTimeWorkFinished;
				// Converts the output period from hours to seconds for the progress bar maximum,
				// for example 0.5 hours gives 1800.
				mTotalTimeSecs = (int) (3600.0f * mBuilding.mPlayerBuilding.mGeneratedPlayerBuildingValues.mHoursToOutput);
				hide(new int[] { R.id.upgrading_panel, R.id.defense_info_panel, R.id.construction_panel });
				idleInfoView = findViewById(R.id.money_info_panel);
				idleInfoView.setVisibility(View.VISIBLE);

				mProgressBar = (ProgressBar) idleInfoView.findViewById(R.id.building_progress_bar);
				mProgressBar.setMax(mTotalTimeSecs);
				// Income is shown with a leading dollar sign, for example "$250".
				setText(idleInfoView, R.id.building_income_textview, "$" + mBuilding.mPlayerBuilding.harvestQuantity());

				((TextView) idleInfoView.findViewById(R.id.building_income_title_textview)).setTypeface(FontManager.getVonnesFont());
				((TextView) idleInfoView.findViewById(R.id.building_income_textview)).setTypeface(FontManager.getVonnesFont());
				((TextView) idleInfoView.findViewById(R.id.building_completes_in_title_textview)).setTypeface(FontManager.getVonnesFont());
				((TextView) idleInfoView.findViewById(R.id.building_completes_in_textview)).setTypeface(FontManager.getVonnesFont());
				((TextView) idleInfoView.findViewById(R.id.blocked_text)).setTypeface(FontManager.getVonnesFont());
				((Button) idleInfoView.findViewById(R.id.building_upgrade_button)).setTypeface(FontManager.getSerpentineFont());
			}
			// After either branch, this points at the completes-in text inside the idle panel that
			// was just shown, and the countdown then reads mCompletionTimeSecs.
			mCompletesInText = (TextView) idleInfoView.findViewById(R.id.building_completes_in_textview);
			// show the countdown timer
			setCompletesInText((int) mCompletionTimeSecs);

			// A blocked building swaps the upgrade button for the blocked text, and the button is
			// only registered for clicks when it is not blocked.
			if (isBlocked()) {
				// show the blocked text and hide the upgrade button
				show(idleInfoView, new int[] { R.id.blocked_text });
				hide(idleInfoView, new int[] { R.id.building_upgrade_button });
			} else {
				// show the upgrade button and hide the blocked text
				show(idleInfoView, new int[] { R.id.building_upgrade_button });
				hide(idleInfoView, new int[] { R.id.blocked_text });
				// register onclicks for these buttons
				registerOnClick(idleInfoView, new int[] { R.id.building_upgrade_button });
			}

			break;

		case 1: // upgrading
			// During an upgrade the stored rank is already the new one, so one less is shown; rank
			// 3 displays as 2.
			setText(R.id.building_level_textview, "" + (mBuilding.mPlayerBuilding.mUpgradeRank - 1));
			// The production start time serves as the completion time, converted from milliseconds
			// to seconds.
			mCompletionTimeSecs = mBuilding.mPlayerBuilding.mTimeLastProductionStarted.getTime() / 1000;
			// Total time is completion minus construction start; a start at 1000 s with completion
			// at 4600 s gives a progress maximum of 3600.
			mTotalTimeSecs = (int) (mCompletionTimeSecs - mBuilding.mPlayerBuilding.mTimeLastConstructionStarted.getTime() / 1000);
			hide(new int[] { R.id.money_info_panel, R.id.defense_info_panel, R.id.construction_panel });
			View upgradeInfoView = findViewById(R.id.upgrading_panel);
			upgradeInfoView.setVisibility(View.VISIBLE);

			// store this textview for later use
			mCompletesInText = (TextView) upgradeInfoView.findViewById(R.id.building_completes_in_textview);

			// progress bar
			mProgressBar = (ProgressBar) upgradeInfoView.findViewById(R.id.building_progress_bar);
			mProgressBar.setMax(mTotalTimeSecs);
			// register onclick listener to upgrade instantly button;
			registerOnClick(upgradeInfoView, new int[] { R.id.building_upgrade_instantly_button });

			// store this textview for later use
			mGoldCostText = (TextView) upgradeInfoView.findViewById(R.id.instant_upgrade_gold_cost_textview);

			((TextView) upgradeInfoView.findViewById(R.id.building_upgrading_title_textview)).setTypeface(FontManager.getVonnesFont());
			((TextView) upgradeInfoView.findViewById(R.id.building_completes_in_title_textview)).setTypeface(FontManager.getVonnesFont());
			((TextView) upgradeInfoView.findViewById(R.id.building_completes_in_textview)).setTypeface(FontManager.getVonnesFont());
			((TextView) upgradeInfoView.findViewById(R.id.instant_upgrade_gold_cost_textview)).setTypeface(FontManager.getVonnesFont());
			break;

		case 2: // under construction
			// Rank
			setText(R.id.building_level_textview, "" + mBuilding.mPlayerBuilding.mUpgradeRank);
			// Timing matches the upgrading case, but the rank is shown as stored because nothing
			// has been added to it yet.
			mCompletionTimeSecs = mBuilding.mPlayerBuilding.mTimeLastProductionStarted.getTime() / 1000;
			mTotalTimeSecs = (int) (mCompletionTimeSecs - mBuilding.mPlayerBuilding.mTimeLastConstructionStarted.getTime() / 1000);
			hide(new int[] { R.id.money_info_panel, R.id.defense_info_panel, R.id.upgrading_panel });
			View constructionInfoView = findViewById(R.id.construction_panel);
			constructionInfoView.setVisibility(View.VISIBLE);

			// store this textview for later use
			mCompletesInText = (TextView) constructionInfoView.findViewById(R.id.building_completes_in_textview);

			// progress bar
			mProgressBar = (ProgressBar) constructionInfoView.findViewById(R.id.building_progress_bar);
			mProgressBar.setMax(mTotalTimeSecs);
			// register onclick listener to construct instantly button;
			registerOnClick(constructionInfoView, new int[] { R.id.building_construct_instantly_button });
			// store this textview for later use
			mGoldCostText = (TextView) constructionInfoView.findViewById(R.id.instant_construct_gold_cost_textview);

			((TextView) constructionInfoView.findViewById(R.id.building_construction_title_textview)).setTypeface(FontManager.getVonnesFont());
			((TextView) constructionInfoView.findViewById(R.id.building_completes_in_title_textview)).setTypeface(FontManager.getVonnesFont());
			((TextView) constructionInfoView.findViewById(R.id.building_completes_in_textview)).setTypeface(FontManager.getVonnesFont());
			((TextView) constructionInfoView.findViewById(R.id.instant_construct_gold_cost_textview)).setTypeface(FontManager.getVonnesFont());

			break;
		}

		((TextView) findViewById(R.id.building_name_textview)).setTypeface(FontManager.getVonnesFont());
		((TextView) findViewById(R.id.building_level_title_textview)).setTypeface(FontManager.getVonnesFont());
		((TextView) findViewById(R.id.building_level_textview)).setTypeface(FontManager.getVonnesFont());
		((Button) findViewById(R.id.building_move_button)).setTypeface(FontManager.getSerpentineFont());
		((Button) findViewById(R.id.building_sell_button)).setTypeface(FontManager.getSerpentineFont());

		// Runs after the panel's views are stored, so refreshed values land in the panel that is
		// now visible.
		updateValues();
	}

	public static BuildingDialog getLastInstance() {
		// Null if no dialog was ever built or the last one has been collected.
		return sLastInstance == null ? null : sLastInstance.get();
	}

	/**
	 * Toggles five buttons; the instant construct button is not among them.
	 */
	public void enableButtons(boolean enable) {
		ViewUtil.enableView(findViewById(R.id.close_popup_button), enable);
		ViewUtil.enableView(findViewById(R.id.building_move_button), enable);
		ViewUtil.enableView(findViewById(R.id.building_sell_button), enable);
		ViewUtil.enableView(findViewById(R.id.building_upgrade_button), enable);
		ViewUtil.enableView(findViewById(R.id.building_upgrade_instantly_button), enable);
	}

	public View getFinishButton() {
		// Returns the instant construct button, which sits in the construction panel and is only
		// visible in state 2.
		return findViewById(R.id.building_construct_instantly_button);
	}

}
