package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcResearchBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;

/**
 * Background database task that builds one row per level of a research building, with the XP
 * needed and the researches that level unlocks.
 */
final class BuildingLevelRowsLoadTask extends DatabaseAgent.DatabaseTask
{
    final BuildingLevelList owner;
    final AcResearchBuilding building;
    final Context context;
    final List<BuildingUpgradeRow> levelRows;

    BuildingLevelRowsLoadTask(final BuildingLevelList owner, final DatabaseAgent agent, final AcResearchBuilding building, final Context context) {
        agent.super();
        this.levelRows = new ArrayList<BuildingUpgradeRow>();
        this.owner = owner;
        this.building = building;
        this.context = context;
    }

    @Override
    protected final void doInBackground(final DatabaseAdapter source) {
        final HashMap<Integer, Long> xpByLevel = new HashMap<Integer, Long>();
        for (final AcBuildingUpgrade upgrade : RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(source)) {
            // Only upgrade rows of this building count; a later row for the same level overwrites
            // the earlier one.
            if (upgrade.ac_building_id == this.building.acBuildingId) {
                xpByLevel.put(upgrade.building_level, upgrade.metascore);
            }
        }
        final HashMap<Integer, String> researchRequiredByLevel = new HashMap<Integer, String>();
        for (final AcResearchUpgrade upgrade2 : RPGPlusApplication.getCustomDatabaseTable().getAcResearchUpgrades(source)) {
            // Level 0 means the research upgrade needs no building level, so it is skipped.
            if (upgrade2.required_building_level != 0) {
                String requiredString;
                if (researchRequiredByLevel.containsKey(upgrade2.required_building_level)) {
                    requiredString = (String)researchRequiredByLevel.get(upgrade2.required_building_level);
                }
                else {
                    requiredString = "";
                }
                String s = requiredString;
                // Several researches needing the same level are joined one per line, for example
                // "A Lv 1\nB Lv 2".
                if (!requiredString.isEmpty()) {
                    s = requiredString + "\n";
                }
                final AcResearch ac_research = RPGPlusApplication.getCustomDatabaseTable().getAcResearch(source, upgrade2.research_id);
                // The separator is built before this check, but nothing is stored when the
                // research is missing, so the map is left unchanged.
                if (ac_research == null) {
                    continue;
                }
                researchRequiredByLevel.put(upgrade2.required_building_level, s + ac_research.name + " Lv " + upgrade2.level);
            }
        }
        for (int i = 1; i <= this.building.maxLevel; ++i) {
            final String requireString = (String)researchRequiredByLevel.get(i);
            // Unboxing throws if a level from 1 to maxLevel has no upgrade row for this building.
            final long requireXP = (long)xpByLevel.get(i);
            this.levelRows.add(new BuildingUpgradeRow(i, requireString, requireXP));
        }
    }

    /**
     * Runs after the background work, so the list adapter is set from the completed rows.
     */
    @Override
    protected final void onPostExecute() {
        this.owner.listView.setAdapter(new GenericListAdapter(this.context, this.levelRows));
    }
}
