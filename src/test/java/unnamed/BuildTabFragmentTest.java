/*
 * Places an empty alliance-city slot for map id 952 in a building manager, opens the construction
 * screen for that slot, and feeds the construct protocol's success handler a reply for building 7
 * at level 1, still under construction. The test then checks that the slot sprite switched to its
 * iso size and took 7 as its status.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.alliancecity.construction.BuildingConstructionActivity;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A building constructed on an empty slot of the alliance city's map. */
@RunWith(RobolectricTestRunner.class)
public class BuildTabFragmentTest {

    @Test
    public void theSlotShowsTheBuildingUnderConstruction() throws Exception {
        // The shipped database is installed before any sprite, manager or screen of the test is
        // made.
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        AreaBuildingSprite slot = new AreaBuildingSprite(new Building(), 29, 9, "NE");
        // Map id 952 is used alike as this slot's level data, the slots map key, the screen's
        // mapId and the reply's ac_map_id.
        slot.setLevelData(952, 0, false, 12);
        Map<Integer, AreaBuildingSprite> slots = new HashMap<Integer, AreaBuildingSprite>();
        slots.put(952, slot);
        // The slots map goes into the manager, which becomes the hood's current area, so the
        // protocol can reach the slot from there.
        HoodManager.getInstance().area = new AllianceCityBuildingManager(null, new ArrayList<MapObject>(),
                new SortedAreaView(new AvatarCharacter(), Collections.<NpcCharacter>emptyList(), new MapZone(),
                        Collections.<MapTile>emptyList(), Collections.<MapTile>emptyList(), null, ""),
                null, Collections.<NpcCharacter>emptyList(), false, slots);
        BuildingConstructionActivity screen = Robolectric.buildActivity(BuildingConstructionActivity.class).setup().get();
        screen.mapId = 952;
        // 3601 is the reply's building_id, so the screen holds a reward item for the building
        // being built.
        screen.buildingItems.put(3601, new RewardItem(null, new Building()));

        // The stand-in's answer to construct_building [952, 7]: the Resource Depot's level 1, 10 s.
        Map<String, Object> construction = new HashMap<String, Object>();
        construction.put("ac_map_id", 952);
        construction.put("ac_building_id", 7);
        construction.put("building_id", 3601);
        construction.put("ac_building_level", 1);
        // is_construct with a time_left of 10 marks the building as still under construction, not
        // finished.
        construction.put("is_construct", true);
        construction.put("time_left", 10);
        List<Object> upgrades = new ArrayList<Object>();
        upgrades.add(construction);
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("upgrade_buildings", upgrades);
        CommandResponse response = new CommandResponse();
        response.mReturnValue = answer;
        // The protocol is driven straight with the reply; no request is sent.
        new BuildTabFragment.ConstructProtocol(screen).onCommandSuccess(response);

        assertTrue(slot.useIsoSize);
        // status takes the reply's ac_building_id, 7, not its building_id 3601.
        assertEquals(7, slot.status);
    }
}
