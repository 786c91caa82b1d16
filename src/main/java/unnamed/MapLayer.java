/*
 * Bundles one map area: its tile grid, the objects standing on it, its buildings, decor taken from
 * the area view, and a list of overlays. makeCurrent installs a layer as HoodManager's area and
 * strips the layer that was current before it. The occupant methods keep the grid's tile ownership
 * in step with the occupants list. The mastery-arrow methods walk the occupants and set or clear
 * an arrow attachment on each, using GameState progress and a stored preference.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

public class MapLayer {
   public final List<JobRewardEntry> overlays;
   public final GameAreaView areaView;
   public final List<NpcCharacter> buildings;
   public final List<ClickableMapObject> decor;
   public final TileGrid grid;
   public final List<MapObject> occupants;
   public final AvatarCharacter pathfinder;
   public final boolean isTemporary;
    public boolean masteryArrowsEnabled = false;
    /** The tile at which this layer's grid starts on the map. */
    public final GridPoint gridOrigin = new GridPoint(0, 0);

   /**
    * Placeholder layer with a zero-size grid and an empty area view; its occupants list comes from
    * Collections.emptyList, which does not accept additions.
    */
   public MapLayer() {
      this.grid = new TileGrid(false, Collections.<MapTile>emptyList(), 0, 0);
      this.occupants = Collections.emptyList();
      this.areaView = new EmptyAreaView();
      this.pathfinder = this.areaView.avatar;
      this.buildings = this.areaView.characters;
      this.decor = this.areaView.animatedObjects;
      this.isTemporary = true;
       this.overlays = new ArrayList<JobRewardEntry>();
   }

   public MapLayer(TileGrid grid, List<MapObject> occupants, GameAreaView areaView, AvatarCharacter pathfinder, List<NpcCharacter> buildings,
           List<JobRewardEntry> overlays) {
      this.grid = grid;
      this.occupants = occupants;
      this.areaView = areaView;
      this.pathfinder = pathfinder;
      this.buildings = buildings;
      this.decor = this.areaView.animatedObjects;
      this.isTemporary = false;
      this.overlays = overlays;
      // Each building is pointed back at this layer; makeCurrent nulls these links when another
      // layer replaces this one.
      for (NpcCharacter building : buildings) {
         building.layer = this;
      }
   }

    public MapLayer(TileGrid grid, List<MapObject> occupants, GameAreaView areaView, AvatarCharacter pathfinder, List<NpcCharacter> buildings, boolean masteryArrowsEnabled) {
        // Delegates with a fresh empty overlays list, then sets the flag, which the delegate
        // leaves false.
        this(grid, occupants, areaView, pathfinder, buildings, new ArrayList());
        this.masteryArrowsEnabled = masteryArrowsEnabled;
    }

    /**
     * Tiles are claimed before the object joins the list, so the grid makes it owner of every tile
     * its info area covers.
     */
    public final void addOccupant(MapObject obj) {
      this.grid.markOccupied(obj);
      this.occupants.add(obj);
   }

   /**
    * Occupants without data are skipped untouched. A finished mastery job or unavailable data
    * clears attachments. Otherwise, when arrows are on and the area is known, mastery level 5 or
    * below gets the single attachmentId and level 6 or above is cleared. A missing area only logs
    * a warning, leaving the attachments as they were.
    */
   public final void drawMasteryArrows(int attachmentId, boolean showArrows) {
      Iterator iterator = this.occupants.iterator();

      while(true) {
         while(true) {
            MapObject object;
            do {
               if(!iterator.hasNext()) {
                  return;
               }

               object = (MapObject)iterator.next();
            } while(object.data == null);

            if(GameState.getInstance().isAreaMasteryJobComplete(object.data) || !object.data.isAvailable()) {
               object.clearAttachments();
            } else if(showArrows) {
               Area area = object.data.area;
               if(area != null) {
                  int masteryLevel = GameState.getInstance().getMasteryLevel(area.mId);
                  if(masteryLevel <= 5) {
                     object.setAttachments(new int[]{attachmentId});
                  } else {
                     object.clearAttachments();
                  }
               } else {
                  Logger3.warn("", "AreaModel drawMasteryArrows null area for ID " + object.data.areaId + " and job ID " + object.data.jobId);
               }
            } else {
               object.clearAttachments();
            }
         }
      }
   }

   /**
    * Linear scan returning the first building whose npcId matches, or null when none does.
    */
   public final NpcCharacter findBuildingById(int id) {
      Iterator iterator = this.buildings.iterator();

      NpcCharacter building;
      do {
         if(!iterator.hasNext()) {
            building = null;
            break;
         }

         building = (NpcCharacter)iterator.next();
      } while(building.npcId != id);

      return building;
   }

   public final int countMasteryTargets() {
      int count = 0;
      for (MapObject object : this.occupants) {
         if (object != null && (object instanceof AreaBuildingSprite || object instanceof NpcCharacter)
                 && object.data != null && object.data.isAvailable()) {
            count++;
         }
      }

      return count;
   }

   /**
    * The old layer's building links, lists and grid cells are emptied before this one is
    * installed. Decor is the area view's own animatedObjects list, so that list is emptied too.
    * Calling this on the layer that is already current empties it as well, since old and new are
    * then the same object.
    */
   public final void makeCurrent() {
      MapLayer oldLayer = HoodManager.getInstance().area;
      if(oldLayer != null) {
         Iterator iterator = oldLayer.buildings.iterator();

         while(iterator.hasNext()) {
            NpcCharacter character = (NpcCharacter)iterator.next();
            character.layer = null;
         }

         oldLayer.buildings.clear();
         oldLayer.occupants.clear();
         oldLayer.decor.clear();
         TileGrid oldGrid = oldLayer.grid;

         for(int x = 0; x < oldGrid.width; ++x) {
            for(int y = 0; y < oldGrid.height; ++y) {
               oldGrid.tiles[x][y] = null;
            }
         }
      }

      HoodManager.getInstance().area = this;
   }

   public final void removeOccupant(MapObject object) {
      // A null source marks the object's tiles blocked with no owner before the object leaves the
      // list.
      this.grid.occupyArea(null, object.info);
      occupants.remove(object);
   }

   public final void refreshMasteryArrows() {
       // The preference defaults to false, so arrows are cleared unless it has been set.
       this.drawMasteryArrows(R.drawable.arrow_down_nuf_gl, Game.getPrefsService().getBoolean("showMasteryArrows", false));
   }
}
