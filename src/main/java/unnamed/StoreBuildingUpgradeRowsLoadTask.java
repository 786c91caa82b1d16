package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcStoreBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;

/**
 * Builds one row for each upgrade level of this store building: level, material cost and
 * metascore.
 */
final class StoreBuildingUpgradeRowsLoadTask extends DatabaseAgent.DatabaseTask {
    final BuildingStoreListFragment fragment;
    final AcStoreBuilding building;
    final List<BuildingUpgradeRow> rows = new ArrayList<>();
    final Context context;
    
    StoreBuildingUpgradeRowsLoadTask(final BuildingStoreListFragment fragment, final DatabaseAgent databaseAgent, final AcStoreBuilding building, final Context ctx) {
        databaseAgent.super();
        this.fragment = fragment;
        this.building = building;
        this.context = ctx;
    }
    
    @Override
    protected final void doInBackground(final DatabaseAdapter databaseAdapter) {
        // The material map is loaded once per task and shared by every getUpgradeCost call.
        final HashMap materialMap = BuildingStoreListFragment.loadMaterialMap(this.fragment, databaseAdapter);
        for (final AcBuildingUpgrade acBuildingUpgrade : RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(databaseAdapter)) {
            if (acBuildingUpgrade.ac_building_id == this.building.acBuildingId) {
                // Rows keep the database order; they are not sorted by level here.
                this.rows.add(new BuildingUpgradeRow(acBuildingUpgrade.building_level, BuildingStoreListFragment.getUpgradeCost(this.fragment, acBuildingUpgrade, materialMap), acBuildingUpgrade.metascore));
            }
        }
    }
    
    @Override
    protected final void onPostExecute() {
        final GenericListAdapter genericListAdapter = new GenericListAdapter(this.context, this.rows);
        this.fragment.listView.setAdapter(genericListAdapter);
    }
}
