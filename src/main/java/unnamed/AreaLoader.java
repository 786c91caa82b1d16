/*
 * Builds a playable map layer for one area on a database thread. It waits for the map task to
 * produce the tile grid, then turns the area's database rows for buildings, props and active NPCs
 * into sprites carrying their job, requirement and loot data, and waits until the avatar and each
 * NPC sprite signal completion. Next it splits the grid into map zones, either read from a stored
 * subdivision XML through SubdivisionParser or computed by buildSubdivisions, and writes freshly
 * computed zones back to that path. The fields are scratch state that load fills and that the
 * parser, the zone builder, findTarget and placeNpcs read, so those helpers only work after load
 * has set grid, buildings and props. Results reach the AreaLoadListener through the game's handler
 * service, and releaseResources drops the scratch state after every attempt.
 */
package unnamed;

import android.graphics.PointF;
import android.util.Pair;

import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseThread;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.common.callbacks.AssetParser;
import jp.talveren.rpgplus.common.model.database.LootCloud;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaBuilding;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;
import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.Boss;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.JobReq;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.data.databaserow.LootGroup;
import jp.talveren.rpgplus.data.databaserow.LootGroupLocation;
import jp.talveren.rpgplus.data.databaserow.Npc;
import jp.talveren.rpgplus.data.databaserow.NpcOutfit;
import jp.talveren.rpgplus.data.databaserow.Prop;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AreaLoader extends DatabaseThread {
    private static final String TAG = AreaLoader.class.getSimpleName();

	/**
	 * Receives exactly one success or failure callback per foreground load, always through a
	 * Runnable posted to the handler service.
	 */
	final AreaLoadListener listener;
	
	/**
	 * Together with targetId and instanceId, selects which building or NPC findTarget returns as
	 * the initial focus; a null or unknown type falls back to the avatar.
	 */
	private final String loadType;
	private final int targetId;
	private final int instanceId;
	private AvatarCharacter rootSprite;
	private GridPoint startPosition;
	
	/**
	 * Tile list from the map task, passed unchanged to HoodAreaView.
	 */
	private List<MapTile> spawnTiles;
	
	private Area area;
	private List<MapObject> sprites = new ArrayList<MapObject>();
	/**
	 * Buildings and props are kept apart from sprites because only they take part in subdivision
	 * building and in matching zones read from the file.
	 */
	private List<AreaBuildingSprite> buildings = new Vector<AreaBuildingSprite>();
	private List<AreaPropSprite> props = new Vector<AreaPropSprite>();
	private List<NpcCharacter> npcs = new Vector<NpcCharacter>();
	private List<JobRewardEntry> masteryRewards = new ArrayList<JobRewardEntry>();
	private TileGrid grid;
	/**
	 * True once zones were computed here rather than read from the stored file; load then saves
	 * the new layout. Both load and SubdivisionParser set it.
	 */
	private boolean rebuildSubdivisions;
	/**
	 * Package-visible so the inner SubdivisionParser can replace it with the zones it parses or
	 * rebuilds.
	 */
	List<MapZone> subdivisions = new ArrayList<MapZone>();
	/**
	 * Tiles from the map task that buildSubdivisions packs into rectangular zones once building
	 * and prop footprints have claimed their tiles.
	 */
	private List<MapTile> freeTiles;
	
	/**
	 * All fields are assigned before start() is called, so the loader thread never sees a
	 * half-built object. With blocking true nothing starts and the caller must invoke load itself.
	 */
	public AreaLoader(Area area, AreaLoadListener listener, String loadType, int targetId,
			int instanceId, boolean blocking) {
		super(RPGPlusApplication.getDatabaseAgent());
		this.area = area;
		this.listener = listener;
		this.loadType = loadType;
		this.targetId = targetId;
		this.instanceId = instanceId;
		if (!blocking) {
			start();
		}
	}
	
	/**
	 * Runs in load's finally block, so it executes after success and failure alike. Afterwards
	 * area is null, so a loader handles one load only. Only buildings and props are emptied; the
	 * other lists, which were handed to HoodAreaView and MapLayer, are just dereferenced here.
	 */
	private void releaseResources() {
		area = null;
		sprites = null;
		spawnTiles = null;
		if(buildings != null){
			buildings.clear();
			buildings = null;
		}
		if(props != null){
			props.clear();
			props = null;
		}
		masteryRewards = null;
		rootSprite = null;
		startPosition= null;
		npcs = null;
		grid = null;
		subdivisions = null;
		System.gc();
	}

	
	/**
	 * Converts the XML of subdivisions into map zones.
	 */
	final class SubdivisionParser implements AssetParser<Object>{
		private SubdivisionParser() {
		}

		/**
		 * Reads a key/integer XML layout. Each <key> sets the current key, and each <integer> that
		 * follows a subdivision_record key is appended to entries. Grid, buildings and props must
		 * already be filled, because the zones are mapped onto the grid and matched against those
		 * objects.
		 */
		@Override
		public final Object parse(String path, InputStream stream) throws Exception {
			final List<String> types = new Vector<String>();
			final List<Integer> entries = new Vector<Integer>();
			
			// A snapshot of buildings followed by props, used to place each object into the zone
			// whose top-left corner matches its position.
			final List<MapObject> objects = new Vector<MapObject>();
			objects.addAll(buildings);
			objects.addAll(props);
			
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				XmlPullParser p = factory.newPullParser();
				p.setInput(stream, null);
				int event = p.getEventType();
				String lastKey = null;
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
						case XmlPullParser.START_DOCUMENT:{
							break;
						}
						case XmlPullParser.START_TAG:{
							String name = p.getName();
							// Record keys other than subdivision_record and area_record are
							// gathered into types; integers are kept only while the last key was
							// subdivision_record.
							if (name.equals("key")) {
								lastKey = p.nextText();
								if (!lastKey.equals("subdivision_record") && !lastKey.equals("area_record")) {
									types.add(lastKey);
								}
							} else if (name.equals("integer")){
								if (lastKey.equals("subdivision_record")) {
									entries.add(NumberParser.parseIntOrDefault(p.nextText(), 0));
								}
							}
						}
					}
					event = p.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}
		
			int i = 0;
			int zoneId = 0;
			subdivisions = new Vector<MapZone>();
			// Entries are read four at a time as left, top, right and bottom, all inclusive. For
			// [2,3,4,5] the zone covers x 2..4 and y 3..5, nine tiles, minus any the grid returns
			// as null. A count that is not a multiple of four makes entries.get throw, and that
			// exception leaves parse.
			for (i = 0; i < entries.size(); i += 4) {
				final MapZone zone = new MapZone();
				subdivisions.add(zone);
				zone.id = zoneId++;

				final Vector<MapTile> zoneTiles = new Vector<MapTile>();
				final Integer left = entries.get(i);
				final Integer top = entries.get(i+1);
				final Integer right = entries.get(i + 2);
				final Integer bottom = entries.get(i + 3);
				
				// Columns form the outer loop and rows the inner one. Zone ids run from 0 in file
				// order.
				for (Integer xx = left; xx <= right; ++xx) {
					for (Integer yy = top; yy <= bottom; ++yy) {
						GridPoint point = new GridPoint(xx, yy);
						MapTile tile = grid.getTileAt(point);
						if (tile != null) {
							zoneTiles.add(tile);
						}
					}
				}

				zone.updateBounds(zoneTiles);
				
				for (MapTile t : zoneTiles)
				{
					t.occupants = zone;
				}
				// An object joins a zone only when its position equals the zone's exact top-left
				// corner. Objects anchored elsewhere join no zone here.
				for (MapObject s : objects) {
					if (s.info.position.x == left && s.info.position.y == top) {
						zone.addItemIfAbsent(s);
					}
				}
			}

			// The file is accepted only if every grid cell has a tile and every tile has a zone.
			// The first gap stops the scan and forces a rebuild.
			boolean rebuildSubdivisions = false;
			outerloop: for (int y = 0; y < grid.height; ++y) {
				for (int x = 0; x < grid.width; ++x) {
					MapTile tile = grid.getTileAt(x, y);
					if (tile == null) {
						rebuildSubdivisions = true;
						break outerloop;
					}
					if (tile.occupants == null) {
						rebuildSubdivisions = true;
						break outerloop;
					}

				}
			}

			// All zone links set from the file are cleared before rebuilding, because
			// buildSubdivisions treats only tiles with null occupants as unassigned.
			if (rebuildSubdivisions) {

				subdivisions.clear();

				for (int y = 0; y < grid.height; ++y) {
					for (int x = 0; x < grid.width; ++x) {
						MapTile tile = grid.getTileAt(x, y);
						if (tile != null) {
							tile.occupants = null;
						}
					}
				}

				subdivisions = buildSubdivisions();

				// Sets the outer field, not the local of the same name, so load saves the rebuilt
				// layout.
				AreaLoader.this.rebuildSubdivisions = true;
			}
			return new Object();
		}

		@Override
		public final boolean resultCacheable() {
			return false;
		}

		@Override
		public final Class type() {
			return Object.class;
		}
	}

	/**
	 * With no job, the cloud is built over a null group list. Otherwise each loot-group location
	 * of the job becomes a group, and each loot in that group is added paired with its item row.
	 * Groups the table cannot find are skipped.
	 */
	private static LootCloud buildLootCloud(DatabaseAdapter databaseAdapter, Job job) {
		final WeightedLootCloud lootCloud;
		if (job == null) {
			lootCloud = new WeightedLootCloud(null);
		}
		else {
			final List<LootGroupLocation> lootGroupLocations = RPGPlusApplication.getCustomDatabaseTable().getLootGroupLocationsBySourceId(databaseAdapter, job.mId);
			final List<LootGroup> lootGroups = new ArrayList<LootGroup>();
			// The group list is handed to the cloud first and filled while the locations are read.
			lootCloud = new WeightedLootCloud(lootGroups);
			if (lootGroupLocations != null && !lootGroupLocations.isEmpty()) {
				for (LootGroupLocation lootGroupLocation : lootGroupLocations) {
					final LootGroup lootGroup = RPGPlusApplication.getCustomDatabaseTable().getLootGroup(databaseAdapter, lootGroupLocation.mLootGroupId);
					if (lootGroup != null) {
						lootGroups.add(lootGroup);
						final List<Loot> loots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupId(databaseAdapter, lootGroup.mId);
						if (loots != null) {
							for (Loot loot : loots) {
								lootCloud.add(new Pair<Loot, Item>(loot, RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, loot.mLootId)));
							}
						}
					}
				}
			}
		}
		return lootCloud;
	}

	/**
	 * Works in two passes. Each building or prop inside the grid first gets its own zone covering
	 * its footprint. The remaining free tiles are then packed greedily into rectangles. Zone ids
	 * are shared across both passes and run from 0, and the list is topologically sorted before it
	 * is returned.
	 */
	private Vector<MapZone> buildSubdivisions() {
		final Vector<MapZone> subdivisions = new Vector<MapZone>();
		final Vector<MapObject> objects = new Vector<MapObject>();
		objects.addAll(buildings);
		objects.addAll(props);
		int id = 0;
		for (MapObject sprite : objects) {
			if (sprite instanceof AreaBuildingSprite) {
				AreaBuildingSprite building = (AreaBuildingSprite) sprite;
				// An object whose iso position is negative or beyond the grid size gets no zone.
				// The limit is inclusive, so a position equal to width or height still passes.
				if (building.isoX < 0 || building.isoY < 0 || 
						building.isoX > grid.width || building.isoY > grid.height) {
					continue;
				}
			} else if (sprite instanceof AreaPropSprite){
				AreaPropSprite prop = (AreaPropSprite) sprite;
				if (prop.isoX < 0 || prop.isoY < 0 || 
						prop.isoX > grid.width || prop.isoY > grid.height) {
					continue;
				}
			}
			MapZone subdivision = new MapZone();
			subdivision.id = id++;

			// Each footprint tile is claimed by this zone. A tile under two overlapping objects
			// ends up with the later one.
			List<MapTile> subdividedTiles = getOccupiedTiles(sprite);
			for (MapTile tile : subdividedTiles) {
				tile.occupants = subdivision;
			}
			// With width set in load as tiles × HALF_GRID_SIZE, right is the last tile column: at
			// x=4 with a 3-tile width, 4 + 3 − 1 = 6. Bottom is worked out the same way from
			// height.
			subdivision.left = sprite.info.position.x;
			subdivision.top = sprite.info.position.y;
			subdivision.right = (int) (sprite.info.position.x
					+ sprite.width
					/ ScreenCoords.HALF_GRID_SIZE.intValue() - 1.0F);
			subdivision.bottom = (int) (sprite.info.position.y
					+ sprite.height
					/ ScreenCoords.HALF_GRID_SIZE.intValue() - 1.0F);
			subdivision.updateBounds(subdividedTiles);
			subdivisions.add(subdivision);
			subdivision.addItemIfAbsent(sprite);

		}
		// Only free tiles that no footprint claimed in the first pass go into packing.
		final Vector<MapTile> unassignedTiles = new Vector<MapTile>();
		for (MapTile m : freeTiles) {
			if (m.occupants == null) {
				unassignedTiles.add(m);
			}
		}
		// Each pass removes at least the base tile, so the loop ends once every unassigned tile
		// has joined a group.
		while (unassignedTiles.size() > 0) {
			/* Find the tile with the smallest x and y coordinates */
			MapTile baseTile = null;
			int left = 999999;
			int top = 999999;
			// A tile replaces the base only if its x is strictly smaller and its y is not larger.
			// With tiles (3,1) then (2,4), (3,1) stays as the base because 4 > 1.
			for (MapTile m : unassignedTiles) {
				if (m.gridPosition.x < left && m.gridPosition.y <= top) {
					left = m.gridPosition.x;
					top = m.gridPosition.y;
					baseTile = m;
				}
			}
			unassignedTiles.remove(baseTile);

			boolean testExpansion = true;
			boolean test = true;
			int right = left;
			int bottom = top;
			Vector<MapTile> grouping = new Vector<MapTile>();
			grouping.add(baseTile);

			/* Try to extend right and down until it fails */
			MapZone group = new MapZone();
			group.id = id++;
			// Widening by one column and deepening by one row alternate, and each direction stops
			// at its first blocked step or at the grid edge. From (0,0) on a free 3×2 grid, the
			// steps give x=1, then y=1, then x=2, and the group covers x 0..2 and y 0..1.
			while (testExpansion || test) {
				if (testExpansion) {
					if ((right + 1) < grid.width) {
						right += 1;
						Vector<MapTile> toAdd = new Vector<MapTile>();
						// Null tiles are skipped and do not block. A tile that is already zoned or
						// owned rolls the column back, and the tiles gathered for it are dropped.
						for (int y = top; y <= bottom; ++y) {
							MapTile potential = grid.getTileAt(right, y);
							if (potential != null) {
								if (potential.occupants == null
										&& potential.owner == null) {
										toAdd.add(potential);
								} else {
									// The column is rolled back once and the scan of the
									// remaining rows stops at the first blocked tile.
									right -= 1;
									testExpansion = false;
									break;
								}
							}
						}
						// A column is committed only if no tile in it blocked. Its tiles then
						// leave the unassigned pool so no later group takes them.
						if (testExpansion) {
							for (MapTile m : toAdd) {
								unassignedTiles.remove(m);
							}
							grouping.addAll(toAdd);
						}
					} else {
						testExpansion = false;
					}
				}
				// Same as the column step, but tests the new bottom row across the current
				// left..right span.
				if (test) {
					if ((bottom + 1) < grid.height) {
						bottom += 1;
						Vector<MapTile> toAdd = new Vector<MapTile>();
						for (int x = left; x <= right; ++x) {
							MapTile m = grid.getTileAt(x, bottom);
							if (m != null) {
								if (m.occupants == null
										&& m.owner == null) {
										toAdd.add(m);
								} else {
									bottom -= 1;
									test = false;
									break;
								}
							}
						}
						if (test) {
							for (MapTile m : toAdd) {
								unassignedTiles.remove(m);
							}
							grouping.addAll(toAdd);
						}
					} else {
						test = false;
					}
				}
			}

			// Tiles are linked to the group only after expansion ends, so the occupancy checks
			// during expansion see only tiles zoned in earlier passes.
			for (MapTile m : grouping) {
				m.occupants = group;
			}

			group.updateBounds(grouping);

			subdivisions.add(group);
			// Assigned after updateBounds, so these four fields end as the expanded rectangle.
			group.left = left;
			group.top = top;
			group.right = right;
			group.bottom = bottom;
		}
		MapZone.topologicalSort(subdivisions);
		return subdivisions;
	}

	/**
	 * Needs sprites, npcs and rootSprite to be filled. A building matches when both its building
	 * id and instance id agree. An NPC matches on npcId alone, and the first match wins.
	 */
	private MapObject findTarget() {
		MapObject target = null;
		if (loadType != null) {
			if ("building".equals(loadType)) {
				for (MapObject sprite : sprites) {
					if (sprite instanceof AreaBuildingSprite) {
						AreaBuildingSprite building = (AreaBuildingSprite) sprite;
						if (targetId == building.buildingId.intValue() &&
								instanceId == building.id) {
							target = sprite;
							break;
						}
					}
				}
			} else if ("NPC".equals(loadType)) {
				for (NpcCharacter npc : npcs) {
					if (npc.npcId == targetId) {
						target = npc;
						break;
					}
				}
			}
		}
		if (target == null) {
			target = rootSprite;
		}
		return target;
	}

	/**
	 * Item rewards carry the looked-up item row; every other reward type is stored without one.
	 */
	private void loadMasteryRewards(DatabaseAdapter databaseAdapter, final Area area) {
		for (AreaMasteryReward areaMasteryReward : RPGPlusApplication.getCustomDatabaseTable().getAreaMasteryRewards(databaseAdapter, area)) {
			if ("item".equals(areaMasteryReward.mRewardType)) {
				Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, areaMasteryReward.mItemRewardId);
				masteryRewards.add(new JobRewardEntry(areaMasteryReward, item));
			}
			else {
				masteryRewards.add(new JobRewardEntry(areaMasteryReward));
			}
		}
	}
	
	private void reportLoadFailure(Exception e) {
		final int message;
		// SocketException is a subclass of IOException, so it must be tested first or network
		// failures would be reported as storage failures.
		if (e instanceof SocketException) {
			message = R.string.mapview_traveling_failed_network;
		} else if (e instanceof IOException) {
			message = R.string.mapview_traveling_failed_storage;
		} else {
			message = R.string.mapview_traveling_failed_generic;
		}
		
		// Posted through the handler service so the listener is not called on the loader thread.
		Game.getHandlerService().post(new Runnable() {
            @Override
            public final void run() {
                listener.onAreaLoadFailure(message);
            }
        });
	}
	
	/**
	 * Run only on the foreground path, after the layer is current. NPCs are placed first, and then
	 * each one is added to the zone of its tile.
	 */
	private void placeNpcs() {
		for (NpcCharacter npc : npcs) {
			GridPoint randomPoint = new GridPoint(0, 0);

			boolean foundPoint = false;

			int safety = 0;
			// Up to 25 random tries. nextInt(n − 1) + 1 gives 1..n−1, so row and column 0 are
			// never chosen at random.
			while (safety < 25)
			{
				randomPoint.y = Game.getRandom().nextInt(grid.height - 1) + 1;
				randomPoint.x = Game.getRandom().nextInt(grid.width - 1) + 1;
				if (grid.isFree(randomPoint) && randomPoint.x < grid.width
						&& randomPoint.y < grid.height) {
					foundPoint = true;
					break;
				}
				++safety;
			}

			// Fallback scan goes column by column from (0,0) and stops at the first free tile. If
			// none is free, x ends equal to grid.width.
			if (!foundPoint) {
				randomPoint.x = 0;
				while (randomPoint.x < grid.width) {
					randomPoint.y = 0;
					while (randomPoint.y < grid.height
							&& !grid.isFree(randomPoint)) {
						randomPoint.y += 1;
					}
					if (grid.isFree(randomPoint)) {
						break;
					}
					randomPoint.x += 1;
				}
			}
			if (TutorialManager.getInstance().active && npc.isSpecialNpc())
			{
				// During the tutorial, the special NPC is placed at a fixed tile and
				// walk south instead of wandering.
				randomPoint = new GridPoint(10, 35);
				npc.suppressHover = true;
			}
			// Converts grid to screen space the same way as for the avatar in load: row and column
			// are scaled by HALF_GRID_SIZE, negated, and passed y first.
			PointF pos = ScreenCoords.isoToCartesian(-(randomPoint.y * ScreenCoords.HALF_GRID_SIZE.intValue()), -(randomPoint.x * ScreenCoords.HALF_GRID_SIZE.intValue()), 0.0F);
			npc.posX = pos.x;
			npc.posY = pos.y;
			npc.info.position = randomPoint;
			if (TutorialManager.getInstance().active && npc.isSpecialNpc())
			{
				npc.walkInDirection(CompassDirection.SOUTH, randomPoint, true);
				npc.animation.startAnimation();
			}
			else
			{
				npc.chooseWanderStep(grid, true);
			}
		}
		for (NpcCharacter npc : npcs) {
			MapTile placed = grid.getTileAt(npc.info.position);
			// An NPC standing on a tile with no zone means the stored layout does not cover the
			// grid, so the cached subdivision file for this area is cleared.
			if (placed.occupants == null) {
				String subdivisionPath = ImagePaths.subdivisionPath(area.mName
						.replace(" ", ""));
				CacheFiles.clearCache(RPGPlusApplication.getAppContext(),
						subdivisionPath);
			} else {
				placed.occupants.addItemIfAbsent(npc);
			}
		}
	}
	
	
    /**
     * The asynchronous counterpart to <code>load</code>.
     */
    @Override
    public void run(DatabaseAdapter databaseAdapter) {
        // Background is false here, so a threaded load makes the layer current and reports success
        // itself.
        load(databaseAdapter, false);
    }
	
	/**
	 * Lists the grid tiles under a building or prop footprint, starting at its iso position. Any
	 * other object type yields an empty list. Tiles the grid returns as null are left out.
	 */
	private List<MapTile> getOccupiedTiles(MapObject sprite) {
		List<MapTile> tiles = new ArrayList<MapTile>();
		int startX = 0, startY = 0;
		int width = 0, length = 0;
		if (sprite instanceof AreaBuildingSprite) {
			AreaBuildingSprite building = (AreaBuildingSprite) sprite;
			startX = (int) building.isoX;
			startY = (int) building.isoY;
			// NE and SW swap the footprint axes. With mIsoWidth 2 and mIsoLength 3, NE covers 3
			// columns and 2 rows, while other directions cover 2 columns and 3 rows.
			if ("NE".equals(building.isoDirection) || "SW".equals(building.isoDirection)) {
				width = building.building.mIsoLength;
				length = building.building.mIsoWidth;
			} else {
				width = building.building.mIsoWidth;
				length = building.building.mIsoLength;
			}
		} else if (sprite instanceof AreaPropSprite) {
			AreaPropSprite prop = (AreaPropSprite) sprite;
			startX = (int) prop.isoX;
			startY = (int) prop.isoY;
			if ("NE".equals(prop.isoDirection) || "SW".equals(prop.isoDirection)) {
				width = (int) prop.prop.mIsoLength;
				length = (int) prop.prop.mIsoWidth;
			} else {
				width = (int) prop.prop.mIsoWidth;
				length = (int) prop.prop.mIsoLength;
			}
		}
		else {
			return tiles;
		}
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < length; ++y) {
				MapTile tile = grid.getTileAt(startX + x, startY + y);
				if (tile != null) {
					tiles.add(tile);
				}
			}
		}
		return tiles;
	}

	private static void logMissingJob(int targetId, String targetName) {
		final StringBuilder builder = new StringBuilder();
		builder.append("Missing job:\n");
		builder.append("\ttargetId: ").append(targetId).append('\n');
		builder.append("\tFor: ").append(targetName).append('\n');
		builder.append("\tDefaulting to no job requirements and no loot drops.");

	}

    /**
     * Order matters: grid, then objects, then sprite completion, then zones, then avatar
     * placement, then view and layer. The zone steps need the grid and objects, and findTarget
     * needs every sprite. In background mode the success path neither makes the layer current nor
     * calls the listener; it only posts an increasing series of pipeline ids.
     */
    public final void load(DatabaseAdapter databaseAdapter, boolean background){
		try {
			ImagePaths.trimAnimationCache();
			/* Load the Map Data into memory */
			WaitableCallback callback = new WaitableCallback();
			// The map task is built with the callback, and await blocks this thread until the
			// callback signals that the task is done.
			AreaFlag areaFlag = RPGPlusApplication.getCustomDatabaseTable().getAreaFlag(databaseAdapter, area);
			MapLoaderTask loaderTask = new MapLoaderTask(area.mName, areaFlag, callback);
			callback.await();

			// A task error is reported and the method returns. The finally block still releases
			// resources.
			if (loaderTask.hasError()) {
				reportLoadFailure(loaderTask.takeError());
				return;
			}
			if(background){
				EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineId(10));
			}
			
			// Everything later in load reads the grid and tile lists taken here from the task.
			this.grid = loaderTask.grid;
			this.freeTiles = loaderTask.cellTiles;
			this.spawnTiles = loaderTask.tiles;
			this.startPosition = loaderTask.avatarPosition;
			
			/* Start loading from the database in memory */

			for (AreaBuilding areaBuilding : RPGPlusApplication.getCustomDatabaseTable().getAreaBuildings(databaseAdapter, area)) {
				
				Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(databaseAdapter, areaBuilding.mBuildingId);
				
				if(building != null){
					// A building's job is found by the area-building id with target type
					// "building". A job id of 0 is still used for the requirement lookup.
					final Job job = RPGPlusApplication.getCustomDatabaseTable().getJobByTargetIdAndTargetType(databaseAdapter, areaBuilding.mId, "building");
					
					int jobId = job.mId;
					if (jobId == 0) {
						logMissingJob(areaBuilding.mId, building.mName);
					}
					
					final List<JobReq> jobReqs = RPGPlusApplication.getCustomDatabaseTable().getJobReqs(databaseAdapter, jobId);
	
					// Maps each job requirement to its local item row for the JobInfo.
					Map<JobReq, RewardItem> reqMap = new HashMap<JobReq, RewardItem>();
					for (JobReq jobReq : jobReqs) {
						reqMap.put(jobReq, RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, jobReq.mItemId));
					}
					
					final LootCloud lootCloud = buildLootCloud(databaseAdapter, job);
					final Boss boss = RPGPlusApplication.getCustomDatabaseTable().getBoss(databaseAdapter, job.mBossId);
					final AnimationMap animationMap = RPGPlusApplication.getCustomDatabaseTable().getAnimationMap(databaseAdapter, job.mAnimationType);
					final Area assignedArea = RPGPlusApplication.getCustomDatabaseTable().getArea(databaseAdapter, job.mAreaId);
					
					JobInfo jobInfo = new JobInfo(job, 
							reqMap, 
							lootCloud, 
							boss, 
							animationMap, 
							assignedArea);
					
					AreaBuildingSprite areaBuildingSprite = new AreaBuildingSprite(areaBuilding, building, jobInfo);
	
					buildings.add(areaBuildingSprite);

					// Pixel size is tile count × HALF_GRID_SIZE, and NE/SW swap the axes. For
					// width 2 and length 3 facing NE, width becomes 3 × HALF, height 2 × HALF, and
					// info.size becomes (3,2).
					if(areaBuildingSprite.isoDirection.equals("NE") || areaBuildingSprite.isoDirection.equals("SW")){
						areaBuildingSprite.height = areaBuildingSprite.building.mIsoWidth*ScreenCoords.HALF_GRID_SIZE.intValue();
						areaBuildingSprite.width = areaBuildingSprite.building.mIsoLength*ScreenCoords.HALF_GRID_SIZE.intValue();
						
						areaBuildingSprite.info.size = new Size(areaBuildingSprite.building.mIsoLength, areaBuildingSprite.building.mIsoWidth);
					}
					else{
						areaBuildingSprite.height = areaBuildingSprite.building.mIsoLength*ScreenCoords.HALF_GRID_SIZE.intValue();
						areaBuildingSprite.width = areaBuildingSprite.building.mIsoWidth*ScreenCoords.HALF_GRID_SIZE.intValue();
						areaBuildingSprite.info.size = new Size(areaBuildingSprite.building.mIsoWidth, areaBuildingSprite.building.mIsoLength);
					}
					// The footprint is recorded in the grid before any zone work, which depends on
					// knowing which tiles are taken.
					grid.markOccupied(areaBuildingSprite);
				}
			}
			// Props follow the same steps as buildings but carry no job data.
			for (AreaProp areaProp : RPGPlusApplication.getCustomDatabaseTable().getAreaProps(databaseAdapter, area)) {
				Prop prop = RPGPlusApplication.getCustomDatabaseTable().getProp(databaseAdapter, areaProp);
				if(prop != null){
					
					AreaPropSprite ts = new AreaPropSprite(areaProp, prop);
					props.add(ts);
					if(ts.isoDirection.equals("NE") || ts.isoDirection.equals("SW")){
						ts.height = ts.prop.mIsoWidth*ScreenCoords.HALF_GRID_SIZE.intValue();
						ts.width = ts.prop.mIsoLength*ScreenCoords.HALF_GRID_SIZE.intValue();
					}
					else{
						ts.height = ts.prop.mIsoLength*ScreenCoords.HALF_GRID_SIZE.intValue();
						ts.width = ts.prop.mIsoWidth*ScreenCoords.HALF_GRID_SIZE.intValue();
					}
					ts.info.size = new Size((int) ts.prop.mIsoWidth, (int) ts.prop.mIsoLength);
					
					grid.markOccupied(ts);
				}
			}

			//bring in objects
			sprites.addAll(buildings);
			sprites.addAll(props);
			
			// Only NPCs whose start date and duration the store reports as active are built.
			final List<Npc> activeNpcs = new ArrayList<Npc>();
			for (Npc npc : RPGPlusApplication.getCustomDatabaseTable().getNpcs(databaseAdapter, area.mId)) {
				if (Game.getStore().isActive(npc.mStartDate, npc.mDuration)) {
					activeNpcs.add(npc);
				}
			}
			if(background){
				EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineId(20));
			}
			/* 
			 * The callback tracks completion for the avatar and each npc.
			 */
			final WaitableCallback completionCallback = new WaitableCallback(1 + activeNpcs.size());
			System.currentTimeMillis();
			for (Npc npc : activeNpcs) {
				Job job = RPGPlusApplication.getCustomDatabaseTable().getJobByTargetIdAndTargetType(databaseAdapter, npc.mId, "NPC");
				int jobId = job.mId;
				if (job.mId == 0) {
					logMissingJob(npc.mId, npc.mName);
				}
				
				final List<JobReq> jobReqs = RPGPlusApplication.getCustomDatabaseTable().getJobReqs(databaseAdapter, jobId);
				
				final LootCloud lootCloud = buildLootCloud(databaseAdapter, job);

				Map<JobReq, RewardItem> reqMap = new HashMap<JobReq, RewardItem>();
				for (JobReq jobReq : jobReqs) {
					reqMap.put(jobReq, RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, jobReq.mItemId));
				}
				
				NpcOutfit npcOutfit = RPGPlusApplication.getCustomDatabaseTable().getNpcOutfit(databaseAdapter, npc.mNpcOutfitId);

				// The NPC outfit row is copied into a PlayerOutfit so OutfitUtils can resolve it
				// the same way it does for players.
				PlayerOutfit playerOutfit = new PlayerOutfit();
				playerOutfit.mGender = npcOutfit.mGender;
				playerOutfit.mBody = npcOutfit.mBody;
				playerOutfit.mHair = npcOutfit.mHair;
				playerOutfit.mTop = npcOutfit.mTop;
				playerOutfit.mBottom = npcOutfit.mBottom;
				LocalPlayerOutfit outfit = OutfitUtils.getOutfit(databaseAdapter, playerOutfit);

				final Boss boss = RPGPlusApplication.getCustomDatabaseTable().getBoss(databaseAdapter, job.mBossId);
				final AnimationMap animationMap = RPGPlusApplication.getCustomDatabaseTable().getAnimationMap(databaseAdapter, job.mAnimationType);
				final Area assignedArea = RPGPlusApplication.getCustomDatabaseTable().getArea(databaseAdapter, job.mAreaId);
				
				JobInfo jobInfo = new JobInfo(job, 
						reqMap, 
						lootCloud, 
						boss, 
						animationMap, 
						assignedArea);
				
				NpcCharacter npcChar = new NpcCharacter(npc, outfit, jobInfo, animationMap, completionCallback);
				npcs.add(npcChar);
				sprites.add(npcChar);
			}
			if(background){
				EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineId(40));
			}
			// Created last, so the completion wait below covers the avatar as well.
			rootSprite = new AvatarCharacter(completionCallback, true);

			// wait for all sprites to finish loading
			completionCallback.await();
			if(background){
				EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineId(60));
			}

			String areaName = area.mName;
			// Spaces are removed from the area name to build the stored subdivision path; the same
			// path is cleared in placeNpcs and written below.
			final String subdivisionPath = ImagePaths.subdivisionPath(area.mName.replace(" ", ""));
			boolean loadedSubdivisions = false;
			if(Game.getAssetStore().contains(subdivisionPath)){
				//load subdivisions
				
				try{
					List<MapObject> objects = new ArrayList<MapObject>();
					objects.addAll(buildings);
					objects.addAll(props);
					
					// The parser fills subdivisions and may rebuild them itself. Reaching the next
					// line counts as loaded even if the parser fell back to buildSubdivisions.
					Game.getAssetStore().getAsset(subdivisionPath, new SubdivisionParser());
					loadedSubdivisions = true;
				}
				catch(Exception e){
					// Zone links the parser set before failing are cleared, so the builder finds those tiles free.
					for (int y = 0; y < grid.height; ++y) {
						for (int x = 0; x < grid.width; ++x) {
							MapTile tile = grid.getTileAt(x, y);
							if (tile != null) {
								tile.occupants = null;
							}
						}
					}
				}
			}
			// Taken when no stored file exists or parsing threw. Zones are computed from scratch
			// and flagged to be saved.
			if(!loadedSubdivisions){
				//failed, so build
				rebuildSubdivisions = true;
				subdivisions = buildSubdivisions();
			}

			// The avatar starts at the map task's avatar position, converted to screen space like
			// the NPCs.
			GridPoint randomPoint = startPosition;

			PointF pos = ScreenCoords.isoToCartesian(-(randomPoint.y * ScreenCoords.HALF_GRID_SIZE.intValue()), -(randomPoint.x * ScreenCoords.HALF_GRID_SIZE.intValue()), 0.0F);
			rootSprite.posX = pos.x;
			rootSprite.posY = pos.y;

			rootSprite.info.position = randomPoint;
			// The avatar joins the zone of its start tile only when that tile has one.
			MapTile t = grid.getTileAt(rootSprite.info.position);
			if (t.occupants != null) {
				t.occupants.addItemIfAbsent(rootSprite);
			}
		    loadMasteryRewards(databaseAdapter, area);
			// findTarget runs here, after all sprites and the avatar exist.
			HoodAreaView view = new HoodAreaView(rootSprite, npcs, subdivisions, freeTiles, spawnTiles, findTarget(), area.mName);
			MapLayer layer = new MapLayer(grid, sprites, view, rootSprite, npcs, masteryRewards);
			// Saves the zone layout built by the view so the next load of this area can parse it.
			if (rebuildSubdivisions) {
				final String path = ImagePaths.subdivisionPath(area.mName.replace(" ", ""));
				Game.getAssetStore().storeTextNow(path, view.buildSaveXml());
			}
			if(background){
				EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineId(80));
			}

			
			//everything is loaded already we just post that we can enter
			if(background == false) {
				// The layer is made current before NPC placement, arrow updates and bounds
				// setting, and the success callback is posted last.
				layer.makeCurrent();

				placeNpcs();
				HoodManager.getInstance().area.refreshMasteryArrows();
				CcGoal.updateGoalArrows();
				Game.getCacheHolder().setBoundsFromMap(grid);
				Game.getHandlerService().post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onAreaLoadSuccess(layer);
                    }
                });
			}
		} catch (Exception e) {
			// Any exception on the way is logged with the area name and turned into a failure
			// message for the listener.
			Logger3.error("", "PVEAreaLoader failed for area: " + area.mName, e);
			reportLoadFailure(e);
		} finally {
			// Releases the scratch state whether the load succeeded, failed or returned early. In
			// background mode the final pipeline id follows.
			releaseResources();
			if (background) {
				EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineId(100));
			}
		}
	}
}
