/*
 * Shows the upgrade screen for one alliance city building, using data passed in the launching
 * Intent, after lowering its costs and upgrade time by the player's item bonuses. If the building
 * already has an upgrade running, a countdown replaces the static time text and closes the screen
 * with REQUEST_BACK_MAP when it ends. The timer is restarted in onResume and stopped in onPause
 * and onStop. The player's guild rank decides whether the upgrade button stays visible. A tap on
 * that button sends an upgrade_building command unless a building upgrade is already in progress.
 * CommandHandler stores the returned upgrade list in the shared GameState, refreshes the map pair
 * and closes the screen with the same result code.
 */
package jp.talveren.rpgplus.common.alliancecity.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.model.json.AcBuildingUpgrade;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.GameSessionManager;
import unnamed.BonusManager;
import unnamed.CloseClickListener;
import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.GuildBuildingCantUpgradeDialog;
import unnamed.LoadingIndicator;
import unnamed.UpgradeRequirementsFragment;
import unnamed.ResourceIds;
import unnamed.ResourceLookup;
import unnamed.BuildingUpgradeRewardItem;
import unnamed.BuildingUpgradeRewardFragment;
import unnamed.TabColorChangeListener;
import unnamed.TabViewFactory;
import unnamed.NumberFormatter;

/**
 * Needed for the unchecked casts of Intent extras to ArrayList<BuildingUpgradeRewardItem> and of
 * the command's return value to Map<String, Object>.
 */
@SuppressWarnings("unchecked")
public class BuildingUpgradeActivity extends TabFragmentActivity {
	/**
	 * These are names of string resources, and showErrorMessage looks them up by name, so each
	 * must match a string resource key.
	 */
	public static final String NOT_MEET_REQUIREMENT = "ac_building_upgrade_error_not_meet_requirement";
	public static final String NOT_MEET_RANK = "ac_building_upgrade_error_not_meet_rank";

	private AcBuildingUpgrade nextUpgrade;
	private ArrayList<BuildingUpgradeRewardItem> rewardItems;
    /**
     * Stays 3 when the current player is not found in the guild member list, and 3 fails the rank
     * check in onCreate, so such a player sees the rank error.
     */
    public int rankId = 3;

	/**
	 * Result code set both when a running upgrade timer reaches zero and after a successful
	 * upgrade command.
	 */
	public static final int REQUEST_BACK_MAP = 200;
	/**
	 * Read from the map_id extra, with -1 when the extra is missing; it is the upgrade command's
	 * parameter and selects the building level in the success handler.
	 */
	private int mapId;
	private AcTimerView timerView;

	/**
	 * Passed as the callback for each upgrade command; built at field initialization so it
	 * captures this activity.
	 */
	private final CommandProtocol commandProtocol = new CommandHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade"));

		// Get the data from the calling activity
		final Intent caller = getIntent();
		mapId = caller.getIntExtra("map_id", -1);
		// The object is modified in place below, so the tabs created at the end receive the
		// bonus-adjusted values rather than the values the caller sent.
		nextUpgrade = (AcBuildingUpgrade) caller.getSerializableExtra("next_upgrade");
		rewardItems = (ArrayList<BuildingUpgradeRewardItem>) caller.getSerializableExtra("building_upgrade_reward_items");

		// apply cost down and time cost down to the players
		// items, mp, metascore should not be changed
		BonusManager bonusCalculator = GameState.getInstance().player.itemBonuses;
		// Each currency and resource cost goes through the same ac_building_cost_down bonus and is
		// cast back to long before being stored.
		nextUpgrade.requiredSoftCurrencyQuantity = (long) bonusCalculator.scaleByMultiplier(
				"ac_building_cost_down", nextUpgrade.requiredSoftCurrencyQuantity);
		nextUpgrade.requiredAcResource1Quantity = (long) bonusCalculator.scaleByMultiplier(
				"ac_building_cost_down", nextUpgrade.requiredAcResource1Quantity);
		nextUpgrade.requiredAcResource2Quantity = (long) bonusCalculator.scaleByMultiplier(
				"ac_building_cost_down", nextUpgrade.requiredAcResource2Quantity);
		nextUpgrade.requiredAcResource3Quantity = (long) bonusCalculator.scaleByMultiplier(
				"ac_building_cost_down", nextUpgrade.requiredAcResource3Quantity);
		nextUpgrade.requiredAcResource4Quantity = (long) bonusCalculator.scaleByMultiplier(
				"ac_building_cost_down", nextUpgrade.requiredAcResource4Quantity);
		nextUpgrade.requiredAcResource5Quantity = (long) bonusCalculator.scaleByMultiplier(
				"ac_building_cost_down", nextUpgrade.requiredAcResource5Quantity);
		// Time uses its own bonus key and is cast to int; the upgrade time text below shows this
		// reduced value.
		nextUpgrade.secondsToUpgrade = (int) bonusCalculator.scaleByMultiplier("ac_building_timecost_down", nextUpgrade.secondsToUpgrade);

