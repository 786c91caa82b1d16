/*
 * Keeps the alliance city's map buildings in step with the city info held in GameState, marking
 * slots that are being built or upgraded and showing produced resources. Each building lives once
 * in allMapBuildings, and upgradingBuildings holds the same instances for slots with work in
 * progress, keyed by map id. updateMapStatus is queued as a database task from the constructor. It
 * compares the city info's upgrade list with upgradingBuildings, calls beginConstructing,
 * beginUpgrade or completeUpgrading for each difference, and then sets or clears each building's
 * resource effects.
 */
package jp.talveren.rpgplus.common.model.area;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcResource;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.data.databaserow.Building;

import unnamed.GameState;
import unnamed.AreaCharacter;
import unnamed.AreaContext;
import unnamed.AreaModel;
import unnamed.ConstructionProgress;
import unnamed.IdMap;
import unnamed.MapBuilding;
import unnamed.MapGrid;
import unnamed.MapObject;
import unnamed.PlayerAvatar;

@SuppressWarnings("WeakerAccess")
public class AcAreaModel extends AreaModel {
    @SuppressWarnings("WeakerAccess")
    public final Map<Integer, MapBuilding> upgradingBuildings = new IdMap<>();

    /**
     * Every slot's building keyed by map id, held by reference as passed in by the loader; the
     * begin methods only act on ids present here.
     */
    public final Map<Integer, MapBuilding> allMapBuildings;

    public AcAreaModel(MapGrid pGrid, List<MapObject> pObjects, AreaContext pAreaContext, PlayerAvatar pAvatar, List<AreaCharacter> pCharacters, boolean pHasMonumentsHidden, Map<Integer, MapBuilding> pBuildings) {
        super(pGrid, pObjects, pAreaContext, pAvatar, pCharacters, pHasMonumentsHidden);
        allMapBuildings = pBuildings;
        // Runs the first sync as a database task, so the status markers may appear after the
        // constructor has returned.
        updateMapStatus();
    }

    @Override
    public void onStopActivity() {

    }

    public void beginConstructing(String pName, Building pBuilding, int pMapId, int pAcBuildingId) {
        // A slot already in upgradingBuildings is left alone, so repeated syncs do not restart its
        // construction.
        if (allMapBuildings.containsKey(pMapId) && !upgradingBuildings.containsKey(pMapId)) {
            final MapBuilding lBuilding = allMapBuildings.get(pMapId);
            ConstructionProgress lConstructionProgress = lBuilding.constructionProgress;
            if (lConstructionProgress != null) {
                // The old tracker is reset before its reference is dropped, so no earlier
                // construction progress stays attached to the reused building.
                lConstructionProgress.tracker.reset();
                lBuilding.constructionProgress = null;
            }
            lBuilding.name = pName;
            lBuilding.building = pBuilding;
            lBuilding.mapId = pMapId;
            // A building under construction always starts at level 1, whatever level the slot had
            // before.
            lBuilding.level = 1;
            lBuilding.isHovered = false;
            lBuilding.isConstructing = true;
            lBuilding.acBuildingId = pAcBuildingId;
            lBuilding.setIcon(R.drawable.icon_construction_progress);
            upgradingBuildings.put(pMapId, lBuilding);
        }
    }

    public void beginUpgrade(final int pMapId, final int pLevel) {
        // Map id 38 is only given its new level and refreshed, and it is never added to
        // upgradingBuildings, so it never shows the upgrade icon or pending state.
        if (pMapId == 38 && allMapBuildings.containsKey(pMapId)) {
            MapBuilding lBuilding = allMapBuildings.get(pMapId);
            lBuilding.level = pLevel;
            lBuilding.refresh(false);
        } else if (allMapBuildings.containsKey(pMapId) && !upgradingBuildings.containsKey(pMapId)) {
            MapBuilding lBuilding = allMapBuildings.get(pMapId);
            lBuilding.level = pLevel;
            lBuilding.isUpgrading = true;
            lBuilding.setIcon(R.drawable.icon_upgradehover);
            upgradingBuildings.put(pMapId, lBuilding);
        }
    }

