/*
 * Builds a hood map layer (grid, building and prop sprites, render sorter, avatar and NPCs) from a
 * PlayerDataBundle. The public two-argument constructor reuses an existing MapLayer and builds
 * synchronously on the caller's thread without starting the thread; the other constructors start
 * the worker, whose run queries the database, assembles a MapLayer and posts success or failure to
 * the listener through the handler service. Subclasses add NPCs through loadExtra, which run calls
 * after the avatar exists and before NPCs are added to the objects list and placed. release runs
 * in run's finally block and nulls the working state, so a started loader produces one area only.
 */
package unnamed;

import android.graphics.PointF;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseThread;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerProp;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Prop;

/** A background thread for database queries that build the hood. */
public class HoodAreaLoader extends DatabaseThread {
    
  /**
   * Left null by the synchronous constructor, whose path never notifies a listener.
   */
  protected final AreaLoadListener listener;

  protected final String mode;
  protected final int targetId;

  protected Object extraData;
  protected MapLayer sourceData;

  protected List <MapObject> objects = new ArrayList<MapObject>();
  protected List <NpcCharacter> npcs;
  protected AvatarCharacter playerSprite;
  protected MapZone renderQueue;
  protected PlayerDataBundle areaInfo;

  /**
   * Set when a building or prop row is missing from the database; the flag is passed on to the
   * MapLayer.
   */
  protected volatile boolean hasMissingBuildings = false;

  protected TileGrid grid;

  /**
   * Tiles that define the sorter's bounds in rebuildSorter.
   */
  protected List<MapTile> primaryBlocks;

  /**
   * Tiles that are pointed at the sorter without affecting its bounds.
   */
  protected List<MapTile> secondaryBlocks;

  /**
   * Loads the area synchronously from an existing map layer, without starting the thread.
   */
  public HoodAreaLoader(PlayerDataBundle areaInfo, MapLayer sourceData) {
    super(RPGPlusApplication.getDatabaseAgent());
    
    this.areaInfo = areaInfo;
    listener = null;
    this.sourceData = sourceData;
    mode = null;
    targetId = 0;
    
    // Built on the calling thread; start() is never called on this path.
    loadSync();
  }

    /**
     * Creates a new worker thread to load an area using the PlayerDataBundle and associates it
     * with the specified extra data.
     */
    protected HoodAreaLoader(PlayerDataBundle areaInfo, AreaLoadListener listener, String mode, int targetId, Object extraData) {
        super(RPGPlusApplication.getDatabaseAgent());

        this.areaInfo = areaInfo;
        this.listener = listener;
        this.extraData = extraData;
        this.mode = mode;
        this.targetId = targetId;
        // Only the threaded constructors create the NPC list, so loadExtra and placeNpcs can add
        // to and read from it.
        this.npcs = new ArrayList <NpcCharacter>();
        // Started last so run sees every field already assigned.
        start();
    }

    /**
     * Creates a new worker thread for loading an area using the PlayerDataBundle and has no extra data
     */
    public HoodAreaLoader(PlayerDataBundle areaInfo, AreaLoadListener listener, String mode, int targetId) {
      this(areaInfo, listener, mode, targetId, null);
    }

    private void addBuilding(BuildingSprite sprite) {
      // The grid is marked before the sprite is listed, so later placement checks see the
      // building's cells as taken.
      grid.markOccupied(sprite);
    	objects.add(sprite);
    }

    private void addProp(PropSprite sprite) {
        grid.markOccupied(sprite);
      	objects.add(sprite);
    }

	/**
	 * Empty hook; overrides may add to npcs, which run then appends to objects and places.
	 */
	protected void loadExtra(DatabaseAdapter databaseAdapter) throws Exception {
		
	}
	/** Release unnecessary objects. */
	private void release() {
		// Forward the nulls for GC //
	    grid        = null;
	    areaInfo       = null;
		objects     = null;
		renderQueue = null;
		playerSprite = null;
		npcs = null;
	    extraData  = null;
        sourceData = null;

		System.gc();
	}

	/**
	 * Order matters: primary tiles lose old occupants, the new zone's bounds come from a copy of
	 * the primary tiles, every primary and secondary tile points at the zone, the grid is given
	 * the zone, and only then are the objects added.
	 */
	private void rebuildSorter() {
	    // Build and sort the render queue for the base blocks and objects //
		renderQueue = new MapZone();
		
	    // Set up the blocks in the render queue //
	    for (MapTile tile : primaryBlocks) {
	    	tile.occupants = null;
	    }
	    
	    renderQueue.id = 0;
	    
	    Vector<MapTile> items = new Vector <MapTile>(primaryBlocks);
	    renderQueue.updateBounds(items);
	    for (MapTile tile : items) {
	        tile.occupants = renderQueue;
	    }
	    
	    for (MapTile tile : secondaryBlocks) {
	        tile.occupants = renderQueue;
	    }
	    grid.assignZone(renderQueue);
	    
    	renderQueue.addAllItems(objects);
	
	}

