/*
 * Runs once the activity holds fresh building info, and writes its database results straight onto
 * the activity's fields. Each production row in the activity's list is rewritten in place with
 * costs and yield scaled by the building's bonuses and the player's bonuses. The background phase
 * also collects resource names and finds any finished production. The post-execute phase either
 * hands that production back to the caller or builds the screen. Both phases read
 * activity.building, so it must be set before the task executes.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcResponseBonus;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.BonusManager;
import unnamed.ConfirmDialogBuilder;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.ProduceResourceFragment;
import unnamed.ResourceBuildingUpgradeFragment;
import unnamed.ResourceLookup;
import unnamed.TabColorChangeListener;
import unnamed.TabViewFactory;
import unnamed.ViewUtils2;

/**
 * Loads the building name and production list for the Resource Building.
 * If a finished production is waiting, the produced item is returned to the caller;
 * otherwise the header, upgrade button or timer and tabs are set up.
 */
final class ProductionLoadTask extends DatabaseAgent.DatabaseTask {
    /**
     * Set only when the current production has finished and its resource row is found. When
     * non-null, onPostExecute returns the item to the caller and finishes instead of building the
     * screen.
     */
    private Item producedItem;

    /**
     * Taken from the server's current production, not from the production row.
     */
    private int producedQuantity;

    /**
     * The bonus-adjusted row whose id matches the current production; onPostExecute reads its
     * metascore and allegiance.
     */
    private AcProduceAcResource currentProduce;

    final ResourceBuildingActivity activity;
    final int buildingId;

    final Context context;

    /**
     * Item name of the first original row for this building and level, shown in the info dialog;
     * it stays null when no row matches.
     */
    String producedItemName;
    /** Each resource's name (its item's), which the Main tab's rows show. */
    private final HashMap<Integer, String> resourceNames = new HashMap<Integer, String>();

