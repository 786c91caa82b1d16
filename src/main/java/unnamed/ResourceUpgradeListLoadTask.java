package unnamed;

import android.content.Context;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcResourceBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;

/**
 * Load the metascore of each upgrade level of the current building and render the upgrade list
 */
final class ResourceUpgradeListLoadTask extends DatabaseAgent.DatabaseTask {
    /**
     * Task that fills the fragment's levelToMetascore map in the background and then builds the
     * upgrade list on the UI thread.
     */
    final ResourceBuildingUpgradeFragment fragment;
    final AcResourceBuilding building;
    final List resourceBuildings;
    final Context context;
    
    ResourceUpgradeListLoadTask(final ResourceBuildingUpgradeFragment fragment, final DatabaseAgent databaseAgent, final AcResourceBuilding building, final List resourceBuildings, final Context context) {
        databaseAgent.super();
        this.fragment = fragment;
        this.building = building;
        this.resourceBuildings = resourceBuildings;
        this.context = context;
    }
    
    @Override
    protected final void doInBackground(final DatabaseAdapter databaseAdapter) {
        for (final AcBuildingUpgrade acBuildingUpgrade : RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(databaseAdapter)) {
            // Keeps only the upgrade rows of this building; later rows with the same level
            // overwrite earlier ones.
            if (acBuildingUpgrade.ac_building_id == this.building.acBuildingId) {
                this.fragment.levelToMetascore.put(acBuildingUpgrade.building_level, acBuildingUpgrade.metascore);
            }
        }
    }
    
    @Override
    protected final void onPostExecute() {
        // Runs after doInBackground, so buildUpgradeRows sees the filled metascore map.
        final List rows = ResourceBuildingUpgradeFragment.buildUpgradeRows(this.fragment, this.building, this.resourceBuildings);
        // The application context keeps the adapter from holding the activity.
        final GenericListAdapter genericListAdapter = new GenericListAdapter(this.context.getApplicationContext(), rows);
        this.fragment.listView.setAdapter(genericListAdapter);
    }
}
