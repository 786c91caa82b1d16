package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorsarix.crimecity.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import jp.talveren.rpgplus.game.model.graphics.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The alliance city's map as it is loaded on entering the city. */
@RunWith(RobolectricTestRunner.class)
public class AllianceCityBuildingManagerTest {

    @Test
    public void aConstructionRunningOnEntryEndsWhenItsTimeIsUp() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        depotStartedOn952();
        AreaBuildingSprite slot = new AreaBuildingSprite(new Building(), 29, 9, "NE");
        slot.setLevelData(952, 1, true, 7);
        AllianceCityBuildingManager map = cityMapWith(slot);
        for (int i = 0; i < 50 && !map.activeViews.containsKey(952); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Thread.sleep(100);
        assertFalse(GameState.getInstance().allianceCityInfo.upgradeBuildings.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(GameState.getInstance().allianceCityInfo.upgradeBuildings.isEmpty());
    }

    /** A construction that the map shows running and that the next refresh lists as finished leaves the map. */
    @Test
    public void aRunningConstructionTheRefreshListsAsFinishedEnds() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        AcGuildUpgradeBuilding construction = depotStartedOn952();
        AreaBuildingSprite slot = new AreaBuildingSprite(new Building(), 29, 9, "NE");
        slot.setLevelData(952, 1, true, 7);
        AllianceCityBuildingManager map = cityMapWith(slot);
        for (int i = 0; i < 50 && !map.activeViews.containsKey(952); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(map.activeViews.containsKey(952));

        construction.time_left = 0;
        map.startLoading();
        for (int i = 0; i < 50 && map.activeViews.containsKey(952); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(map.activeViews.containsKey(952));
        assertFalse(slot.useIsoSize);
    }

    /** A second entry draws the city from the info held; get_alliance_city_info's answer then reaches the map. */
    @Test
    public void theMapDrawnFromTheHeldInfoTakesTheRefreshsAnswer() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        AreaBuildingSprite slot = new AreaBuildingSprite(new Building(), 29, 9, "NE");
        slot.setLevelData(952, 0, false, 12);
        AllianceCityBuildingManager map = cityMapWith(slot);
        // The answer lists the Boost Hall built on 952, which the info held had dropped with its construction.
        answerWithBuilt(952, 4, 3603);
        map.startLoading();
        awaitStatus(slot, 4);

        assertEquals(4, slot.status);
        assertEquals("Boost Hall", slot.building.mName);
        assertFalse(slot.useIsoSize);
    }

    /** A slot whose sprite a frame has just made, its texture not loaded yet, takes the refresh's built building. */
    @Test
    public void aSlotWhoseTextureIsNotLoadedYetShowsTheBuiltBuilding() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        AreaBuildingSprite slot = new AreaBuildingSprite(new Building(), 29, 9, "NE");
        slot.setLevelData(952, 0, false, 12);
        slot.sprite = new TexturedQuad();
        answerWithBuilt(952, 7, 3601);
        cityMapWith(slot);
        awaitStatus(slot, 7);

        assertEquals(7, slot.status);
        assertNull(slot.sprite);
    }

    /** A frame that the map draws while the refresh reads the built building's row leaves no picture of the empty slot. */
    @Test
    public void aFrameDrawnDuringTheRefreshMakesTheBuiltBuildingsSprite() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        final DatabaseAgent agent = RPGPlusApplication.getDatabaseAgent();
        final DatabaseAdapter adapter = agent.adapter;
        // The empty slot as the loader draws it from ac_map's building, its sprite made by a frame.
        final AreaBuildingSprite slot = new AreaBuildingSprite(RPGPlusApplication.getCustomDatabaseTable().getBuilding(adapter, 1), 29, 9, "NE");
        slot.setLevelData(952, 0, false, 12);
        slot.drawSprite(null, null);
        // The map draws its frames beside the database thread, one while the refresh reads a row.
        ReflectionHelpers.setField(agent, "adapter", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DatabaseAdapter.class},
                (proxy, method, args) -> {
                    if (method.getName().matches("query|rawQuery")) {
                        slot.drawSprite(null, null);
                    }
                    return method.invoke(adapter, args);
                }));
        answerWithBuilt(952, 7, 3601);
        cityMapWith(slot);
        awaitStatus(slot, 7);
        // the refresh has ended once its lock is free
        adapter.lockDoInBackground();
        adapter.unlockDoInBackground();
        slot.drawSprite(null, null);

        Building depot = RPGPlusApplication.getCustomDatabaseTable().getBuilding(adapter, 3601);
        assertSame(Texture.fromFile(ImagePaths.buildingImagePath(depot.mBaseCacheKey, "NE"), false), slot.sprite.texture);
    }

    /** Entering the city while its map cannot be fetched (no server here) fails the load, and the travel waiting on it is told. */
    @Test
    public void aCityMapThatCannotBeFetchedTellsTheTravelTheLoadFailed() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        final int[] failure = {0};
        new AllianceCityLoader(new AreaLoadListener() {
            @Override
            public void onAreaLoadSuccess(MapLayer loadedArea) {}

            @Override
            public void onAreaLoadFailure(int messageRes) {
                failure[0] = messageRes;
            }
        });
        for (int i = 0; i < 50 && failure[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(R.string.mapview_traveling_failed_generic, failure[0]);
    }

    /** A Resource Depot of 10 s that another member started on slot 952 just now, as the info held lists it. */
    private static AcGuildUpgradeBuilding depotStartedOn952() {
        AcGuildUpgradeBuilding construction = new AcGuildUpgradeBuilding();
        construction.ac_map_id = 952;
        construction.ac_building_id = 7;
        construction.building_id = 3601;
        construction.is_construct = true;
        construction.start_date = Game.getStore().formatDate(Game.getStore().currentDate());
        construction.seconds_to_upgrade = 10;
        construction.time_left = 10;
        ArrayList<AcGuildUpgradeBuilding> upgrades = new ArrayList<AcGuildUpgradeBuilding>();
        upgrades.add(construction);
        GameState.getInstance().allianceCityInfo.updateUpgradeBuildings(upgrades);
        return construction;
    }

    /** get_alliance_city_info's answer, with one level 1 building built on the slot. */
    private static void answerWithBuilt(int mapId, int acBuildingId, int buildingId) {
        AllianceCityInfo answer = new AllianceCityInfo().fillNullValues();
        AcGuildBuilding built = new AcGuildBuilding();
        built.ac_map_id = mapId;
        built.ac_building_id = acBuildingId;
        built.building_id = buildingId;
        built.level = 1;
        answer.buildings.add(built);
        GameState.getInstance().updateAllianceCityInfo(answer);
    }

    /** Waits, at most 5 s, for the background load to give the slot the status. */
    private static void awaitStatus(AreaBuildingSprite slot, int status) throws InterruptedException {
        for (int i = 0; i < 50 && slot.status != status; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The city's map with the one slot 952, as the loader hands its slots to the manager, which starts loading. */
    private static AllianceCityBuildingManager cityMapWith(AreaBuildingSprite slot) {
        Map<Integer, AreaBuildingSprite> slots = new HashMap<Integer, AreaBuildingSprite>();
        slots.put(952, slot);
        return new AllianceCityBuildingManager(null, new ArrayList<MapObject>(),
                new SortedAreaView(new AvatarCharacter(), Collections.<NpcCharacter>emptyList(), new MapZone(),
                        Collections.<MapTile>emptyList(), Collections.<MapTile>emptyList(), null, ""),
                null, Collections.<NpcCharacter>emptyList(), false, slots);
    }
}