  /**
   * Picks what the view starts selected: a building whose id equals targetId in "building" mode,
   * the NPC whose npcId matches in "NPC" mode, or the avatar otherwise or when nothing matches.
   * The first match wins.
   */
  private MapObject findTarget() {
    MapObject selectedObject = playerSprite;
    if (mode != null) {
      if ("building".equals(mode)) {
        for (MapObject object : objects) {
          if (object instanceof BuildingSprite) {
            if (targetId == object.id) {
              return selectedObject = object;
            }
          }
        }
      }
      else if ("NPC".equals(mode)) {
        for (NpcCharacter npc : npcs) {
          if (npc.npcId == targetId) {
            return selectedObject = npc;
          }
        }
      }
    }
    return selectedObject;
  }

  /**
   * Each NPC gets a cell: up to 25 random tries, then a column-by-column scan from (0,0); the
   * tutorial overrides this for selectable NPCs.
   */
  private void placeNpcs() {

    for (NpcCharacter npc : npcs) {
      GridPoint g = new GridPoint(0, 0);
      boolean foundEmpty = false;
      for (int i = 0; i < 25; i++) {
        // random position
        g.y = Game.getRandom().nextInt(grid.height - 1) + 1;
        g.x = Game.getRandom().nextInt(grid.width - 1) + 1;
        // check if free
        if (grid.isFree(g) && g.x < grid.width && g.y < grid.height) {
          foundEmpty = true;
          break;
        }
      }
      if (!foundEmpty) {
        // The scan's break leaves both loops. If no free cell is found, g ends past the
        // grid.
        scan:
        for (g.x = 0; g.x < grid.width; g.x++) {
          for (g.y = 0; g.y < grid.height; g.y++) {
            if (grid.isFree(g)) {
              break scan;
            }
          }
        }
      }

      if (TutorialManager.getInstance().active && npc.isSelectable()) {
        // In the tutorial a selectable NPC is pinned to cell (10, 35) and faces south without
        // wandering.
        g = new GridPoint(10, 35);
        npc.suppressHover = true;
      }

      // Update position
      PointF t =
          ScreenCoords.isoToCartesian(-g.y * ScreenCoords.HALF_GRID_SIZE,
              -g.x * ScreenCoords.HALF_GRID_SIZE, 0);
      // Screen position uses the same negated, y-first conversion as the avatar at (13, 13).
      npc.posX = t.x;
      npc.posY = t.y;
      npc.info.position = g;
      if (TutorialManager.getInstance().active && npc.isSelectable()) {
        npc.walkInDirection(CompassDirection.SOUTH, g, true);
        npc.stopMoving();
      }
      else {
        npc.chooseWanderStep(grid, true);
      }
    }
  }
  
  private void loadSync() {
	  
      MapLoaderTask loader = new MapLoaderTask(areaInfo);
      
      grid            = loader.grid;
      primaryBlocks   = loader.tiles;
      secondaryBlocks = loader.cellTiles;

      // The layer's occupant list is shared, not copied, so the new MapLayer works on the same
      // list object.
      objects = sourceData.occupants;
      for (MapObject mo : sourceData.occupants) {
         // Only ShortestPathOverlay occupants are marked on the new grid.
         if (mo instanceof ShortestPathOverlay) {
           grid.markOccupied(mo);
         }
      }
      
      rebuildSorter();

      Game.getCacheHolder().setBoundsFromMap(grid);

      SortedAreaView view = new SortedAreaView(sourceData.pathfinder, sourceData.buildings, renderQueue, primaryBlocks, 
        secondaryBlocks, null, this.areaInfo.dirty ? "home" : "other player");
      view.homeArea = true;
      
      // Create the area and make it the current one //
      MapLayer area = new MapLayer(grid, objects, view,
          sourceData.pathfinder, sourceData.buildings, hasMissingBuildings);
      // Installed on HoodManager directly rather than through makeCurrent.
      HoodManager.getInstance().area = area;

  }

