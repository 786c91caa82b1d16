/*
 * Shows one alliance-city material building, chosen by a map id passed in the launching intent, in
 * a four-tab screen. Setup is a chain. onCreate sends get_building_info. BuildingInfoCallback
 * stores the building info and updates the shared AllianceCityInfo, then a database task loads
 * recipes, materials, resources and upgrade data and applies cost bonuses. Its onPostExecute sends
 * load_player_guild, and PlayerGuildProtocol's success sets the title, the upgrade button or
 * timer, the close button and finally the tabs. The tab fragments read the public fields filled
 * along this chain. The shared AllianceCityInfo observer keeps a running upgrade timer's remaining
 * seconds current.
 */
package jp.talveren.rpgplus.common.alliancecity.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;
import jp.talveren.rpgplus.common.alliancecity.upgrade.BuildingUpgradeActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcMaterialBuilding;
import jp.talveren.rpgplus.common.model.json.AcResponseBonus;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcCombineAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.CloseClickListener;
import unnamed.TabViewFactory;
import unnamed.GameState;
import unnamed.Game;
import unnamed.BonusManager;
import unnamed.WaitProgressDialog;
import unnamed.GuildResourceManager;
import unnamed.ErrorDialogs;
import unnamed.ImagePaths;
import unnamed.ViewUtils2;
import unnamed.ResourceLookup;
import unnamed.TabHighlightListener;
import unnamed.MaterialCombineFragment;
import unnamed.MaterialDetailsFragment;
import unnamed.MaterialProductionFragment;
import unnamed.ProductionListFragment;
import unnamed.BuildingUpgradeRewardItem;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.FactionErrorCode;

public class MaterialBuildingActivity extends TabFragmentActivity {
    /**
     * Number of resource slots per produce recipe; the cost loop uses it to index the five values
     * taken from required_ac_resource1 through required_ac_resource5.
     */
    public static final int RESOURCE_MAX = 5;

    /**
     * Assigned only when an upgrade is in progress at load time, so it stays null otherwise and
     * every lifecycle method checks it first.
     */
    AcTimerView timerView;
    /**
     * Stays -1 when the intent has no map_id; then no command is sent and the screen is never
     * filled.
     */
    public int mapId;
    public AcBuilding building;
	/**
	 * Filled from the building_info entry of the get_building_info response; null means that entry
	 * was missing, and the chain stops after an error dialog.
	 */
	public AcMaterialBuilding buildingInfo;