    ProductionLoadTask(ResourceBuildingActivity activity, DatabaseAgent agent, int buildingId, Context context) {
        agent.super();
        this.activity = activity;
        this.buildingId = buildingId;
        this.context = context;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter db) {

        // Linear search by id; when no row matches, the activity's buildingName keeps whatever
        // value it held before.
        List<AcBuilding> acBuildings = RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(db);
        for (AcBuilding acBuilding : acBuildings) {
            if (acBuilding.id == this.buildingId) {
                this.activity.buildingName = acBuilding.name;
                break;
            }
        }

        List<AcProduceAcResource> productionList = RPGPlusApplication.getCustomDatabaseTable().getAcProduceAcResources(db);
        // Only an ArrayList result is kept, because the activity field has that type; any other
        // list leaves the activity's previous lists in place.
        if (productionList instanceof ArrayList) {
            this.activity.productionList = (ArrayList<AcProduceAcResource>) productionList;
            // The rows are cloned here, before the loop below rewrites the rows of productionList
            // in place.
            this.activity.originalProductionList = new ArrayList<>(this.activity.productionList.size());
            for (AcProduceAcResource prod : this.activity.productionList) {
                this.activity.originalProductionList.add(prod.clone());
            }
        }

        // Alliance City related bonuses
        BonusManager bonusManager = GameState.getInstance().player.itemBonuses;
        double timeMultiplier = 1.0;
        double costMultiplier = 1.0;

        // Only valid bonuses count. A later bonus of the same type overwrites an earlier one
        // instead of combining with it. With no such bonus, both ratios stay at 1.0.
        for (AcResponseBonus buildingBonus : this.activity.building.bonuses) {

            if (buildingBonus.isValidBonus()) {
                if ("ac_resource_production_cost_down".equals(buildingBonus.bonusType)) {
                    costMultiplier = buildingBonus.bonusRatio;
                }
                // The gain-up ratio is stored in timeMultiplier, which below scales the produced
                // quantity rather than any time.
                timeMultiplier = "ac_resource_production_gain_up".equals(buildingBonus.bonusType) ? buildingBonus.bonusRatio : timeMultiplier;
            }
        }

        for (AcProduceAcResource production : this.activity.productionList) {
            double[] costs = {
                    production.required_soft_currency_quantity,
                    production.required_material0_quantity,
                    production.required_material1_quantity,
                    production.required_material2_quantity,
                    production.required_material3_quantity,
                    production.required_material4_quantity
            };

            // Scale the costs and round them up.
            for (int i = 0; i < ResourceBuildingActivity.MATERIAL_MAX; i++) {
                // Example: a cost of 101 with a ratio of 0.85 gives 85.85, rounded up to 86. A
                // positive cost times a positive ratio therefore stays at least 1. The loop bound
                // MATERIAL_MAX matches the six entries of costs.
                costs[i] = Math.ceil(costs[i] * costMultiplier);
            }
            // Apply the player's cost and time adjustments
            String bonusTypePrefix = production.getApplyBonusTypePrefix();
            // Both keys are built from the row's own prefix, so each production type looks up its
            // own player bonuses.
            String costAdjustment = bonusTypePrefix + "cost_down";
            String timeAdjustment = bonusTypePrefix + "timecost_down";
            // The casts truncate whatever getMultipliedValue returns, so these values round down
            // after the building ratio rounded up. Soft currency stays a long; the materials
            // become ints.
            production.required_soft_currency_quantity = (long) (bonusManager.getMultipliedValue(costAdjustment, costs[0]));
            production.required_material0_quantity = (int) (bonusManager.getMultipliedValue(costAdjustment, costs[1]));
            production.required_material1_quantity = (int) (bonusManager.getMultipliedValue(costAdjustment, costs[2]));
            production.required_material2_quantity = (int) (bonusManager.getMultipliedValue(costAdjustment, costs[3]));
            production.required_material3_quantity = (int) (bonusManager.getMultipliedValue(costAdjustment, costs[4]));
            production.required_material4_quantity = (int) (bonusManager.getMultipliedValue(costAdjustment, costs[5]));
            production.seconds_to_complete = (int) (bonusManager.getMultipliedValue(timeAdjustment, production.seconds_to_complete));
            // Floor rounding: a yield of 10 with a ratio of 1.25 becomes 12.
            production.produced_ac_resource_quantity = (int) Math.floor(production.produced_ac_resource_quantity * timeMultiplier);
        }

        for (AcResource res : RPGPlusApplication.getCustomDatabaseTable().getAcResources(db)) {
            // Each resource's item name, keyed by resource id, later goes to both tabs as
            // resource_names.
            this.resourceNames.put(res.id, RPGPlusApplication.getCustomDatabaseTable().getItem(db, res.item_id).mName);
        }

        // Identify Name of produced item for collection screen
        for (AcProduceAcResource prod : this.activity.originalProductionList) {
            // Only the first original row for this building at its current level is used. The
            // inner break ends the resource scan and the outer break ends the row scan.
            if (prod.ac_building_id == this.activity.building.acBuildingId && prod.ac_building_level == this.activity.building.buildingLevel) {
                List<AcResource> acResources = RPGPlusApplication.getCustomDatabaseTable().getAcResources(db);
                for (AcResource res : acResources) {
                    if (res.id == prod.produced_ac_resource_id) {
                        this.producedItemName = RPGPlusApplication.getCustomDatabaseTable().getItem(db, res.item_id).mName;
                        break;
                    }
                }
                break;
            }
        }

        // Look up the produced item if the current production is complete
        if (this.activity.building.currentProduction != null) {
            // A time left of zero or less means the production is ready to collect.
            if (this.activity.building.currentProduction.timeLeft <= 0) {
                // The adjusted list is searched, so currentProduce carries the bonus-adjusted row.
                for (AcProduceAcResource production : this.activity.productionList) {
                    if (production.id == this.activity.building.currentProduction.produceId) {
                        this.producedQuantity = this.activity.building.currentProduction.produceQuantity;
                        this.currentProduce = production;
                        break;
                    }
                }
                // When no resource matches, producedItem stays null and onPostExecute builds the
                // screen normally.
                List<AcResource> acResources = RPGPlusApplication.getCustomDatabaseTable().getAcResources(db);
                for (AcResource res : acResources) {
                    if (res.id == this.currentProduce.produced_ac_resource_id) {
                        this.producedItem = RPGPlusApplication.getCustomDatabaseTable().getItem(db, res.item_id);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected final void onPostExecute() {
        // Production is complete: return the produced item to the caller
        if (this.producedItem != null) {
            // Get necessary data and send back to the parent activity
            String itemName = this.producedItem.mName;
            String itemPath = ImagePaths.storeImagePath(this.producedItem);
            // These extras carry the collected item to the caller. The return after finish skips
            // every view setup below.
            Intent data = new Intent();
            data.putExtra("item_name", itemName);
            data.putExtra("item_path", itemPath);
            data.putExtra("map_id", this.activity.mapId);
            data.putExtra("num_produced", this.producedQuantity);
            data.putExtra("metascore", this.currentProduce.metascore);
            data.putExtra("allegiance", this.currentProduce.allegiance);
            this.activity.setResult(ResourceBuildingActivity.RESULT_COLLECT_RESOURE, data);
            this.activity.finish();
            return;
        }

        // Info Button
        View info = this.activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_button"));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // producedItemName is read when the button is tapped and formatted into the
                // description string.
                String description = ProductionLoadTask.this
                        .activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_info_description"), producedItemName);
                new ConfirmDialogBuilder(ProductionLoadTask.this.activity)
                        .setTitle(ProductionLoadTask.this.activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_info")))
                        .setMessage(description).showDialog();
            }
        });
        info.setVisibility(View.VISIBLE);

        // Header
        CustomTextView title_text = ((CustomTextView) this.activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview")));
        title_text.setText(this.activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_title"),
                this.activity.buildingName, this.activity.building.buildingLevel));
        View upgrade = this.activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));

        // Upgrade Button / Timer setup
        this.activity.timerView = (AcTimerView) this.activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        AcGuildUpgradeBuilding upgradeBuilding = this.activity.getUpgradeBuilding();
        // An entry with time left above zero means an upgrade is running, so the timer takes the
        // upgrade button's place.
        if (upgradeBuilding != null && upgradeBuilding.time_left > 0) { // Upgrade in progress: show the timer
            upgrade.setVisibility(View.GONE);
            this.activity.timerView.setVisibility(View.VISIBLE);
            // The start date and both second counts come from the upgrade entry. ObserverRunnable
            // later overwrites secondsToComplete whenever AllianceCityInfo notifies.
            this.activity.timerView.setStartDate(upgradeBuilding.getStartDate());
            this.activity.timerView.initSecondsToComplete = upgradeBuilding.getInitialSecondsToComplete();
            this.activity.timerView.secondsToComplete = upgradeBuilding.getSecondsToComplete();

            // refresh the screen when the upgrade finishes
            this.activity.timerView.setOnTimeUpListener(new UpgradeTimeUpListener(this.activity, upgradeBuilding));

            // onClick for opening up to speedup 
            this.activity.timerView.setOnClickListener(new UpgradeButtonClickListener(this.activity, upgradeBuilding));
            // The activity's onPause and onStop stop the timer's ticking, and onResume starts it
            // again.
            this.activity.timerView.start();
        } else { // Not being upgraded. Set upgrade button visible and timer invisible.
            upgrade.setVisibility(View.VISIBLE);
            // Reapplies the listener ItemLoadTask stored on the activity, which a layout
            // re-inflated by setupTabHost would otherwise lack.
            upgrade.setOnClickListener(this.activity.upgradeClickListener);
            this.activity.timerView.setVisibility(View.GONE);
            // At or above maxLevel the button stays visible but disabled.
            if (this.activity.building.buildingLevel >= this.activity.building.maxLevel) {
                ViewUtils2.setEnabled(upgrade, false);
            }
        }

        // Package data here so the fragment can extract it
        Bundle packagedData = new Bundle();
        packagedData.putSerializable("map_id", this.activity.mapId);
        packagedData.putSerializable("building", this.activity.building);
        packagedData.putSerializable("ac_building_id", this.activity.building.acBuildingId);
        packagedData.putSerializable("building_name", this.activity.buildingName);
        packagedData.putSerializable("production_list", this.activity.productionList);
        packagedData.putSerializable("original_production_list", this.activity.originalProductionList);
        packagedData.putSerializable("resource_names", this.resourceNames);

        String mainTabTag = "alliance_city_resource_building_main";
        String detailsTabTag = "alliance_city_resource_building_details";
        // A reload (setupTabHost) adds the tabs again under the same tags: the fragments of the
        // last load go first, or the tab host would bring them back with the old building
        FragmentManager fragments = this.activity.getSupportFragmentManager();
        for (String tag : new String[] {mainTabTag, detailsTabTag}) {
            Fragment old = fragments.findFragmentByTag(tag);
            if (old != null) {
                // commitNow applies each removal right away, so the tags are free before
                // addTabWithArgs reuses them.
                fragments.beginTransaction().remove(old).commitNow();
            }
        }

        // Resource Tab
        this.activity.addTabWithArgs(TabViewFactory.createTabView(this.activity,
                this.activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_tab_main")),
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_left")),
                mainTabTag, ProduceResourceFragment.class, packagedData);

        // Upgrade Tab
        this.activity.addTabWithArgs(TabViewFactory.createTabView(this.activity,
                this.activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_tab_details")),
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_right")),
                detailsTabTag, ResourceBuildingUpgradeFragment.class, packagedData);

        // --- Tab colors ---
        TabColorChangeListener selectedTabChangeListener = new TabColorChangeListener(this.activity);
        selectedTabChangeListener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
        selectedTabChangeListener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");
        this.activity.setTabChangeListener(selectedTabChangeListener);
        // Called once directly, so the current tab gets its colors without waiting for a tab
        // switch.
        selectedTabChangeListener.onTabChanged(this.activity.tabHost.getCurrentTabTag());
    }
}
