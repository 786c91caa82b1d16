/*
 * Opens the building upgrade screen with the map id, next upgrade, name and level, plus one reward
 * entry per level. The rewards come from the activity's bonus-adjusted production rows and the
 * resource-to-item map ItemLoadTask filled. A click therefore needs the building and the
 * production list already loaded.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.alliancecity.upgrade.BuildingUpgradeActivity;
import jp.talveren.rpgplus.common.model.json.AcResourceBuilding;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;
import unnamed.BuildingUpgradeRewardItem;

final class UpgradeClickListener implements View.OnClickListener {
    final ItemLoadTask owner;

    UpgradeClickListener(ItemLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent upgradeIntent = new Intent(this.owner.activity.getApplicationContext(), BuildingUpgradeActivity.class);
        upgradeIntent.putExtra("map_id", this.owner.activity.mapId);
        upgradeIntent.putExtra("next_upgrade", this.owner.activity.building.nextUpgrade);
        upgradeIntent.putExtra("building_name", this.owner.activity.buildingName);
        upgradeIntent.putExtra("building_level", this.owner.activity.building.buildingLevel);
        ResourceBuildingActivity activity = this.owner.activity;
        AcResourceBuilding building = activity.building;
        List productionList = activity.productionList;
        Map itemsByResourceId = this.owner.itemsByResourceId;
        ArrayList rewardItems = new ArrayList();
        int currentLevel = building.buildingLevel;
        int buildingId = building.acBuildingId;

        // make map keyed by "buildingId:level:productionType"
        Map<String, Integer> productions = new HashMap<>();
        Map<Integer, Integer> producedResources = new HashMap<>();
        for (AcProduceAcResource production : (List<AcProduceAcResource>) productionList) {
            productions.put(production.ac_building_id + ":" + production.ac_building_level + ":" + production.production_type, production.produced_ac_resource_quantity);
            producedResources.put(production.ac_building_id, production.produced_ac_resource_id);
        }

        // one reward entry per level up to the next level, while production data exists
        int nextLevel = currentLevel + 1;
        int i = 1;
        // Covers levels 1 through currentLevel + 1 and stops at the first level with no normal
        // row. At level 2 that means levels 1 to 3, and only level 3 is flagged as the next level
        // by the last argument.
        while (i <= nextLevel) {
            String lookupKey = buildingId + ":" + i + ":normal";
            if (!productions.containsKey(lookupKey))
                break;

            Item resource = (Item) itemsByResourceId.get(producedResources.get(buildingId));
            int overdrive = productions.get(buildingId + ":" + i + ":overdrive");
            int normal = productions.get(buildingId + ":" + i + ":normal");
            int efficient = productions.get(buildingId + ":" + i + ":efficient");
            
            String info = this.owner.activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_reward_content"), resource.mName);
            // Quantities are shown as overdrive/normal/efficient, for example 12/10/8.
            rewardItems.add(new BuildingUpgradeRewardItem(ImagePaths.storeImagePath(resource), info, i, String.format("%d/%d/%d", overdrive, normal, efficient), i == nextLevel));
            i++;
        }

        upgradeIntent.putExtra("building_upgrade_reward_items", rewardItems);
        // Request code 1337 is shared with the speed-up screen; result codes 200 or 300 close the
        // activity.
        this.owner.activity.startActivityForResult(upgradeIntent, 1337);
    }
}
