/*
 * Database thread, started when it is constructed, that builds the alliance city area and hands an
 * AcAreaModel to the listener. run loads the area's flag row into an AreaBuilder for the grid,
 * tiles and flooring, then places one MapBuilding per slot: finished buildings first, then
 * upgrades and constructions from the city info, then empty plots for any AcMap still unfilled. It
 * adds the area's props, puts every tile and object into one subdivision and an AreaContext, then
 * builds and installs the model. Success or failure is posted to the listener through the engine
 * handler, and cleanup runs in every case.
 */
package jp.talveren.rpgplus.common.model.area.loading;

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
import jp.talveren.rpgplus.common.model.MapSize;
import jp.talveren.rpgplus.common.model.area.AcAreaModel;
import jp.talveren.rpgplus.common.model.database.CCMapLocation;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Prop;

import unnamed.GameState;
import unnamed.AreaBuilder;
import unnamed.AreaCharacter;
import unnamed.AreaContext;
import unnamed.GameEngine;
import unnamed.ImageUrls;
import unnamed.MapBuilding;
import unnamed.MapGrid;
import unnamed.MapObject;
import unnamed.MapPlacement;
import unnamed.MapTile;
import unnamed.PlayerAvatar;
import unnamed.ProgressTracker;
import unnamed.PropObject;
import unnamed.Subdivision;

public class AcMapAreaLoader extends DatabaseThread {
	/**
	 * Area id used both for the static Area row and for the prop query.
	 */
	public static final int AC_AREA_ID = 1101;
	/**
	 * Every slot, whether filled, upgrading or empty, gets a 6 by 6 footprint.
	 */
	public static final int AC_BUILDING_ROWS = 6;
	public static final int AC_BUILDING_COLS = 6;

	@SuppressWarnings("unused")
	public static final String TAG = AcMapAreaLoader.class.getSimpleName();
	public static final Area area = new Area(AC_AREA_ID, "Alliance City", "alliancecity", 0, 1, 1);

	/**
	 * AreaLoadListener object to notify when the area is loaded.
	 */
	public AreaLoadListener listener;

	/**
	 * Replaced with a fresh list at the start of run; createSimpleSubdivision adds all of it to
	 * the subdivision.
	 */
	public List<MapObject> allMapObjects = new ArrayList<>();
	public Vector<MapTile> floorings;
	public Vector<MapTile> mapTiles;
	public List<AreaCharacter> characters;
	public PlayerAvatar avatar;
	public MapGrid mapGrid;

	/**
	 * Chooses the id for a vacant plot: tier 0 or a null type gives 14, type "empty1" gives 12,
	 * and any other type gives 13, so tier 2 with "empty2" gives 13.
	 */
	private int getEmptySpaceAcBuildingId(int pTier, String pType) {
		int acBuildingId;
		if (pTier == 0 || pType == null) {
			acBuildingId = 14;
		} else {
			acBuildingId = "empty1".equals(pType) ? 12 : 13;
		}
		return acBuildingId;
	}

	/**
	 * Scans the city info's upgrade list for the slot, letting the first placement loop skip slots
	 * that the upgrade loop will build.
	 */
	private boolean hasUpgradeBuilding(int pAcMapId) {
		for (AcGuildUpgradeBuilding lUpgrade : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
			if (lUpgrade.ac_map_id == pAcMapId) {
				return true;
			}
		}
		return false;
	}

	public AcMapAreaLoader(AreaLoadListener pAreaLoadListener) {
		super(RPGPlusApplication.getDatabaseAgent());
		listener = pAreaLoadListener;
		// The thread starts as soon as it is built, after the listener has been set so that run
		// can report to it.
		start();
	}

	private void cleanup() {
		System.gc();
	}

	private List<AreaCharacter> getCharacters() {
		if (characters == null) {
			characters = new ArrayList<>();
		}
		return characters;
	}

	private PlayerAvatar getAvatar() {
		if (avatar == null) {
			// Created once and then reused, so the context and the model share the same avatar,
			// which starts at (10,10).
			avatar = new PlayerAvatar(null, false);

			CCMapLocation avatarStartingLocation = new CCMapLocation(10, 10);
			avatar.setLocation(avatarStartingLocation);
		}
		return avatar;
	}