	/**
	 * Notifications may arrive on any thread, so the timer update is posted to the UI thread; it
	 * copies seconds_to_upgrade from the upgradeBuilding entry taken from the shared info's
	 * upgrade list.
	 */
	private final Observer buildingObserver = new Observer() {
		@Override
		public final void update(Observable observable, Object data) {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {

                    if (upgradeBuilding != null && timerView != null) {
                        timerView.secondsToComplete = upgradeBuilding.seconds_to_upgrade;
                        timerView.refresh();
                    }

				}
			});
		}
	};

	/**
	 * Unreleased recipes are removed and resource and time costs are rewritten in place by the
	 * bonus step, so these hold adjusted values, not raw table values.
	 */
	public List<AcProduceAcMaterial> produceRecipes;
	/**
	 * Built from the same recipe objects as produceRecipes before the cost step, so the adjusted
	 * costs show through both lists.
	 */
	public List<AcProduceAcMaterial> availableProduceRecipes;
	public List<AcCombineAcMaterial> combineRecipes;

	public List<AcMaterial> materials;
	public AcMaterial selectedMaterial;
    public List<AcResource> resources;
    /**
     * Keyed by the required material id; if two combine recipes need the same material, the one
     * loaded later replaces the earlier.
     */
    public HashMap<Integer, MaterialCombineRecipe> combineMap = new HashMap<Integer, MaterialCombineRecipe>();

    public List<AcBuildingUpgrade> buildingUpgrades;
    /**
     * Maps building level to metascore, taken only from upgrade rows whose ac_building_id is 6.
     */
    public HashMap<Integer, Long> metascores = new HashMap<Integer, Long>();

    /**
     * Keyed by AcMaterial.id rather than by item id; unreleased materials get no entry.
     */
    public HashMap<Integer, Item> materialItems = new HashMap<Integer, Item>();
    public HashMap<Integer, Item> resourceItems = new HashMap<Integer, Item>();

    /**
     * Set from the loaded guild's member list when a member's player id matches the current
     * player; stays null when none matches.
     */
    public GuildMember playerMember;

    /**
     * Holds the activity only weakly, so a command still pending does not keep a closed screen in
     * memory.
     */
    private BuildingInfoCallback buildingInfoCallback = new BuildingInfoCallback(new WeakReference<Context>(this));

    /**
     * The in-progress upgrade whose map id matches this screen, or null; decides between showing
     * the upgrade button and the countdown timer.
     */
    AcGuildUpgradeBuilding upgradeBuilding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));

        this.mapId = this.getIntent().getIntExtra("map_id", -1);

        if (mapId != -1) {
            // The wait dialog is hidden either by an error callback or once the guild load
            // succeeds, at the end of the chain.
            WaitProgressDialog.showDialog(this);
            new Command(new WeakReference<Context>(this), "get_building_info", "alliancecity.alliancecity", Command.makeParams(mapId), buildingInfoCallback);
        }
    }

    public static void start(Context context, int mapId) {
        final Intent intent = new Intent(context, MaterialBuildingActivity.class);

        intent.putExtra("map_id", mapId);

        context.startActivity(intent);
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    /**
     * Used when no upgrade is running and again when the running upgrade's timer runs out. It
     * needs buildingInfo and building to be loaded. The reward list is computed at click time, and
     * the upgrade screen reports back through onActivityResult.
     */
    public final void setupUpgradeButton() {
        final View upgradeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), BuildingUpgradeActivity.class);

                intent.putExtra("map_id", mapId);
                intent.putExtra("next_upgrade", buildingInfo.nextUpgrade);
                intent.putExtra("building_name", building.name);
                intent.putExtra("building_level", buildingInfo.buildingLevel);
                intent.putExtra("building_upgrade_reward_items", buildRewardItems());

                startActivityForResult(intent, 1337);
            }
        });
        upgradeButton.setVisibility(View.VISIBLE);

        // At or above the maximum level the button stays visible but is disabled.
        if (buildingInfo.buildingLevel >= buildingInfo.maxLevel) {
            ViewUtils2.setEnabled(upgradeButton, false);
        }

        ((AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"))).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Observable.addObserver ignores an observer that is already registered, so repeated
        // starts do not add duplicates.
        GameState.getInstance().allianceCityInfo.addObserver(buildingObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume restarts the countdown; pause and stop both only halt ticking, and the timer
        // keeps its values.
        if (timerView != null) {
            timerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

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

    @Override
    public void onDestroy() {
        super.onDestroy();

        GameState.getInstance().allianceCityInfo.deleteObserver(buildingObserver);
    }

    /**
     * Called only at the end of a successful guild load, so each tab fragment is created after
     * every data field it reads has been filled.
     */
    protected final void setupTabs() {
        addStyledTab("ac_material_material_tab_label", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_left"), MaterialProductionFragment.class);
        addStyledTab("ac_material_combine_tab_label", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"), MaterialCombineFragment.class);
        addStyledTab("ac_material_details_tab_label", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_right"), MaterialDetailsFragment.class);
        addStyledTab("ac_material_production_tab", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"), ProductionListFragment.class);

        final TabHighlightListener tabListener = new TabHighlightListener(this);

        // These highlight settings are passed to TabHighlightListener as given.
        tabListener.selectedTab = 3;
        tabListener.selectedSubTab = 0;
        tabListener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
        tabListener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");

        setTabChangeListener(tabListener);

        // Applying the listener once by hand colours the initially selected tab, which otherwise
        // would stay uncoloured until the first change.
        tabListener.onTabChanged(tabHost.getCurrentTabTag());
    }

    /**
     * A key whose string is empty still gets its tab, only hidden, so the positions of the other
     * tabs do not shift.
     */
    private void addStyledTab(String tabKey, int centerBackgroundId, Class<? extends Fragment> tabClass) {
        final String title = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, tabKey));
        final View tabView = TabViewFactory.createTabView(this, title, centerBackgroundId);

        if (title.isEmpty()) {
            tabView.setVisibility(View.INVISIBLE);
        }
        addTab(tabView, tabKey, tabClass);
    }

    /**
     * Lists what the next level adds. With level 2: material 7 at level 1 gives 10, material 7 at
     * level 3 gives 25, and material 9 at level 3 gives 5. Step 7 finds (7,1) and shows "+ 15" as
     * not new. Step 9 searches down to (9,0), finds nothing, and shows "+ 5" as new.
     */
    private ArrayList<BuildingUpgradeRewardItem> buildRewardItems() {
        final ArrayList<BuildingUpgradeRewardItem> REWARD_ITEMS = new ArrayList<BuildingUpgradeRewardItem>();
        final Map<Integer, List<AcProduceAcMaterial>> recipeMap = new HashMap<Integer, List<AcProduceAcMaterial>>();
        final Map<Pair<Integer, Integer>, Long> currentRewards = new HashMap<Pair<Integer, Integer>, Long>();

        // Every recipe is grouped by required level, but only unlocked ones enter currentRewards;
        // a second recipe for the same material and level overwrites the first.
        for (AcProduceAcMaterial p : produceRecipes) {
            if (p.required_building_level <= buildingInfo.buildingLevel) {
                currentRewards.put(new Pair<Integer, Integer>(p.produced_ac_material_id, p.required_building_level), p.produced_ac_material_quantity);
            }

            if (!recipeMap.containsKey(p.required_building_level)) {
                final List<AcProduceAcMaterial> list = new ArrayList<AcProduceAcMaterial>();

                list.add(p);
                recipeMap.put(p.required_building_level, list);
            } else {
                final List<AcProduceAcMaterial> list = recipeMap.get(p.required_building_level);

                list.add(p);
                recipeMap.put(p.required_building_level, list);
            }
        }

        // At the maximum level nextLevel exceeds maxLevel, so an empty list is returned.
        final int nextLevel = buildingInfo.buildingLevel + 1;

        if (nextLevel <= buildingInfo.maxLevel) {
            // If no recipe requires the next level, an empty list is used and no rewards are
            // listed.
            final List<AcProduceAcMaterial> recipes = recipeMap.containsKey(nextLevel) ? recipeMap.get(nextLevel) : new ArrayList<AcProduceAcMaterial>();

            for (AcProduceAcMaterial r : recipes) {
                final Item item = materialItems.get(r.produced_ac_material_id);
                // The key uses the highest unlocked level that has a recipe for this material, so
                // a material counts as already produced if any recipe for it is unlocked.
                int level = buildingInfo.buildingLevel;

                // The loop stops at level 0 without checking it; the check that follows covers
                // level 0.
                while (level > 0 && !currentRewards.containsKey(new Pair<Integer, Integer>(r.produced_ac_material_id, level))) {
                    level--;
                }
                final Pair<Integer, Integer> key = new Pair<Integer, Integer>(r.produced_ac_material_id, level);

                if (!currentRewards.containsKey(key)) {
                    final String imagePath = ImagePaths.storeImagePath(item);
                    final String name = item.mName;
                    final String change = String.format("+ %d", r.produced_ac_material_quantity);

                    REWARD_ITEMS.add(new BuildingUpgradeRewardItem(imagePath, name, nextLevel, change, true));
                } else {
                    final Long prev = currentRewards.get(key);
                    final String imagePath = ImagePaths.storeImagePath(item);
                    final String name = item.mName;
                    // The shown change is the new recipe's quantity minus the quantity already
                    // produced at the found level.
                    final String change = String.format("+ %d", r.produced_ac_material_quantity - prev);

                    REWARD_ITEMS.add(new BuildingUpgradeRewardItem(imagePath, name, nextLevel, change, false));
                }
            }
        }

        return REWARD_ITEMS;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 200 and 300 from the upgrade or speed-up screen close this screen too; any other
        // result, such as a cancel, leaves it open.
        if (resultCode == 200) {
            finish();
        } else if (resultCode == 300) {
            finish();
        }
    }

	/**
	 * Holds one combine recipe's values; the required material id is not stored in it, because it
	 * is the combineMap key.
	 */
	public static final class MaterialCombineRecipe {
		public long requiredQuantity;
		public int producedMaterialId;
		public long producedQuantity;
		public int recipeId;

		MaterialCombineRecipe(long requiredQuantity, int producedMaterialId, long producedQuantity, int recipeId) {
			this.requiredQuantity = requiredQuantity;
			this.producedMaterialId = producedMaterialId;
			this.producedQuantity = producedQuantity;
			this.recipeId = recipeId;
		}
	}

    /**
     * Shares request code 1337 with the upgrade screen, so both results go through the same
     * onActivityResult check.
     */
    public final void startSpeedUp(SpeedUpItem speedUpItem, String buildingName) {
        final Intent intent = BuildingSpeedUpActivity.createIntent(this, speedUpItem, buildingName);

        startActivityForResult(intent, 1337);
    }

    /**
     * Command callbacks that reach the screen only through a weak reference. An error hides the
     * wait dialog and shows a message whose button closes the screen. Success parses the building
     * info into the activity.
     */
    public static class ContextCommandProtocol implements CommandProtocol {
        final WeakReference<Context> contextRef;

        public ContextCommandProtocol(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public void onCommandError(CommandResponse response, String responseString, String errorType) {
            // Hidden before the reference check so the dialog is dismissed even when the screen is
            // gone.
            WaitProgressDialog.hideDialog();
            final Context context = contextRef.get();

            if (context == null) {
                return;
            }

            // The dialog button finishes the screen only if it still exists when tapped.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					final CCActivity activity = ((CCActivity)contextRef.get());

					if (activity != null) {
						activity.finish();
					}
				}
			};

            // A null response skips the reason lookup and leads straight to the detailed dialog
            // built from the raw response text.
            HashMap<String, Object> map = null;

            if (response != null) {
                map = (HashMap<String, Object>) response.mReturnValue;
            }

            if (map != null) {
                final String reason = (String) map.get("reason");

                // An error map without a reason string gets the detailed error dialog.
                if ("NOT_EXIST_ALLIANCE_CITY".equals(reason)) {
                    ErrorDialogs.showErrorWithListener(context.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_no_city")), context, onClickListener);
                } else if ("NOT_IN_GUILD".equals(reason)) {
                    ErrorDialogs.showErrorWithListener(context.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_no_guild")), context, onClickListener);
                } else {
                    ErrorDialogs.showDetailedErrorWithListener(errorType, responseString, context, onClickListener);
                }
            } else {
                ErrorDialogs.showDetailedErrorWithListener(errorType, responseString, context, onClickListener);
            }
        }

		@Override
        public void onCommandSuccess(CommandResponse response) {
            final Context context = contextRef.get();

            // If the reference is cleared or holds another kind of context, the response is
            // dropped.
            if (context instanceof MaterialBuildingActivity) {
                final MaterialBuildingActivity activity = (MaterialBuildingActivity) context;
                final Map<String, Object> returnMap = (Map<String, Object>) response.mReturnValue;

                // Jackson's convertValue returns null for a missing building_info entry, which is
                // the case handled next.
                activity.buildingInfo = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("building_info"), new TypeReference<AcMaterialBuilding>() { });

                if (activity.buildingInfo == null) {

                    final View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            final CCActivity activity = ((CCActivity)contextRef.get());

                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    };

                    final String errorString = context.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_error_no_material_building"));

                    ErrorDialogs.showErrorWithListener(errorString, context, onClickListener);

                    return;
                } else {
                    final int buildingId = activity.buildingInfo.acBuildingId;
                    final int buildingLevel = activity.buildingInfo.buildingLevel;
                    final AllianceCityInfo info = GameState.getInstance().allianceCityInfo;

                    // Level and resources are written to the shared AllianceCityInfo, so its
                    // observers, including this screen's, get the new values.
                    info.updateBuildingLevel(buildingId, buildingLevel);
                    info.updateAcResources(activity.buildingInfo.acResources);

                    // The first upgrade with this screen's map id is taken; with no match
                    // upgradeBuilding keeps its earlier value.
                    for (AcGuildUpgradeBuilding upgrade : info.upgradeBuildings) {
                        if (upgrade.ac_map_id == activity.mapId) {
                            activity.upgradeBuilding = upgrade;

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it writes the outer activity's fields directly. It handles the
     * load_player_guild response, the final step before the screen is shown.
     */
    final class PlayerGuildProtocol extends GuildCommandProtocol {
        private final WeakReference<MaterialBuildingActivity> activityRef;

        protected PlayerGuildProtocol(MaterialBuildingActivity activity) {
            super(activity);

            activityRef = new WeakReference<MaterialBuildingActivity>(activity);
        }

        @Override
        protected final List<FactionErrorCode> getActionableErrors() {
            // NOT_IN_GUILD is the only code listed as actionable.
            return Arrays.asList(FactionErrorCode.NOT_IN_GUILD);
        }

        @Override
        public final void onCommandError(CommandResponse response, String responseString, String errorType) {
            WaitProgressDialog.hideDialog();

            final MaterialBuildingActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            // A null response is treated as GENERIC_ERROR; when parseErrorCode gives null, no
            // dialog is shown at all.
            final String reasonString = response != null ? (String) ((Map<String, Object>) response.mReturnValue).get("reason") : "GENERIC_ERROR";
            final FactionErrorCode code = parseErrorCode(reasonString);

            if (code != null) {
                switch (code) {
                    case NOT_IN_GUILD:
                    {
                        WaitProgressDialog.hideDialog();
                        ErrorDialogs.showErrorWithListener(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_not_in_faction")), activity, new View.OnClickListener() {
		    				@Override
		    				public final void onClick(View v) {
		    					finish();
		    				}
		        		});
                        break;
                    }
                    default:
                    {
                        // Any code other than NOT_IN_GUILD gets a generic alert, and its OK button
                        // closes the screen after dismissing.
                        final AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Alert")));
                        final DismissClickListener onClickListener = new DismissClickListener() {
		        			@Override
		    				public final void onClick(DialogInterface dialog, int which) {
		    					super.onClick(dialog, which);
		    					finish();
		    				}
		        		};

		        		builder.setTitle(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_title_generic_error"));
		        		builder.setMessage(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_generic_error"));
		        		builder.setPositiveButton(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ok"), onClickListener);
		        		builder.show();
                        break;
                    }
                }
            }
		}

		@Override
		public final void onCommandSuccess(CommandResponse response) {
			// Guild details are parsed and pushed into the global managers before the activity
			// check, so shared state is updated even if the screen has closed.
			final Map<String, Object> returnMap = (Map<String, Object>) response.mReturnValue;
			final GuildDetails gd = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("guild"), GuildDetails.class);

			gd.updateMemberRanks();

			// There is no break, so if several members match, the last one wins.
			for (GuildMember m : gd.mGuildMembers.toArray(new GuildMember[0])) {
				if (m.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
					playerMember = m;
				}
			}

			GuildResourceManager.getInstance().updateResources(gd.mResourceList);

			GameState.getInstance().updateGuildDetails(gd);

			final MaterialBuildingActivity activity = activityRef.get();

			if (activity == null || activity.isFinishing()) {
				return;
			}

			WaitProgressDialog.hideDialog();

			final MaterialBuildingActivity outerActivity = MaterialBuildingActivity.this;
			final CustomTextView titleView = (CustomTextView) outerActivity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
			final Resources resources = outerActivity.getResources();
			final String headerKey = "ac_material_building_title";
			// The title is formatted with the building's name and level, which needs building to
			// have been found during the database load.
			final String title = resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, headerKey), outerActivity.building.name, outerActivity.buildingInfo.buildingLevel);

			titleView.setText(title);

			// With no running upgrade the upgrade button is shown. Otherwise the button is hidden
			// and the timer is started from the upgrade's start date and its initial and remaining
			// seconds. When the timer runs out it switches to the button, and tapping it opens the
			// speed-up screen.
			if (outerActivity.upgradeBuilding == null) {
				outerActivity.setupUpgradeButton();
			} else {
				outerActivity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button")).setVisibility(View.GONE);

				outerActivity.timerView = (AcTimerView) outerActivity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
				outerActivity.timerView.setStartDate(outerActivity.upgradeBuilding.start_date);
				outerActivity.timerView.initSecondsToComplete = outerActivity.upgradeBuilding.initial_seconds_to_upgrade;
				outerActivity.timerView.secondsToComplete = outerActivity.upgradeBuilding.seconds_to_upgrade;

				outerActivity.timerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
					@Override
					public void onTimeUp() {
						outerActivity.setupUpgradeButton();
					}
				});

				final View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override 
					public void onClick(View v) {
                        outerActivity.startSpeedUp(outerActivity.upgradeBuilding, outerActivity.building.name);
					}
				};

				outerActivity.timerView.setOnClickListener(onClickListener);

				outerActivity.timerView.setVisibility(View.VISIBLE);
				outerActivity.timerView.start();
			}

			final View.OnClickListener onClickListener = new CloseClickListener(new WeakReference<Activity>(outerActivity));
			View v = outerActivity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));

			v.setOnClickListener(onClickListener);

			setupTabs();
		}
	}

	/**
	 * Runs the base parsing first, then, only when buildingInfo was parsed, loads the static
	 * tables and starts the guild load.
	 */
	final class BuildingInfoCallback extends ContextCommandProtocol {
		public BuildingInfoCallback(WeakReference<Context> contextRef) {
			super(contextRef);
		}

		@Override
		public final void onCommandError(CommandResponse response, String errorMessage, String errorType) {
			super.onCommandError(response, errorMessage, errorType);
		}

		@Override
		public final void onCommandSuccess(CommandResponse response) {
			super.onCommandSuccess(response);

			if (buildingInfo == null) {
				return;
			}

			final DatabaseAgent.DatabaseTask databaseTask = Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
				@Override
				protected final void doInBackground(DatabaseAdapter adapter) {
					produceRecipes = RPGPlusApplication.getCustomDatabaseTable().getAcProduceAcMaterials(adapter);

                    final Iterator<AcProduceAcMaterial> it = produceRecipes.iterator();

                    while (it.hasNext()) {
                        final AcProduceAcMaterial a = it.next();

                        // Unreleased recipes are removed through the iterator so the list can be
                        // changed during the walk.
                        if (Game.getStore().isUnreleased(a.release_date)) {
                            it.remove();
                        }
                    }

					availableProduceRecipes = new ArrayList<AcProduceAcMaterial>(produceRecipes.size());

					for (AcProduceAcMaterial m : produceRecipes) {
						availableProduceRecipes.add(m);
					}

					combineRecipes = RPGPlusApplication.getCustomDatabaseTable().getAcCombineAcMaterials(adapter);

					// Every combine recipe is loaded, with no release check.
					for (AcCombineAcMaterial m : combineRecipes) {
						combineMap.put(m.required_ac_material_id, new MaterialCombineRecipe(m.required_ac_material_quantity, m.produced_ac_material_id,
								m.produced_ac_material_quantity, m.id));
					}

					materials = RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(adapter);

                    final HashMap<Integer, AcMaterial> acMaterialHashMap = new HashMap<Integer, AcMaterial>();
                    final Iterator<AcMaterial> acMaterialIterator = materials.iterator();

                    // Unreleased materials are removed; each released one gets its item and goes
                    // into a local map used only to look up bonus prefixes below.
                    while (acMaterialIterator.hasNext()) {
                        final AcMaterial material = acMaterialIterator.next();

                        if (Game.getStore().isUnreleased(material.release_date)) {
                            acMaterialIterator.remove();
                        } else {
                            final Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, material.item_id);

                            materialItems.put(material.id, item);

                            acMaterialHashMap.put(material.id, material);
                        }
                    }

					resources = RPGPlusApplication.getCustomDatabaseTable().getAcResources(adapter);

					for (AcResource r : resources) {
						resourceItems.put(r.id, RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, r.item_id));
					}

					buildingUpgrades = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(adapter);

					for (AcBuildingUpgrade upgrade : buildingUpgrades) {
						// Only upgrade rows with ac_building_id 6 feed metascores.
						if (upgrade.ac_building_id == 6) {
							metascores.put(upgrade.building_level, upgrade.metascore);
						}
					}

                    final List<AcBuilding> buildings = RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(adapter);

                    // building stays null if no table row matches the server's building id.
                    for (AcBuilding b : buildings) {
                        if (b.id == buildingInfo.acBuildingId) {
                            building = b;
                            break;
                        }
                    }

                    // A ratio of 1 leaves costs unchanged; among valid bonuses, the last one of
                    // type ac_material_production_cost_down sets the ratio.
                    double costDownRatio = 1f;
                    final BonusManager bonusManager = GameState.getInstance().player.itemBonuses;

                    for (AcResponseBonus b : buildingInfo.bonuses) {
                        if (b.isValidBonus()) {
                            costDownRatio = "ac_material_production_cost_down".equals(b.bonusType) ? b.bonusRatio : costDownRatio;
                        }
                    }

                    // Apply the building's cost-down ratio first, then the player's per-material bonuses
                    for (AcProduceAcMaterial m : produceRecipes) {
                        final double [] reductions = new double [] {
                                m.required_ac_resource1_quantity,
                                m.required_ac_resource2_quantity,
                                m.required_ac_resource3_quantity,
                                m.required_ac_resource4_quantity,
                                m.required_ac_resource5_quantity
                        };

                        for (int i = 0; i < RESOURCE_MAX; i++) {
                            // Rounded up after scaling: a cost of 25 at ratio 0.9 gives 22.5,
                            // which becomes 23.
                            reductions[i] = Math.ceil(reductions[i] * costDownRatio);
                        }

                        final AcMaterial material = acMaterialHashMap.get(m.produced_ac_material_id);
                        final String applyPrefix = m.getApplyBonusTypePrefix(material);
                        // The recipe's prefix for its material selects which player bonuses apply
                        // to cost and to time.
                        final String costKey = applyPrefix + "cost_down";
                        final String timeKey = applyPrefix + "timecost_down";

                        // Whatever getMultipliedValue returns is truncated by the cast; for
                        // example 21.85 becomes 21.
                        m.required_ac_resource1_quantity = (long) bonusManager.getMultipliedValue(costKey, reductions[0]);
                        m.required_ac_resource2_quantity = (long) bonusManager.getMultipliedValue(costKey, reductions[1]);
                        m.required_ac_resource3_quantity = (long) bonusManager.getMultipliedValue(costKey, reductions[2]);
                        m.required_ac_resource4_quantity = (long) bonusManager.getMultipliedValue(costKey, reductions[3]);
                        m.required_ac_resource5_quantity = (long) bonusManager.getMultipliedValue(costKey, reductions[4]);
                        // Completion time gets the time bonus and is truncated to int the same
                        // way.
                        m.seconds_to_complete = (int) bonusManager.getMultipliedValue(timeKey, m.seconds_to_complete);
                    }
				}

                @Override
                protected final void onPostExecute() {
                    // Runs after the load; the guild command's PlayerGuildProtocol finishes the
                    // screen setup.
                    final PlayerGuildProtocol guildProtocol = new PlayerGuildProtocol(MaterialBuildingActivity.this);

					new Command(new WeakReference<Activity>(MaterialBuildingActivity.this), "load_player_guild", "guilds.guilds", null, Command.SYNCHRONOUS, null, guildProtocol);
                }
            };

            databaseTask.executeFor(MaterialBuildingActivity.this);
        }
    }
}