		// Set the title
		TextView titleView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
		String buildingName = caller.getStringExtra("building_name");
		// The title shows -1 if the caller passed no level.
		int buildingPreviousLevel = caller.getIntExtra("building_level", -1);
		titleView.setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_building_upgrade_title"),
			buildingName, buildingPreviousLevel));

		// Set the description
		TextView description = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_description"));
		description.setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_building_upgrade_upgrade_description"),
			nextUpgrade.metascore));

		// Set the upgrade time
		TextView upgradeTimeView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_time"));
		upgradeTimeView.setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_building_upgrade_upgrade_time"),
			NumberFormatter.formatDuration(nextUpgrade.secondsToUpgrade)));

		// Check if the building is currently being upgraded
		AcGuildUpgradeBuilding upgradingBuilding = null;
		boolean isUpgrading = false;
		// Only the first entry with the same building id is used, and an entry whose time_left is
		// zero or less counts as not upgrading.
		for (AcGuildUpgradeBuilding building : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
			if (building.ac_building_id == nextUpgrade.acBuildingId) {
				upgradingBuilding = building;
				isUpgrading = upgradingBuilding.time_left > 0;
				break;
			}
		}

		timerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));

		// The countdown is seeded from the matching entry's start date and second counts. It takes
		// the place of the static time text, which is made INVISIBLE and so still keeps its layout
		// space.
		if (isUpgrading) {
			timerView.setStartDate(upgradingBuilding.getStartDate());
			timerView.initSecondsToComplete = upgradingBuilding.getInitialSecondsToComplete();
			timerView.secondsToComplete = upgradingBuilding.getSecondsToComplete();
			timerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
				@Override
				public void onTimeUp() {
					// Ticking is stopped and the listener cleared before finishing, then the same
					// result code as a successful upgrade command is returned.
					timerView.timerText.stopTicking();
					timerView.setOnTimeUpListener(null);

					// Reset the map
					Intent intent = new Intent();
					setResult(REQUEST_BACK_MAP, intent);
					finish();
				}
			});

			timerView.start();
			timerView.setVisibility(View.VISIBLE);
			upgradeTimeView.setVisibility(View.INVISIBLE);
		} else {
			timerView.setVisibility(View.INVISIBLE);
			upgradeTimeView.setVisibility(View.VISIBLE);
		}

		// Check if meet require
		for (GuildMember guildMember : GameState.getInstance().guildDetailsHolder.details.mGuildMembers) {
			// Finds the current player's entry by player id and takes its rank; the loop stops at
			// the first match.
			if (guildMember.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
				rankId = guildMember.mRankId;
				break;
			}
		}

		// Only ranks 1 and 2 may upgrade. Any other rank, such as the default 3, hides the upgrade
		// button and shows the rank error, while the rest of the screen is still set up.
		if (!(rankId == 2 || rankId == 1)) {
			showErrorMessage(NOT_MEET_RANK);
		}

		// Setup the upgrade button
		findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button")).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<AcGuildUpgradeBuilding> upgradeBuildings = GameState.getInstance().allianceCityInfo.upgradeBuildings;
					// Any entry in the upgrade list, for any building, blocks a new upgrade and
					// shows the can't-upgrade dialog; a null or empty list lets the command go
					// out.
					if (upgradeBuildings != null && upgradeBuildings.size() > 0) {
						new GuildBuildingCantUpgradeDialog(BuildingUpgradeActivity.this,
								GuildBuildingCantUpgradeDialog.CantUpgradeReason.UPGRADE).show();
					} else {
						// CommandHandler hides this indicator on both success and error.
						LoadingIndicator.show(BuildingUpgradeActivity.this);
						new Command(new WeakReference<Context>(BuildingUpgradeActivity.this),
								"upgrade_building", "alliancecity.alliancecity",
								Command.makeParams(mapId), commandProtocol);
					}
				}
			});

		// Setup the close button
		findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(
			new CloseClickListener(new WeakReference<Activity>(this)));

		// Setup the tabs
		addUpgradeTab("ac_building_upgrade_tab_require", "tabstore_left", UpgradeRequirementsFragment.class);
		// The tab name serves both as the string resource key for the label and as the tab tag
		// passed to addTabWithArgs.
		addUpgradeTab("ac_building_upgrade_tab_rewards", "tabstore_right", BuildingUpgradeRewardFragment.class);
		TabColorChangeListener listener = new TabColorChangeListener(this);
		listener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
		listener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass,
			"alliance_city_tab_deselected");
		setTabChangeListener(listener);
		// Called once by hand so the initially selected tab gets its colors before any tab change
		// event.
		listener.onTabChanged(tabHost.getCurrentTabTag());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarts the countdown that onPause or onStop stopped.
		if (timerView != null) {
			timerView.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops ticking whenever the activity leaves the foreground; onStop repeats the same call.
		if (timerView != null) {
			timerView.timerText.stopTicking();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (timerView != null) {
			timerView.timerText.stopTicking();
		}
	}

    /**
     * Receives the upgrade command's outcome. The error path uses the weakly held context for its
     * dialog. The success path, being an inner class, calls the enclosing activity's setResult and
     * finish directly.
     */
    final class CommandHandler implements CommandProtocol {
        private final WeakReference<Context> contextRef;

        public CommandHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            // Hides the indicator shown when the upgrade button was tapped.
            LoadingIndicator.hide();

            ErrorDialogs.showDetailedError(title, errorMessage, contextRef.get());
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            LoadingIndicator.hide();

            // The return value is expected to be a map whose upgrade_buildings entry the
            // application's ObjectMapper converts into a list of AcGuildUpgradeBuilding.
            Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;

            // update upgrade building in Alliance City Info
			ArrayList<AcGuildUpgradeBuilding> upgradeBuildings = RPGPlusApplication.getObjectMapper().convertValue(
					returnValue.get("upgrade_buildings"), new TypeReference<ArrayList<AcGuildUpgradeBuilding>>() {
					});
			// Replacing the shared list means the button check and the in-progress lookup read the
			// server's latest state the next time they run.
			GameState.getInstance().allianceCityInfo.updateUpgradeBuildings(upgradeBuildings);

			// Defaults to 1 when no returned entry matches mapId. For example, an entry whose
			// getAcMapId() equals mapId with level 4 makes the map pair refresh with level 4.
			int level = 1;

			for (AcGuildUpgradeBuilding upgrade : upgradeBuildings) {
				if (mapId == upgrade.getAcMapId()) {
					level = upgrade.ac_building_level;
					break;
				}
			}
			// update Ac Map Pair
			GameSessionManager.refreshAcMapPair(mapId, level);

			// The empty Intent carries nothing; the caller only sees the REQUEST_BACK_MAP result
			// code.
			Intent intent = new Intent();
			setResult(REQUEST_BACK_MAP, intent);
			finish();
		}
	}

	/**
	 * Takes the string resource name of the message, hides the upgrade button and shows the
	 * looked-up text in the error view.
	 */
	public final void showErrorMessage(String errorMessage) {
		StyleableButton upgradeButton = (StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
		upgradeButton.setVisibility(View.INVISIBLE);

		TextView errorTextView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "error_message"));
		// setText with an int treats the value as a string resource id, so errorMessage must name
		// an existing string resource.
		errorTextView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, errorMessage));
		errorTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Finishes without setting a result, so the caller receives the default canceled result.
	 */
	public void closeButtonOnClick(View theButton) {
		finish();
	}

	/**
	 * Helper to add tab for the upgrade
	 * @param name
	 * @param drawable
	 * @param clazz
	 */
	private void addUpgradeTab(String name, String drawable, Class<? extends Fragment> clazz) {
		// Each tab gets a new Bundle with the bonus-adjusted nextUpgrade and the reward items, so
		// this must run after the scaling in onCreate.
		Bundle args = new Bundle();
		args.putSerializable("next_upgrade", nextUpgrade);
		args.putSerializable("building_upgrade_reward_items", rewardItems);

		addTabWithArgs(
			TabViewFactory.createTabView(this, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, name)),
				ResourceLookup.getResourceId(ResourceLookup.drawableClass, drawable)), name, clazz, args);
	}
}
