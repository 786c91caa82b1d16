package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.upgrade.BuildingUpgradeActivity;
import jp.talveren.rpgplus.common.model.json.AcBuildingUpgrade;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.button.StyleableButton;

/**
 * Gathers building, money and resource requirements for an upgrade and records whether any is
 * unmet.
 */
final class UpgradeRequirementsLoadTask extends DatabaseAgent.DatabaseTask {

    UpgradeRequirementsLoadTask(UpgradeRequirementsFragment fragment, DatabaseAgent databaseagent, AcBuildingUpgrade acbuildingupgrade) {
        databaseagent.super();
        host = fragment;
        upgrade = acbuildingupgrade;
        items = new ArrayList();
        hasUnmetRequirement = false;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter databaseadapter) {
        int requiredBuildingIds[] = {
                upgrade.requiredAcBuildingId1, upgrade.requiredAcBuildingId2, upgrade.requiredAcBuildingId3
        };
        int requiredBuildingLevels[] = {
                upgrade.requiredAcBuildingLevel1, upgrade.requiredAcBuildingLevel2, upgrade.requiredAcBuildingLevel3
        };
        java.util.HashMap hashmap = new java.util.HashMap();
        AcGuildBuilding building;
        // The map is filled in the loop update, so each building is put after it is read; a
        // duplicate ac_building_id keeps the last one.
        for (Iterator iterator = GameState.getInstance().allianceCityInfo.buildings.iterator(); iterator.hasNext(); hashmap.put(Integer.valueOf(building.ac_building_id), building)) {
            building = (AcGuildBuilding) iterator.next();
        }

        java.util.HashMap acBuildingsById = new java.util.HashMap();
        AcBuilding acbuilding;
        for (Iterator acBuildingIterator = RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(databaseadapter).iterator(); acBuildingIterator.hasNext(); acBuildingsById.put(Integer.valueOf(acbuilding.id), acbuilding)) {
            acbuilding = (AcBuilding) acBuildingIterator.next();
        }

        for (int i = 0; i < 3; i++) {
            // An id or level of 0 marks an unused slot of the three.
            if (requiredBuildingIds[i] == 0 || requiredBuildingLevels[i] == 0) {
                continue;
            }
            AcGuildBuilding guildBuilding = (AcGuildBuilding) hashmap.get(Integer.valueOf(requiredBuildingIds[i]));
            // A required building the alliance does not own is shown with the empty icon and
            // current level 0.
            if (guildBuilding == null) {
                AcBuilding missingBuilding = (AcBuilding) acBuildingsById.get(Integer.valueOf(requiredBuildingIds[i]));
                UpgradeRequirement emptyRequirement = new UpgradeRequirement(UpgradeRequirement.EMPTY_ICON, missingBuilding.name, 0L, requiredBuildingLevels[i], true);
                items.add(emptyRequirement);
                continue;
            }
            int j = guildBuilding.building_id;
            Building buildingRow = RPGPlusApplication.getCustomDatabaseTable().getBuilding(databaseadapter, j);
            int k = guildBuilding.level;
            UpgradeRequirement upgraderequirement = new UpgradeRequirement(buildingRow, k, requiredBuildingLevels[i], true);
            items.add(upgraderequirement);
        }

        // Only the first money resource is used; if none exists, no money row is added.
        for (Iterator resourceIterator = GameState.getInstance().guildDetailsHolder.details.mResourceList.iterator(); resourceIterator.hasNext(); ) {
            GuildResources guildresources = (GuildResources) resourceIterator.next();
            if ("money".equals(guildresources.mId)) {
                String s = host.getString(ResourceLookup. getResourceId(ResourceLookup.stringClass, "alliance_city_item_money"));
                UpgradeRequirement moneyRequirement = new UpgradeRequirement(UpgradeRequirement.MONEY_ICON, s, guildresources.mResourceAmount, upgrade.requiredSoftCurrencyQuantity, true);
                items.add(moneyRequirement);
                break;
            }
        }

        java.util.Map ownedResources = GameState.getInstance().allianceCityInfo.acResources.createResourcesMap();
        java.util.Map requiredResources = upgrade.createRequiredResourcesMap();
        for (Iterator acResourceIterator = RPGPlusApplication.getCustomDatabaseTable().getAcResources(databaseadapter).iterator(); acResourceIterator.hasNext(); ) {
            AcResource acresource = (AcResource) acResourceIterator.next();
            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseadapter, acresource.item_id);
            // Unboxing assumes every resource name is present in both maps; a missing key throws
            // NullPointerException.
            long owned = ((Long) ownedResources.get(acresource.name)).longValue();
            long required = ((Long) requiredResources.get(acresource.name)).longValue();
            UpgradeRequirement resourceRequirement = new UpgradeRequirement(item, owned, required, true);
            items.add(resourceRequirement);
        }

        java.util.ArrayList arraylist = new java.util.ArrayList();
        UpgradeRequirement requirement;
        for (Iterator requirementIterator = items.iterator(); requirementIterator.hasNext(); ) {
            requirement = (UpgradeRequirement) requirementIterator.next();
            // Rows needing 0 or less are dropped after the unmet check; they cannot be unmet,
            // because current amounts are not negative here.
            if (requirement.requiredAmount <= 0L) {
                arraylist.add(requirement);
            }
            if (requirement.requiredAmount > requirement.currentAmount) {
                hasUnmetRequirement = true;
            }
        }
        // Removal is deferred to avoid changing items while iterating it.
        items.removeAll(arraylist);
    }

    @Override
    protected final void onPostExecute() {
        RequirementAdapter requirementadapter = new RequirementAdapter(host.getActivity().getApplicationContext(), items);
        host.requirementList.setAdapter(requirementadapter);
        if (hasUnmetRequirement) {
            // The error is shown only when the host is a BuildingUpgradeActivity.
            if (host.getActivity() instanceof BuildingUpgradeActivity) {
                ((BuildingUpgradeActivity) host.getActivity()).showErrorMessage("ac_building_upgrade_error_not_meet_requirement");
            }
        } else {
            // The success path casts without a check, unlike the error path.
            BuildingUpgradeActivity activity = (BuildingUpgradeActivity) host.getActivity();
            // Rank 3 never gets the upgrade button, even when all requirements are met.
            if (activity.rankId != 3) {
                StyleableButton styleablebutton = (StyleableButton) activity.findViewById(ResourceLookup. getResourceId(ResourceLookup.idClass, "upgrade_button"));
                // 0 is View.VISIBLE.
                styleablebutton.setVisibility(0);
            }
        }
    }

    // Fields
    private final List<UpgradeRequirement> items;
    private boolean hasUnmetRequirement;
    final AcBuildingUpgrade upgrade;
    final UpgradeRequirementsFragment host;
}
