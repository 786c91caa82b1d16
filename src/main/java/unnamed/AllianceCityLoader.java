/*
 * Loads the alliance city area on a database thread that the constructor starts. It first waits
 * for a MapLoaderTask to build the tile grid. It then turns the game state's placed buildings,
 * upgradeable buildings, leftover map slots and the area's props into sprites, marks their grid
 * cells occupied and collects them in mapObjects. Next it builds one MapZone over all tiles and
 * wraps everything in a SortedAreaView and an AllianceCityBuildingManager. Finally it makes the
 * manager current and posts success or failure to the listener through the game's handler service.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseThread;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Prop;

public class AllianceCityLoader extends DatabaseThread {

    @SuppressWarnings("unused")
    private static final String TAG = AllianceCityLoader.class.getSimpleName();

    /**
     * Fixed area row for the city; its mName is the map name given to MapLoaderTask and to
     * SortedAreaView.
     */
    private static final Area ALLIANCE_CITY_AREA = new Area(1101, "Alliance City", "alliancecity", 0, 1, 1);
    /**
     * Holds every sprite placed on the grid; it is replaced at the start of run and later handed
     * to the zone and the building manager.
     */
    private List<MapObject> mapObjects;
    private TileGrid tileMap;
    /**
     * Taken from the loader's cellTiles; secondaryTiles comes from its tiles, and buildAreaTiles
     * points both sets at one zone.
     */
    private Vector<MapTile> primaryTiles;
    private Vector<MapTile> secondaryTiles;
    private AvatarCharacter avatar;
    private List<NpcCharacter> npcSprites;
    private AreaLoadListener loadListener;

    public AllianceCityLoader(AreaLoadListener loadListener) {
        super(RPGPlusApplication.getDatabaseAgent());
        this.mapObjects = new ArrayList<MapObject>();
        // The listener is stored before start(), so the thread always sees it set.
        this.loadListener = loadListener;
        start();
    }

    @Override
    public void run(DatabaseAdapter databaseAdapter) {
        try {
            ImagePaths.trimAnimationCache();
            mapObjects = new ArrayList<MapObject>();

            // The task is handed this callback, and run waits on it before reading any of the
            // task's results.
            WaitableCallback callback = new WaitableCallback();

            AreaFlag areaFlag = RPGPlusApplication.getCustomDatabaseTable(
            ).getAreaFlag(databaseAdapter, ALLIANCE_CITY_AREA);


            MapLoaderTask mapLoaderTask = new MapLoaderTask(ALLIANCE_CITY_AREA.mName, areaFlag, callback);

            callback.await();
            // A loader error is rethrown so it lands in the catch below, which tells the listener
            // of the failure.
            if (mapLoaderTask.hasError()) {
                // Rethrowing sends a loader error down the same failure path as any other
                // exception.
                throw mapLoaderTask.takeError();
            }

            tileMap = mapLoaderTask.grid;
            primaryTiles = mapLoaderTask.cellTiles;
            secondaryTiles = mapLoaderTask.tiles;

            Game.getGround().setBackgroundTile("");
            Game.getCacheHolder().setBoundsFromMap(mapLoaderTask.grid);

            // building data
            AreaBuildingSprite townHallSprite = null;
            // Records the map ids that already have a sprite so the slot loop below fills only the
            // rest; only its keys are read.
            Map<Integer, Object> renderedBuildings = new HashMap<Integer, Object>();
            Map<Integer, AcMap> acMaps = GameState.getInstance().acMaps;
            Map<Integer, AreaBuildingSprite> areaBuildings = new HashMap<Integer, AreaBuildingSprite>();

            // A building whose ac_map_id has no AcMap makes map null, so map.x throws and the load
            // reports failure.
            for (AcGuildBuilding building : GameState.getInstance().allianceCityInfo.buildings) {
                AcMap map = acMaps.get(building.ac_map_id);
                Building buildingSql = RPGPlusApplication.getCustomDatabaseTable().getBuilding(databaseAdapter, building.building_id);
                AreaBuildingSprite sprite = new AreaBuildingSprite(buildingSql, map.x, map.y, map.direction);
                sprite.info = new GridArea();
                sprite.info.position = new GridPoint(map.x, map.y);
                sprite.info.size = new Size(6, 6);
                // Arguments are the map slot id, the building level, a not-under-construction flag
                // and the building's own id.
                sprite.setLevelData(map.id, building.level, false, building.ac_building_id);
                sprite.name = buildingSql.mName;

                tileMap.markOccupied(sprite);
                mapObjects.add(sprite);
                areaBuildings.put(map.id, sprite);

                // The sprite on the slot with this building_id becomes the view's focus instead of
                // the fallback avatar.
                if (map.building_id == 10030000) {
                    townHallSprite = sprite;
                }

                renderedBuildings.put(map.id, true);
            }

            for (AcGuildUpgradeBuilding building : GameState.getInstance().allianceCityInfo.upgradeBuildings) { // the ones we can upgrade
                AcMap map = acMaps.get(building.ac_map_id);
                Building buildingSql = RPGPlusApplication.getCustomDatabaseTable().getBuilding(databaseAdapter, building.building_id);
                AreaBuildingSprite sprite = new AreaBuildingSprite(buildingSql, map.x, map.y, map.direction);

                sprite.info = new GridArea();
                sprite.info.position = new GridPoint(map.x, map.y);
                sprite.info.size = new Size(6, 6);
                // Unlike placed buildings, these pass the server's is_construct flag and the
                // upgrade level.
                sprite.setLevelData(map.id, building.ac_building_level, building.is_construct, building.ac_building_id);
                sprite.name = buildingSql.mName;

                // A finished building gets a pending level and shows the upgrade icon.
                if (!building.is_construct) {
                    sprite.hasPendingLevel = true;
                    sprite.setUpgradeIcon();
                }

                tileMap.markOccupied(sprite);
                mapObjects.add(sprite);
                areaBuildings.put(map.id, sprite);

                renderedBuildings.put(map.id, true);
            }

            // Every remaining AcMap slot gets a level 0 sprite built from the slot's own
            // building_id.
            for (Integer acMapId : acMaps.keySet()) {
                if (!renderedBuildings.containsKey(acMapId)) {
                    AcMap map = acMaps.get(acMapId);
                    Building buildingSql = RPGPlusApplication.getCustomDatabaseTable().getBuilding(databaseAdapter, map.building_id);
                    AreaBuildingSprite sprite = new AreaBuildingSprite(buildingSql, map.x, map.y, map.direction);

                    sprite.info = new GridArea();
                    sprite.info.position = new GridPoint(map.x, map.y);
                    sprite.info.size = new Size(6, 6);

                    // empty slots pick their id from the map tier and type
                    int upgradeBuildingId = 14;
                    // Example: tier 0 or a null type keeps 14; tier 2 with type "empty1" gives 12;
                    // tier 2 with any other type gives 13.
                    if (map.tier != 0 && map.type != null) {
                        if ("empty1".equals(map.type)) {
                            upgradeBuildingId = 12;
                        } else {
                            upgradeBuildingId = 13;
                        }
                    }
                    sprite.setLevelData(map.id, 0, false, upgradeBuildingId);

                    areaBuildings.put(map.id, sprite);

                    tileMap.markOccupied(sprite);
                    mapObjects.add(sprite);

                    areaBuildings.put(map.id, sprite);
                }
            }

            // props data
            List<AreaProp> areaProps = RPGPlusApplication.getCustomDatabaseTable().getAreaProps(databaseAdapter, 1101);
            for (AreaProp areaProp : areaProps) {
                Prop prop;
                prop = RPGPlusApplication.getCustomDatabaseTable().getProp(databaseAdapter, areaProp);
                GridArea area = new GridArea();
                area.position = new GridPoint(areaProp.mIsoX, areaProp.mIsoY);
                // Math.round turns the float footprint into whole cells, so 1.5 becomes 2 and 2.4
                // becomes 2.
                area.size = new Size(Math.round(prop.mIsoWidth), Math.round(prop.mIsoLength));
                AreaPropSprite propView = new AreaPropSprite(areaProp, prop);
                propView.info = area;
                tileMap.markOccupied(propView);
                mapObjects.add(propView);
            }


            // buildAreaTiles must run here, after every sprite is in mapObjects, because it adds
            // them all to the zone.
            final SortedAreaView items = new SortedAreaView(getFallbackAnchor(), getExtras(), buildAreaTiles(), secondaryTiles, primaryTiles, townHallSprite == null ? getFallbackAnchor() : townHallSprite, ALLIANCE_CITY_AREA.mName);

            // make the map manager that will handle this view.
            final AllianceCityBuildingManager buildingManager = new AllianceCityBuildingManager(tileMap, mapObjects, items, getFallbackAnchor(), getExtras(), false, areaBuildings);

            // The manager is made current on this thread before the success callback is queued.
            buildingManager.makeCurrent();

            // The listener is never called on the database thread; both outcomes are posted to the
            // handler service.
            Game.getHandlerService().post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onAreaLoadSuccess(buildingManager);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Game.getHandlerService().post(new Runnable() {
                @Override
                public void run() {
                    // Any exception, including a rethrown loader error, yields the same generic
                    // failure message id.
                    loadListener.onAreaLoadFailure(R.string.mapview_traveling_failed_generic);
                }
            });
        } finally {
            System.gc();
        }

    }

    /**
     * Lazily creates the fallback avatar.
     */
    private AvatarCharacter getFallbackAnchor() {
        if (avatar == null) {
            // Built once at grid cell (10, 10) and reused as both the fallback focus and the
            // anchor for the view and the manager.
            avatar = new AvatarCharacter(null, false);
            GridPoint avatarPoint = new GridPoint(10, 10);
            avatar.formatTile(avatarPoint);
        }
        return avatar;
    }

    private List<NpcCharacter> getExtras() {
        // The same list instance is passed to both the view and the manager.
        if (npcSprites == null) {
            npcSprites = new ArrayList<NpcCharacter>();
        }
        return npcSprites;
    }

    /**
     * Makes one zone, id 0, that covers every primary and secondary tile. It bounds the zone by
     * the secondary tiles, registers it with the grid and fills it with all map objects;
     * secondaryTiles and primaryTiles must already be set.
     */
    private MapZone buildAreaTiles() {
        MapZone areaTiles = new MapZone();

        for (MapTile offlimit : secondaryTiles) {
            offlimit.occupants = null;
        }
        areaTiles.id = 0;

        // The zone's bounds are computed from a new Vector holding the same tiles.
        Vector<MapTile> tiles = new Vector<MapTile>(secondaryTiles);
        areaTiles.updateBounds(tiles);

        for (MapTile offlimit : tiles) {
            offlimit.occupants = areaTiles;
        }

        for (MapTile open : primaryTiles) {
            open.occupants = areaTiles;
        }

        tileMap.assignZone(areaTiles);
        areaTiles.addAllItems(mapObjects);
        return areaTiles;
    }

}
