package jp.talveren.rpgplus.data.databasetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcResources;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcMonumentUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaBuilding;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.Level;
import jp.talveren.rpgplus.data.databaserow.Npc;

import unnamed.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Rows read from the shipped game-data database, and the check that a downloaded one holds every table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomCrimeCityDatabaseTableTest {
    private final CustomCrimeCityDatabaseTable table = new CustomCrimeCityDatabaseTable();

    private static File copyOfShippedDatabase() throws Exception {
        File copy = File.createTempFile("RpgPlusProvider", ".db");
        Files.copy(new File("stubs/gameserver/data/sqlite/cc_20140818_37783/RpgPlusProvider.db").toPath(), copy.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    /** A copy of the stand-in's game data, opened as the program opens the downloaded one. */
    public static DatabaseAgent openShippedDatabase() throws Exception {
        return DatabaseAgent.openEncrypted(RuntimeEnvironment.getApplication(), copyOfShippedDatabase().getPath(), "key");
    }

    /** Makes a copy of the stand-in's game data the program's database, as the login does once it is downloaded. */
    public static void installShippedDatabase() throws Exception {
        ReflectionHelpers.setStaticField(RPGPlusApplication.class, "databaseAgent", openShippedDatabase());
    }

    @Test
    public void readsAreaRowsByIdAndGivesAnEmptyRowForAMissingId() throws Exception {
        DatabaseAgent agent = openShippedDatabase();
        try {
            Area downtown = table.getArea(agent.adapter, 2);
            assertEquals("Downtown", downtown.mName);
            assertEquals("building", downtown.mAreaType);
            assertEquals(2, downtown.mUnlockLevel);
            assertEquals(0, table.getArea(agent.adapter, 99).mId);
            assertTrue(table.isDatabaseValid(agent.adapter));
        } finally {
            agent.close();
        }
    }

    @Test
    public void eachAcResourceRowNamesAResourceTheCityCounts() throws Exception {
        DatabaseAgent agent = openShippedDatabase();
        try {
            // The command center's resources tab looks each row's amount up by its name.
            Map<String, Long> owned = new AcResources().createResourcesMap();
            assertEquals(owned.size(), table.getAcResources(agent.adapter).size());
            for (AcResource resource : table.getAcResources(agent.adapter)) {
                assertEquals("ac_resource" + resource.id, resource.name);
                assertTrue(resource.name, owned.containsKey(resource.name));
                // It lists each row as its item: the resource's own, not one the store sells.
                assertEquals(0, table.getItem(agent.adapter, resource.item_id).mIsInStore);
            }
        } finally {
            agent.close();
        }
    }

    @Test
    public void theEmptySlotsConstructionOffersAResourceAMaterialAndABoostBuilding() throws Exception {
        DatabaseAgent agent = openShippedDatabase();
        try {
            // The construction screen of a tier-1 ("empty1") slot offers the level-1 rows of the tier's ac buildings,
            // each by the item of the map building that the row names.
            List<String> offered = new ArrayList<String>();
            for (AcBuildingUpgrade upgrade : table.getAcBuildingUpgrades(agent.adapter)) {
                for (AcBuilding building : table.getAcBuildings(agent.adapter)) {
                    if (upgrade.building_level == 1 && building.id == upgrade.ac_building_id && building.tier == 1) {
                        offered.add(table.getItem(agent.adapter, upgrade.building_id).mName);
                    }
                }
            }
            assertEquals(Arrays.asList("Resource Depot", "Material Factory", "Boost Hall"), offered);
        } finally {
            agent.close();
        }
    }

    @Test
    public void eachMonumentResearchAndBoostAsksForMaterialsOfTheData() throws Exception {
        DatabaseAgent agent = openShippedDatabase();
        try {
            // The monument's upgrade screen looks each required material up by id, then its item.
            Map<Integer, AcMaterial> materials = new HashMap<Integer, AcMaterial>();
            for (AcMaterial material : table.getAcMaterials(agent.adapter)) {
                materials.put(material.id, material);
            }
            List<int[]> required = new ArrayList<int[]>();
            for (AcMonumentUpgrade upgrade : table.getAcMonumentUpgrades(agent.adapter)) {
                required.add(new int[] {upgrade.required_ac_material_id1, upgrade.required_ac_material_id2,
                        upgrade.required_ac_material_id3, upgrade.required_ac_material_id4});
            }
            // So do the research lab's upgrade screen and the temporary boost building's dialog.
            for (AcResearchUpgrade upgrade : table.getAcResearchUpgrades(agent.adapter)) {
                required.add(new int[] {upgrade.required_ac_material_id1, upgrade.required_ac_material_id2,
                        upgrade.required_ac_material_id3, upgrade.required_ac_material_id4});
            }
            for (AcTemporaryBoostType boost : table.getAcTemporaryBoostTypes(agent.adapter)) {
                required.add(new int[] {boost.required_ac_material_id1, boost.required_ac_material_id2,
                        boost.required_ac_material_id3, boost.required_ac_material_id4});
            }
            for (int[] ids : required) {
                for (int id : ids) {
                    AcMaterial material = materials.get(id);
                    assertNotNull("material " + id, material);
                    assertEquals(material.item_id, table.getItem(agent.adapter, material.item_id).mId);
                }
            }
        } finally {
            agent.close();
        }
    }

    @Test
    public void theResearchLabsRequirementRowIsTheLabsOwnBuilding() throws Exception {
        DatabaseAgent agent = openShippedDatabase();
        try {
            // A research's requirements list first the building row that the lab's upgrade row (ac building 3) names.
            AcBuildingUpgrade recipe = table.getAcBuildingUpgrade(agent.adapter, 3, 1);
            assertEquals("Research Lab", table.getBuilding(agent.adapter, recipe.building_id).mName);
        } finally {
            agent.close();
        }
    }

    @Test
    public void theLevelRowsLetAPlayerLevelUpTenTimesInARow() throws Exception {
        DatabaseAgent agent = openShippedDatabase();
        try {
            // As the sync loads them for level 10 and the next five: each next level starts where the one before ends.
            List<Level> levels = table.getLevels(agent.adapter, 1, 15);
            assertTrue(levels.size() >= 11);
            for (int i = 1; i < levels.size(); i++) {
                assertEquals(i + 1, levels.get(i).mLevel);
                assertEquals(levels.get(i - 1).mExpTotal + levels.get(i - 1).mExpIncrement, levels.get(i).mExpTotal);
            }
        } finally {
            agent.close();
        }
    }

    @Test
    public void eachPlaceOnAnAreasMapHoldsAJobNumberedFromZero() throws Exception {
        DatabaseAgent agent = openShippedDatabase();
        try {
            // The places AreaLoader gives their jobs: the area's buildings and its people of now; GameState counts
            // an area's places 0 to n-1, and AREAS counts n before its first job.
            for (Area area : table.getPveAreas(agent.adapter)) {
                List<Job> jobs = new ArrayList<Job>();
                for (AreaBuilding building : table.getAreaBuildings(agent.adapter, area)) {
                    Job job = table.getJobByTargetIdAndTargetType(agent.adapter, building.mId, "building");
                    // The job bar names the place by its building, the target that its job names.
                    assertTrue(job.mName, job.mName.endsWith(" " + table.getBuilding(agent.adapter, building).mName));
                    jobs.add(job);
                }
                for (Npc npc : table.getNpcs(agent.adapter, area.mId)) {
                    if (Game.getStore().isActive(npc.mStartDate, npc.mDuration)) {
                        jobs.add(table.getJobByTargetIdAndTargetType(agent.adapter, npc.mId, "NPC"));
                    }
                }
                List<Integer> places = new ArrayList<Integer>();
                for (Job job : jobs) {
                    assertTrue(area.mName + " has a place without a job", job.mId != 0);
                    places.add(job.mAreaJobIndex);
                }
                Collections.sort(places);
                for (int i = 0; i < places.size(); i++) {
                    assertEquals(area.mName, i, places.get(i).intValue());
                }
                assertEquals(area.mName, places.size(), table.getAreaTotalJobCounts(agent.adapter).get(area.mId));
            }
        } finally {
            agent.close();
        }
    }

    @Test
    public void aDatabaseWithoutOneOfTheTablesIsInvalid() throws Exception {
        File copy = copyOfShippedDatabase();
        SQLiteDatabase plain = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        plain.execSQL("ALTER TABLE npc RENAME TO npc_old");
        plain.close();
        DatabaseAgent agent = DatabaseAgent.openEncrypted(RuntimeEnvironment.getApplication(), copy.getPath(), "key");
        try {
            assertFalse(table.isDatabaseValid(agent.adapter));
        } finally {
            agent.close();
        }
    }
}
