/*
 * Shows the alliance city construction screen for one map slot and tier. On create, a background
 * database task loads building, upgrade and resource rows, drops entries whose release date is
 * still in the future, and scales upgrade costs and times by the player's bonus multipliers. When
 * that task ends, a guild load command runs. Its success handler records the player's guild member
 * and updates shared GameState, then requests alliance city info. That handler finds the map
 * building under construction, collects the level-1 upgrades that can still be built for the tier,
 * and finally adds the tabs.
 */
package jp.talveren.rpgplus.common.alliancecity.construction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.common.primitives.Ints;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcInfoResult;
import jp.talveren.rpgplus.common.model.json.AcResources;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BonusManager;
import unnamed.BuildTabFragment;
import unnamed.ErrorDialogs;
import unnamed.FactionErrorCode;
import unnamed.Game;
import unnamed.GameState;
import unnamed.GuildResourceManager;
import unnamed.ResourceCost;
import unnamed.ResourceIds;
import unnamed.ResourceLookup;
import unnamed.RewardItem;
import unnamed.StoreTabFragment;
import unnamed.TabViewFactory;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.WaitProgressDialog;

public class BuildingConstructionActivity extends TabFragmentActivity {

	/**
	 * Keys of the map returned by getRequiredCosts: 0 is soft currency, 1 to 3 are prerequisite
	 * buildings and 4 to 8 are the five alliance city resources.
	 */
	public static final int REQ_SOFT_CURRENCY = 0;
	public static final int REQ_BUILDING1 = 1;
	public static final int REQ_BUILDING2 = 2;
	public static final int REQ_BUILDING3 = 3;
	public static final int REQ_RESOURCE1 = 4;
	public static final int REQ_RESOURCE2 = 5;
	public static final int REQ_RESOURCE3 = 6;
	public static final int REQ_RESOURCE4 = 7;
	public static final int REQ_RESOURCE5 = 8;
	/**
	 * Filled by the background task in onCreate, with unreleased buildings already removed.
	 */
	public List<AcBuilding> acBuildings;
	public List<AcBuildingUpgrade> acBuildingUpgrades;
	/**
	 * Only level-1 upgrades that pass the tier and ownable-count check in AllianceCityInfoProtocol
	 * are added here; nothing in this code clears it.
	 */
	public List<AcBuildingUpgrade> availableUpgrades = new ArrayList<AcBuildingUpgrade>();
	/**
	 * Keyed by building id; a building with no matching item has no entry.
	 */
	public HashMap<Integer, RewardItem> buildingItems = new HashMap<Integer, RewardItem>();
	public List<AcResource> acResources;
	/**
	 * Keyed by AcResource id; getRequiredCosts reads ids 1 to 5 and dereferences the stored item,
	 * so those ids must map to non-null items.
	 */
	public HashMap<Integer, Item> resourceItems = new HashMap<Integer, Item>();
	public int mapId;
	public int tier;
	public AcGuildUpgradeBuilding mapBuilding; // if the selected map building is under construction, it will be here
	public AcBuildingUpgrade currentUpgrade;
	/**
	 * Set by the guild load success handler to the member whose player id equals the current
	 * player's; stays null if no member matches.
	 */
	public GuildMember playerMember;