    public void completeUpgrading(final int pMapId) {
        if (upgradingBuildings.containsKey(pMapId)) {
            MapBuilding lBuilding = upgradingBuildings.get(pMapId);
            // An upgraded building is refreshed at its new level, while a constructed one is not
            // refreshed here.
            if (!lBuilding.isConstructing) {
                lBuilding.isUpgrading = false;
                lBuilding.refresh(false);
            }
            if (lBuilding.isConstructing) {
                lBuilding.isConstructing = false;
                ConstructionProgress lConstructionProgress = lBuilding.constructionProgress;
                // As in beginConstructing, the tracker is reset before the reference is cleared.
                if (lConstructionProgress != null) {
                    lConstructionProgress.tracker.reset();
                    lBuilding.constructionProgress = null;
                }
            }
            // Effects are cleared in both cases and the slot is untracked; calling this for an
            // untracked id does nothing.
            lBuilding.effects.clear();
            upgradingBuildings.remove(pMapId);
        }
    }

    /**
     * Updates the map object based on the building's status (upgrading,
     * producing or constructing).
     */
    public void updateMapStatus() {
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            public void doInBackground(DatabaseAdapter pAdapter) {
                AllianceCityInfo lCityInfo = GameState.getInstance().allianceCityInfo;

                // Collects every map id the city info still lists, for the second pass below.
                Map<Integer, AcGuildUpgradeBuilding> lUpgradingBuildingIds = new HashMap<>();

                for (AcGuildUpgradeBuilding upgradingBuilding : lCityInfo.upgradeBuildings) {
                    lUpgradingBuildingIds.put(upgradingBuilding.ac_map_id, upgradingBuilding);

                    // Only untracked slots are acted on, so a tracked entry whose level or time
                    // changes is not re-applied; an entry already at zero time_left leads to no
                    // begin call, because completeUpgrading ignores untracked ids.
                    if (!upgradingBuildings.containsKey(upgradingBuilding.ac_map_id)) {
                        if (upgradingBuilding.time_left <= 0) {
                            completeUpgrading(upgradingBuilding.ac_map_id);
                        } else if (upgradingBuilding.is_construct) {    // Constructing
                            final Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(pAdapter, upgradingBuilding.building_id);
                            beginConstructing(building.mName, building, upgradingBuilding.ac_map_id, upgradingBuilding.ac_building_id);
                        } else { // upgrading
                            beginUpgrade(upgradingBuilding.ac_map_id, upgradingBuilding.ac_building_level);
                        }
                    }
                }

                // Any tracked slot that the city info no longer lists is treated as finished.
                // completeUpgrading removes entries, so a copy of the values is iterated here.
                for (MapBuilding building : new ArrayList<>(upgradingBuildings.values())) {
                    int buildingId = building.mapId;
                    if (!lUpgradingBuildingIds.containsKey(buildingId)) {
                        completeUpgrading(buildingId);
                    }
                }

                // Handles building produces resources
                Set<Integer> producedBId = new HashSet<>();
                // The produced-resource list may be null, in which case no building is marked as
                // producing.
                ArrayList<AcGuildProduceAcResource> acProducedbuilding = lCityInfo.produceAcResources;
                if (acProducedbuilding != null) {
                    for (AcGuildProduceAcResource building : acProducedbuilding) {
                        // If the building has already produced the resource
                        if (building.timeLeft <= 0) {
                            // The finished production's produceId is looked up in the database to
                            // find the resource id shown on that slot's building.
                            allMapBuildings.get(building.acMapId).setProducedResource(RPGPlusApplication.getCustomDatabaseTable().getAcProduceAcResource(pAdapter, building.produceId).produced_ac_resource_id);
                            producedBId.add(building.acMapId);
                        }
                    }
                }

                // Removes resource icon from the building if the resource is collected
                for (int buildingId : allMapBuildings.keySet()) {
                    // Tracked slots keep their progress effects and finished producers keep their
                    // resource marker; for example, slot 5 with neither loses its icon.
                    if (!upgradingBuildings.containsKey(buildingId) && !producedBId.contains(buildingId)) {
                        allMapBuildings.get(buildingId).effects.clear();
                    }
                }
            }
        }.execute();
    }
}