	/**
	 * Returns a subdivision which manages all tiles.
	 */
	private Subdivision createSimpleSubdivision() {
		// Needs mapTiles, floorings, mapGrid and allMapObjects filled first, so it is only called
		// after all buildings and props are placed.
		Subdivision subdivision = new Subdivision();
		for (MapTile lTile : mapTiles) {
			// Tiles are detached from any earlier subdivision before being copied into this one;
			// every tile and every flooring then points back to it.
			lTile.subdivision = null;
		}
		final Vector<MapTile> subdivisionTiles = new Vector<>(mapTiles);
		subdivision.setTiles(subdivisionTiles);
		for (MapTile lTile : subdivisionTiles) {
			lTile.subdivision = subdivision;
		}
		for (MapTile lTile : floorings) {
			lTile.subdivision = subdivision;
		}
		mapGrid.addSubdivision(subdivision);
		List<MapObject> lSubdivisionObjects = allMapObjects;
		subdivision.objects.addAll(lSubdivisionObjects);
		return subdivision;
	}

	@Override
	public void run(DatabaseAdapter pAdapter) {
		try {
			ImageUrls.init();
			allMapObjects = new ArrayList<>();

			ProgressTracker lTracker = new ProgressTracker();
			AreaFlag lLocalAreaFlag = RPGPlusApplication.getCustomDatabaseTable().getAreaFlag(pAdapter, area);
			AreaBuilder lAreaBuilder = new AreaBuilder(area.mName, lLocalAreaFlag, lTracker);
			lTracker.start();

			// Builder errors are thrown here so the catch below handles them and tells the listener
			// of the failure.
			if (lAreaBuilder.hasError()) {
				throw lAreaBuilder.getError();
			}

			mapGrid = lAreaBuilder.mapGrid;
			floorings = lAreaBuilder.floorings;
			mapTiles = lAreaBuilder.tiles;
			// Background tile and camera bounds come from the builder's results before any
			// building is placed.
			GameEngine.getTileMap().setBackgroundTile(lAreaBuilder.getBackgroundTile());
			GameEngine.getCamera().setCameraBounds(lAreaBuilder);

			MapObject zarbonsMansion = null;

			// Marks slots filled by the first two loops, so the empty-plot loop fills only what
			// remains.
			Map<Integer, Boolean> hasBuilding = new HashMap<>();

			Map<Integer, AcMap> acMaps = GameState.getInstance().acMaps;
			Map<Integer, MapBuilding> mapBuildings = new HashMap<>();

			for (AcGuildBuilding building : GameState.getInstance().allianceCityInfo.buildings) {

				AcMap acMap = acMaps.get(building.ac_map_id);
				if (hasUpgradeBuilding(building.ac_map_id)) {
					// A slot with a pending upgrade is marked but not placed here; the upgrade
					// loop places it, so no slot is added twice.
					hasBuilding.put(acMap.id, true);
					continue;
				}

				Building databaseBuilding = RPGPlusApplication.getCustomDatabaseTable().getBuilding(pAdapter, building.building_id);
				MapBuilding lBuilding = new MapBuilding(databaseBuilding, acMap.x, acMap.y, acMap.direction);

				lBuilding.placement = new MapPlacement();
				CCMapLocation location = new CCMapLocation(acMap.x, acMap.y);
				lBuilding.placement.location = location;

				final int rows = AC_BUILDING_ROWS;
				final int cols = AC_BUILDING_COLS;
				lBuilding.placement.size = new MapSize(rows, cols);
				// Finished buildings are initialised with their level and as not under
				// construction.
				lBuilding.init(acMap.id, building.level, false, building.ac_building_id);
				lBuilding.name = databaseBuilding.mName;
				mapGrid.add(lBuilding);
				allMapObjects.add(lBuilding);
				mapBuildings.put(acMap.id, lBuilding);

				// The slot whose AcMap building id is 10030000 becomes zarbonsMansion, used later
				// for the area context.
				if (acMap.building_id == 10030000) {
					zarbonsMansion = lBuilding;
				}
				hasBuilding.put(acMap.id, true);
			}

			for (AcGuildUpgradeBuilding building : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
				AcMap acMap = acMaps.get(building.ac_map_id);
				final Building dbBuilding = RPGPlusApplication.getCustomDatabaseTable().getBuilding(pAdapter, building.building_id);

				MapBuilding lBuilding = new MapBuilding(dbBuilding, acMap.x, acMap.y, acMap.direction);
				lBuilding.placement = new MapPlacement();
				CCMapLocation location = new CCMapLocation(acMap.x, acMap.y);
				lBuilding.placement.location = location;

				final int rows = AC_BUILDING_ROWS;
				final int cols = AC_BUILDING_COLS;
				lBuilding.placement.size = new MapSize(rows, cols);
				// The construct flag comes from the city info, and the level is the level being
				// reached.
				lBuilding.init(acMap.id, building.ac_building_level, building.is_construct, building.ac_building_id);
				lBuilding.name = dbBuilding.mName;

				// Only upgrades show the upgrade marker; constructions keep the state set by init.
				if (!building.is_construct) {
					lBuilding.setUpgradeVisible(true);
					lBuilding.refreshIcon();
				}

				mapGrid.add(lBuilding);
				allMapObjects.add(lBuilding);
				mapBuildings.put(acMap.id, lBuilding);
				if (acMap.building_id == 10030000 && hasBuilding.containsKey(acMap.id)) {
					zarbonsMansion = lBuilding;
				}
				hasBuilding.put(acMap.id, true);
			}

			// Creates empty buildings
			for (int mapId : acMaps.keySet()) {
				if (hasBuilding.containsKey(mapId)) {
					continue;
				}

				AcMap acMap = acMaps.get(mapId);
				Building dbBuilding = RPGPlusApplication.getCustomDatabaseTable().getBuilding(pAdapter, acMap.building_id);

				MapBuilding lBuilding = new MapBuilding(dbBuilding, acMap.x, acMap.y, acMap.direction);
				lBuilding.placement = new MapPlacement();

				CCMapLocation location = new CCMapLocation(acMap.x, acMap.y);
				lBuilding.placement.location = location;

				final int rows = AC_BUILDING_ROWS;
				final int cols = AC_BUILDING_COLS;

				lBuilding.placement.size = new MapSize(rows, cols);
				lBuilding.init(acMap.id, 0, false, getEmptySpaceAcBuildingId(acMap.tier, acMap.type));

				mapBuildings.put(acMap.id, lBuilding);
				mapGrid.add(lBuilding);
				allMapObjects.add(lBuilding);
				mapBuildings.put(acMap.id, lBuilding);

			}

			List<AreaProp> lAreaProps = RPGPlusApplication.getCustomDatabaseTable().getAreaProps(pAdapter, AC_AREA_ID);
			for (AreaProp lAreaProp : lAreaProps) {
				Prop lProp = RPGPlusApplication.getCustomDatabaseTable().getProp(pAdapter, lAreaProp);
				MapPlacement lPlacement = new MapPlacement();
				lPlacement.location = new CCMapLocation(lAreaProp.mIsoX, lAreaProp.mIsoY);
				// Prop footprints are rounded from the prop's iso size, so a width of 2.5 becomes
				// 3 and 1.4 becomes 1.
				lPlacement.size = new MapSize(Math.round(lProp.mIsoWidth), Math.round(lProp.mIsoLength));
				PropObject lPropObject = new PropObject(lAreaProp, lProp);
				lPropObject.placement = lPlacement;
				mapGrid.add(lPropObject);
				allMapObjects.add(lPropObject);
			}

			AreaContext areaContext;

			// The sixth AreaContext argument is zarbonsMansion when that slot was found, otherwise
			// the avatar.
			if (zarbonsMansion == null) {
				areaContext = new AreaContext(getAvatar(), getCharacters(), createSimpleSubdivision(), mapTiles, floorings, getAvatar(), area.mName);
			} else {
				areaContext = new AreaContext(getAvatar(), getCharacters(), createSimpleSubdivision(), mapTiles, floorings, zarbonsMansion, area.mName);
			}

			// Constructing the model queues its first status sync against the city info.
			final AcAreaModel lModel = new AcAreaModel(mapGrid, allMapObjects, areaContext, getAvatar(), getCharacters(), false, mapBuildings);

			lModel.install();
			// The listener is called through the engine handler rather than on this database
			// thread.
			GameEngine.getHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onAreaLoadSuccess(lModel);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			GameEngine.getHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onAreaLoadFailure(R.string.mapview_traveling_failed_generic);
				}
			});
		} finally {
			// Requests garbage collection after every run, whether it succeeded or failed.
			cleanup();
		}
	}
}