	/**
	 * The two extras are read back in onCreate, where a missing map id or a zero tier stops all
	 * loading.
	 */
	public static void start(Context context, int mapID, int tier) {
		Intent intent = new Intent(context, BuildingConstructionActivity.class);
		intent.putExtra("map_id", mapID);
		intent.putExtra("tier", tier);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_construction"));

		Intent intent = getIntent();
		// The defaults -1 and 0 mark extras that were not supplied.
		mapId = intent.getIntExtra("map_id", -1);
		tier = intent.getIntExtra("tier", 0);

		// With either value missing, the screen shows only its layout: no dialog, no loading and
		// no tabs.
		if (mapId == -1 || tier == 0) {
			return;
		}

		// The wait dialog stays up through the database task and both commands. It is hidden by
		// either command's error handler or at the end of the alliance city success handler.
		WaitProgressDialog.showDialog(this);
		RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
			@Override
			protected void doInBackground(DatabaseAdapter adapter) {
				acBuildings = RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(adapter);
				// An explicit iterator is used so entries can be removed while looping; removing
				// inside a for-each loop would throw ConcurrentModificationException.
				for (Iterator<AcBuilding> iterator = acBuildings.iterator(); iterator.hasNext(); ) {
					AcBuilding acBuilding = iterator.next();
					if (Game.getStore().isInFuture(acBuilding.releaseDate)) {
						iterator.remove();
					}
				}
				acBuildingUpgrades = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(adapter);
				for (Iterator<AcBuildingUpgrade> iterator = acBuildingUpgrades.iterator(); iterator.hasNext(); ) {
					AcBuildingUpgrade acBuilding = iterator.next();
					if (Game.getStore().isInFuture(acBuilding.release_date)) {
						iterator.remove();
					}
				}
				// Costs and times are overwritten in place on the loaded rows, so every later
				// reader sees the bonus-adjusted values. Each cast truncates toward zero, so a
				// scaled cost of 950.6 becomes 950.
				BonusManager upgrades = GameState.getInstance().player.itemBonuses;
				for (AcBuildingUpgrade acBuildingUpgrade : acBuildingUpgrades) {
					acBuildingUpgrade.required_soft_currency_quantity = (long) upgrades.scaleByMultiplier("ac_building_cost_down", acBuildingUpgrade.required_soft_currency_quantity);
					acBuildingUpgrade.required_ac_resource1_quantity = (long) upgrades.scaleByMultiplier("ac_building_cost_down", acBuildingUpgrade.required_ac_resource1_quantity);
					acBuildingUpgrade.required_ac_resource2_quantity = (long) upgrades.scaleByMultiplier("ac_building_cost_down", acBuildingUpgrade.required_ac_resource2_quantity);
					acBuildingUpgrade.required_ac_resource3_quantity = (long) upgrades.scaleByMultiplier("ac_building_cost_down", acBuildingUpgrade.required_ac_resource3_quantity);
					acBuildingUpgrade.required_ac_resource4_quantity = (long) upgrades.scaleByMultiplier("ac_building_cost_down", acBuildingUpgrade.required_ac_resource4_quantity);
					acBuildingUpgrade.required_ac_resource5_quantity = (long) upgrades.scaleByMultiplier("ac_building_cost_down", acBuildingUpgrade.required_ac_resource5_quantity);
					acBuildingUpgrade.seconds_to_upgrade = (int) upgrades.scaleByMultiplier("ac_building_timecost_down", acBuildingUpgrade.seconds_to_upgrade);
				}
				// A set keeps each building id once, so getBuildingList receives no duplicates
				// however many upgrade levels share a building.
				HashSet<Long> buildingIds = new HashSet<Long>();
				for (AcBuildingUpgrade acBuildingUpgrade : acBuildingUpgrades) {
					buildingIds.add((long) acBuildingUpgrade.building_id);
				}
				List<Building> buildings = RPGPlusApplication.getCustomDatabaseTable().getBuildingList(adapter, Ints.toArray(buildingIds));
				for (Building building : buildings) {
					Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, building.mId);
					// buildings without a matching item are skipped
					if (item != null) {
						buildingItems.put(building.mId, new RewardItem(item, building));
					}
				}
				// populate the resource list
				acResources = RPGPlusApplication.getCustomDatabaseTable().getAcResources(adapter);
				for (AcResource acResource : acResources) {
					Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, acResource.item_id);
					resourceItems.put(acResource.id, item);
				}
			}

			@Override
			protected void onPostExecute() {
				// Runs after the background work, so the guild command starts only once all
				// database lists are filled.
				GuildLoadProtocol guildLoadProtocol = new GuildLoadProtocol(BuildingConstructionActivity.this);
				new Command(new WeakReference<Context>(BuildingConstructionActivity.this), "load_player_guild",
						"guilds.guilds", null, Command.SYNCHRONOUS, null, guildLoadProtocol);
			}

		}.executeFor(this);
	}

	public void closeButtonOnClick(View v) {
		finish();
	}

	/**
	 * When no building is under construction for this map slot, the store tab is added first; when
	 * mapBuilding is set, the build tab comes first.
	 */
	protected final void setupTabHost() {
		if (mapBuilding == null) {
			addTab("ac_building_construction_store_tab_label",
					ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_left"), StoreTabFragment.class);
			addTab("ac_building_construction_build_tab_label",
					ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"),
					BuildTabFragment.class);
		} else {
			addTab("ac_building_construction_build_tab_label",
					ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"),
					BuildTabFragment.class);
			addTab("ac_building_construction_store_tab_label",
					ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_left"), StoreTabFragment.class);
		}
	}

	/**
	 * The label is looked up by resource name. An empty label hides the indicator, but the tab is
	 * still added, with labelId as its tag.
	 */
	private void addTab(String labelId, int drawable, Class<? extends Fragment> cls) {
		String label = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, labelId));

		View tabIndicator = TabViewFactory.createTabView(this, label, drawable);
		if (label.isEmpty()) {
			tabIndicator.setVisibility(View.INVISIBLE);
		}

		addTab(tabIndicator, labelId, cls);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code 300 from an activity started here also closes this screen.
		if (resultCode == 300) {
			finish();
		}
	}

	/**
	 * Returns only nonzero requirements, each as a ResourceCost of id, current amount and required
	 * amount. For example, an upgrade needing 500 soft currency and resource 2 yields keys 0 and 5
	 * only. It needs resourceItems and the shared guild and alliance city state to be loaded
	 * first.
	 */
	public final HashMap<Integer, ResourceCost> getRequiredCosts(AcBuildingUpgrade upgrade) {
		HashMap<Integer, ResourceCost> costs = new HashMap<Integer, ResourceCost>();
		long softBalance = 0;
		// The soft currency balance comes from the guild resource with id "money"; if there is
		// none, the balance stays 0.
		for (GuildResources guildResources : GameState.getInstance().guildDetailsHolder.details.mResourceList) {
			if ("money".equals(guildResources.mId)) {
				softBalance = guildResources.mResourceAmount;
				break;
			}
		}
		if (upgrade.required_soft_currency_quantity != 0) {
			// Soft currency has no item, so its cost uses id 0.
			costs.put(REQ_SOFT_CURRENCY, new ResourceCost(0, softBalance, upgrade.required_soft_currency_quantity));
		}
		AllianceCityInfo allianceCityInfo = GameState.getInstance().allianceCityInfo;
		AcResources acResources = allianceCityInfo.acResources;
		if (upgrade.required_ac_resource1_quantity != 0) {
			// Resource columns 1 to 5 pair with resourceItems ids 1 to 5 and with ac_resource1 to
			// ac_resource5 of the city's current stock.
			costs.put(REQ_RESOURCE1,
					new ResourceCost(resourceItems.get(1).mId, acResources.ac_resource1,
							upgrade.required_ac_resource1_quantity));
		}
		if (upgrade.required_ac_resource2_quantity != 0) {
			costs.put(REQ_RESOURCE2,
					new ResourceCost(resourceItems.get(2).mId, acResources.ac_resource2,
							upgrade.required_ac_resource2_quantity));
		}
		if (upgrade.required_ac_resource3_quantity != 0) {
			costs.put(REQ_RESOURCE3,
					new ResourceCost(resourceItems.get(3).mId, acResources.ac_resource3,
							upgrade.required_ac_resource3_quantity));
		}
		if (upgrade.required_ac_resource4_quantity != 0) {
			costs.put(REQ_RESOURCE4,
					new ResourceCost(resourceItems.get(4).mId, acResources.ac_resource4,
							upgrade.required_ac_resource4_quantity));
		}
		if (upgrade.required_ac_resource5_quantity != 0) {
			costs.put(REQ_RESOURCE5,
					new ResourceCost(resourceItems.get(5).mId, acResources.ac_resource5,
							upgrade.required_ac_resource5_quantity));
		}
		// Each level ends as the highest level among owned buildings matching that prerequisite
		// id, or 0 if none is owned. With id 7 owned at levels 2 and 4 and
		// required_ac_building_id1 of 7, level1 becomes 4.
		int level1 = 0;
		int level2 = 0;
		int level3 = 0;
		for (AcGuildBuilding acGuildBuilding : allianceCityInfo.buildings) {
			level1 = acGuildBuilding.ac_building_id == upgrade.required_ac_building_id1 && level1 < acGuildBuilding.level
					? acGuildBuilding.level : level1;
			level2 = acGuildBuilding.ac_building_id == upgrade.required_ac_building_id2 && level2 < acGuildBuilding.level
					? acGuildBuilding.level : level2;
			level3 = acGuildBuilding.ac_building_id == upgrade.required_ac_building_id3 && level3 < acGuildBuilding.level
					? acGuildBuilding.level : level3;
		}
		// A prerequisite id of 0 means no requirement. For buildings, the cost id is the building
		// id, the current amount is the highest owned level and the required amount is the needed
		// level.
		if (upgrade.required_ac_building_id1 != 0) {
			costs.put(REQ_BUILDING1, new ResourceCost(upgrade.required_ac_building_id1, level1,
					upgrade.required_ac_building_level1));
		}
		if (upgrade.required_ac_building_id2 != 0) {
			costs.put(REQ_BUILDING2, new ResourceCost(upgrade.required_ac_building_id2, level2,
					upgrade.required_ac_building_level2));
		}
		if (upgrade.required_ac_building_id3 != 0) {
			costs.put(REQ_BUILDING3, new ResourceCost(upgrade.required_ac_building_id3, level3,
					upgrade.required_ac_building_level3));
		}
		return costs;
	}

	/**
	 * Handles the load_player_guild response. The weak reference lets the pending command's
	 * handler test whether the activity is still alive and not finishing before showing dialogs.
	 */
	final class GuildLoadProtocol extends GuildCommandProtocol {
		private final WeakReference<BuildingConstructionActivity> activityRef;

		protected GuildLoadProtocol(BuildingConstructionActivity activity) {
			super(activity);
			activityRef = new WeakReference<BuildingConstructionActivity>(activity);
		}

		@Override
		public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorType) {
			WaitProgressDialog.hideDialog();
			BuildingConstructionActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			// The reason comes from the response's return map, or GENERIC_ERROR when there is no
			// response. If parseErrorCode returns null, no dialog appears, though the wait dialog
			// is already hidden.
			String reason = commandResponse != null ? (String) ((Map) commandResponse.mReturnValue).get("reason")
					: "GENERIC_ERROR";
			FactionErrorCode errorCode = parseErrorCode(reason);
			if (errorCode != null) {
				switch (errorCode) {
				case NOT_IN_GUILD:
					WaitProgressDialog.hideDialog();
					ErrorDialogs.showError(
							BuildingConstructionActivity.this.getResources().getString(
									ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_not_in_faction")),
							activity);
					break;
				// Every other error code gets a generic themed alert whose OK button uses a
				// DismissClickListener.
				default:
					AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity,
							ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Alert")));
					DismissClickListener listener = new DismissClickListener();
					builder.setTitle(ResourceIds
							.getResourceId(ResourceLookup.stringClass, "faction_error_title_generic_error"));
					builder.setMessage(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_generic_error"));
					builder.setPositiveButton(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ok"), listener);
					builder.show();
					break;
				}
			}

		}

		@Override
		public final void onCommandSuccess(CommandResponse commandResponse) {
			// The guild entry of the return map is converted into GuildDetails before member ranks
			// are updated.
			Map map = (Map) commandResponse.mReturnValue;
			GuildDetails guildDetails = RPGPlusApplication.getObjectMapper().convertValue(map.get("guild"), GuildDetails.class);
			guildDetails.updateMemberRanks();

			// Loops over an array copy of the member list; if several members matched the player
			// id, the last one would win.
			for (GuildMember member : guildDetails.mGuildMembers.toArray(new GuildMember[0])) {
				if (member.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
					playerMember = member;
				}
			}

			// The guild resources and details are stored in shared state before the alliance city
			// request is sent.
			GuildResourceManager.getInstance().updateResources(guildDetails.mResourceList);
			GameState.getInstance().updateGuildDetails(guildDetails);

			// Chains the second command. The inner protocol is not static, so its handlers can
			// read and write this activity's mapId, tier and lists.
			new Command(activityRef, "get_alliance_city_info", "alliancecity.alliancecity", null, true,
					null, new AllianceCityInfoProtocol());
		}

		/**
		 * NOT_IN_GUILD is the only error code listed here.
		 */
		@Override
		protected final List<FactionErrorCode> getActionableErrors() {
			return Arrays.asList(FactionErrorCode.NOT_IN_GUILD);
		}

		final class AllianceCityInfoProtocol implements CommandProtocol {
			@Override
			public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorType) {
				WaitProgressDialog.hideDialog();
				// Any failure here shows the no-city message against the activity in the weak
				// reference, which may already be null.
				ErrorDialogs.showError(
						BuildingConstructionActivity.this.getResources().getString(
								ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_no_city")),
						(Context) activityRef.get());
			}

			@Override
			public final void onCommandSuccess(CommandResponse commandResponse) {
				// The new city info is stored in shared state. The first upgrading building whose
				// map id equals this screen's mapId becomes mapBuilding; otherwise mapBuilding
				// stays null.
				AcInfoResult acInfoResult = (AcInfoResult) commandResponse.mReturnValue;
				GameState.getInstance().updateAllianceCityInfo(acInfoResult.allianceCityInfo);
				for (AcGuildUpgradeBuilding building : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
					if (building.ac_map_id == mapId) {
						mapBuilding = building;
						break;
					}
				}
				for (AcBuildingUpgrade upgrade : acBuildingUpgrades) {
					// Only level-1 upgrades, which are new constructions, are considered. An
					// upgrade whose building is missing from acBuildings, such as one removed as
					// unreleased, stays unavailable.
					if (upgrade.building_level == 1) {
						boolean upgradeAvailable = false;
						for (AcBuilding acBuilding : acBuildings) {
							if (upgrade.ac_building_id == acBuilding.id) {
								if (acBuilding.tier != tier) {
									upgradeAvailable = false;
								} else {
									// The count includes both finished buildings and ones still
									// being upgraded. With maxOwnable 2, one built and one under
									// construction, built is 2, so the upgrade is not offered.
									int maxUnlocked = acBuilding.maxOwnable;
									int built = 0;
									for (AcGuildBuilding building : acInfoResult.allianceCityInfo.buildings) {
										built = building.ac_building_id == upgrade.ac_building_id ? built + 1 : built;
									}
									for (AcGuildUpgradeBuilding building : acInfoResult.allianceCityInfo.upgradeBuildings) {
										built = building.ac_building_id == upgrade.ac_building_id ? built + 1 : built;
									}
									upgradeAvailable = maxUnlocked > built;
								}
								break;
							}
						}
						if (upgradeAvailable) {
							availableUpgrades.add(upgrade);
						}
					}
				}
				// The available list is computed even if the activity has gone, but the dialog and
				// tabs are touched only while the activity is alive and not finishing.
				BuildingConstructionActivity activity = activityRef.get();
				if (activity == null || activity.isFinishing()) {
					return;
				}

				WaitProgressDialog.hideDialog();
				setupTabHost();
			}
		}
	}
}