  @Override
  public void run(DatabaseAdapter databaseAdapter) {

    try {  

      // Cleared first so each run starts with no missing rows recorded.
      hasMissingBuildings = false;

		ImagePaths.trimAnimationCache();

		// Build the hood layout
		MapLoaderTask loader = new MapLoaderTask(areaInfo);
		grid            = loader.grid;
		primaryBlocks   = loader.tiles;
		secondaryBlocks = loader.cellTiles;

	      // Create the building sprites //
	      List <PlayerBuilding> playerBuildings = areaInfo.buildings;
	      // All building rows are fetched in one query by id, then matched in the loop below.
	      ArrayList<Integer> buildingIds = new ArrayList<Integer>();
	      for (PlayerBuilding pb : playerBuildings) {
	    	  buildingIds.add(pb.mBuildingId);
	      }
	      List<Building> bases = RPGPlusApplication.getCustomDatabaseTable().getBuildingList(databaseAdapter, buildingIds, 999);

	      
	      for (PlayerBuilding pb : playerBuildings) {
	    	  
	    	  int buildingId = pb.mBuildingId;
	    	  Building data = null;
	          // No break, so if several rows share an id the last one wins.
	          for (Building b : bases) {
	              if (b.mId == buildingId) {
	              	data = b;
	              }
	          }
	          // A building without a database row is skipped and flagged instead of failing the
	          // load.
	          if (data == null) {
	              hasMissingBuildings = true;
	              continue;
	          }                  
		      BuildingProduction production = new BuildingProduction(pb, data );

	          BuildingSprite sprite = new BuildingSprite(production);
	          addBuilding(sprite);
	          
	      }

	    boolean loadRivalProps = Game.getPrefsService().getBoolean("loadRivalProps", false);
	    boolean loadHoodProps = Game.getPrefsService().getBoolean("loadHoodProps", true);
      
	      // Props load for dirty data only when loadHoodProps is on (default true), and for other
	      // data only when loadRivalProps is on (default false).
	      if ((loadRivalProps && !areaInfo.dirty) || (loadHoodProps && areaInfo.dirty)) {
	  	      // Create the prop sprites //
	  	      for (PlayerProp pp : areaInfo.props) {
	  	    	  
	  	          // Null prop entries are skipped silently; a prop without a database row is
	  	          // flagged like a missing building.
	  	          if (pp != null) {
	  		          Prop data = RPGPlusApplication.getCustomDatabaseTable().getProp(databaseAdapter, pp.mPropId);
	  	              if (data == null) {
	  	            	  hasMissingBuildings = true;
	  	            	  continue ;
	  	              }

	  	              PropSprite sprite = new PropSprite(pp, data);
	  	              addProp(sprite);
	  	          }
	  	      }
	      }
	      
	      // At this point we can run the sorter for blocks and objects.
	      rebuildSorter();
	      
          WaitableCallback callback = new WaitableCallback("Avatar_Walk_S");
	      
	      playerSprite = new AvatarCharacter(callback, false );
			
		    // Blocks this worker until the avatar's callback signals.
		    callback.await();
	      
		    PointF t = ScreenCoords.isoToCartesian(-13 * ScreenCoords.HALF_GRID_SIZE, -13 * ScreenCoords.HALF_GRID_SIZE, 0);
		
			playerSprite.posX = t.x;
		    playerSprite.posY = t.y;
		    
		    // The avatar always starts at cell (13, 13), matching the screen position computed
		    // above.
		    playerSprite.info.position = new GridPoint(13, 13);
		    loadExtra(databaseAdapter);
		    // NPCs join objects only after loadExtra has had the chance to add them.
		    objects.addAll(npcs);

		    // Make sure arrows are displaying
		    CcGoal.updateGoalArrows();

		    // Register the grid with the cache holder
	      Game.getCacheHolder().setBoundsFromMap(grid);

	      // Create the view and model.
	      SortedAreaView view = new SortedAreaView(playerSprite, npcs, renderQueue, primaryBlocks, 
	        secondaryBlocks, findTarget(), this.areaInfo.dirty ? "home" : "other player");

	      final MapLayer area = new MapLayer(grid, objects, view, playerSprite, npcs, hasMissingBuildings);
	      // Made current before placeNpcs, which then positions the NPCs on this loader's grid.
	      area.makeCurrent();
	      
	      placeNpcs();
	      
	      if (this.areaInfo.dirty) { /* only do this for the player hood */
	    	  HoodManager.getInstance().setArea(area);
	      }

        // The listener is called through the handler service, not on this worker thread.
        Game.getHandlerService().post(new Runnable() {
          @Override
          public void run() {
            listener.onAreaLoadSuccess(area);
          }
        });
      }

      catch (Exception e) {  
		
	      // Only the log message depends on whether the data is dirty; the failure callback is the
	      // same.
	      if (this.areaInfo.dirty) {
			  Logger3.error("", "HoodAreaLoader failed to load hometown.", e);    	
	      } else {
	          Logger3.error("", "RivalHoodAreaLoader failed to load rival player: " + areaInfo.label, e);
	      }

		    
	    Game.getHandlerService().post(new Runnable() {
	      @Override
	      public void run() {
        
          listener.onAreaLoadFailure(R.string.mapview_traveling_failed_generic);
        }
      });
    }

    finally {  
      // Runs whether loading succeeded or threw.
      release();
    }  
  }
}
