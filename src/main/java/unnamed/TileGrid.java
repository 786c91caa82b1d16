/*
 * A width-by-height array of map tiles built from a list, where a larger tile fills every cell it
 * covers. Objects claim the cells under their area through occupyArea, which sets each tile's
 * owner and blocked flag, and canPlace checks an area against those flags before placing. Lookups
 * outside the grid return null or false instead of throwing. assignZone links every tile to a
 * single zone.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class TileGrid {
   public final boolean wrapsEdges;
   public final MapTile[][] tiles;
   public final int width;
   public final int height;

   public TileGrid(boolean wrapsEdges, List<MapTile> tileList, int width, int height) {
      this.wrapsEdges = wrapsEdges;
      this.width = width;
      this.height = height;
      this.tiles = new MapTile[width][height];
      Iterator iterator = tileList.iterator();

      while(iterator.hasNext()) {
         MapTile tile = (MapTile)iterator.next();
         this.placeTile(tile);
      }

   }

   /**
    * Empties every tile, as when the area this grid belongs to is left.
    */
   public final void clear() {
      for (int x = 0; x < width; ++x) {
         for (int y = 0; y < height; ++y) {
            tiles[x][y] = null;
         }
      }
   }

   /**
    * INVALID gives null. The step compares the direction's degrees with those of WEST, EAST and
    * SOUTH, so x and y each change by at most one; a step off the grid also gives null.
    */
   public final GridPoint stepInDirection(GridPoint point, CompassDirection direction) {
      GridPoint result = null;
      if(direction != CompassDirection.INVALID) {
         GridPoint next = new GridPoint(point.x, point.y);

         int nextDirection = direction.degrees;

         if(nextDirection >= CompassDirection.WEST.degrees) {
            --next.x;
         } else if(nextDirection >= CompassDirection.EAST.degrees && nextDirection <= CompassDirection.SOUTH.degrees) {
            ++next.x;
         }

         if(nextDirection <= CompassDirection.EAST.degrees) {
            --next.y;
         } else if(nextDirection >= CompassDirection.SOUTH.degrees &&  nextDirection <= CompassDirection.WEST.degrees) {
            ++next.y;
         }

         // Bounds exclude width and height themselves, so the result is always a cell of the
         // grid.
         if(next.x >= 0 && next.y >= 0 && next.x < this.width && next.y < this.height) {
            result = next;
         }
      }

      return result;
   }

    /**
     * Cells beyond width or height are skipped. The first cell gets the original tile, and each
     * later cell gets a fresh copy sharing name, position, size, occupants, blocked, selected and
     * owner. So a 2x1 tile at (3,4) puts the original in [3][4] and a copy in [4][4]; the copy
     * made after the last cell goes unused.
     */
    private void placeTile(MapTile tile) {
        GridPoint gridPosition = tile.gridPosition;
        Size size = tile.size;
        for (int i = 0; i < size.width; ++i) {
            for (int j = 0; j < size.height; ++j) {
                if (gridPosition.x + i < this.width && gridPosition.y + j < this.height) {
                    this.tiles[gridPosition.x + i][gridPosition.y + j] = tile;
                    MapTile mapTile = new MapTile(null, tile.name, tile.gridPosition, tile.size);
                    mapTile.occupants = tile.occupants;
                    mapTile.blocked = tile.blocked;
                    mapTile.selected = tile.selected;
                    mapTile.owner = tile.owner;
                    tile = mapTile;
                }

            }
        }
    }

   public final MapTile getTileAt(GridPoint point) {
      // Off-grid points give null instead of an index error.
      return (point.x < this.width && point.x >= 0 && point.y < this.height && point.y >= 0)?this.tiles[point.x][point.y]:null;
   }

    public final boolean isInBounds(GridPoint point) {
        return point.x < this.width && point.x >= 0 && point.y < this.height && point.y >= 0;
    }

    public final MapTile getTileAt(int x, int y) {
        return (x < this.width && x >= 0 && y < this.height && y >= 0) ? this.tiles[x][y] : null;
    }

   public final void markOccupied(MapObject object) {
      this.occupyArea(object, object.info);
   }

   /**
    * Covers position up to but not including position plus size; cells past width or height, and
    * empty cells, are skipped. A null source clears the owner and sets blocked, while any other
    * source takes ownership with blocked false.
    */
   public final void occupyArea(MapObject source, GridArea mapArea) {
      GridPoint position = mapArea.position;
      Size size = mapArea.size;

      int startX = position.x;
      int endX = size.width+position.x;
      int endY = size.height+position.y;

      for(int x=startX;x<endX;x++){
         for(int y=position.y;y<endY;y++){
            if(x < width && y < height) {
                MapTile mapTile = tiles[x][y];
                if (mapTile != null) {
                    mapTile.owner = source;
                    mapTile.blocked = source == null;
                }
            }
         }
      }
   }

    public final void moveOccupant(MapObject occupant, GridArea olds, GridArea newp) {
        // Old cells are released before new ones are claimed, so cells lying in both areas end up
        // owned by the occupant.
        this.occupyArea(null, olds);
        this.occupyArea(occupant, newp);
    }

   public final boolean isFree(GridPoint point) {
      MapTile tile = this.getTileAt(point);
      // Gives the tile's blocked flag, or false for an off-grid point or an empty cell.
      return tile != null?tile.blocked:false;
   }

    public final boolean isFree(int x, int y) {
        MapTile tile = this.getTileAt(x, y);
        return tile != null?tile.blocked:false;
    }

    // Returns true when some tile of the area is missing, unusable for the object or owned by another one
    public final boolean canPlace(MapObject object, GridArea area) {
        boolean blocked = true;
        boolean isBuilding = object instanceof BuildingSprite;
        GridPoint position = area.position;
        Size size = area.size;
        int x = position.x;
        int startY = position.y;
        // End coordinates are inclusive, so a 2x2 area at (0,0) checks cells 0 and 1 in each
        // direction. An area reaching past the right or bottom edge is rejected before any tile is
        // read.
        int endX = size.width + x - 1;
        int endY = size.height + startY - 1;
        if (endX < this.width && endY < this.height) {
            for (; x <= endX; x++) {
                for (int y = startY; y <= endY; y++) {
                    MapTile tile = this.tiles[x][y];
                    // Buildings need isPlaceable tiles and other objects need the blocked flag
                    // set; a tile owned by this same object passes.
                    if (tile == null || (isBuilding ? !tile.isPlaceable : !tile.blocked)
                            || tile.owner != null && !tile.owner.equals(object)) {
                        return blocked;
                    }
                }
            }
            blocked = false;
        }
        return blocked;
    }

   /**
    * Every non-null tile gets the same zone, replacing any zone it had.
    */
   public final void assignZone(MapZone zone) {
      for(int i = 0; i < this.width; ++i) {
         for(int k = 0; k < this.height; ++k) {
            MapTile tile = this.tiles[i][k];
            if(tile != null) {
               tile.occupants = zone;
            }
         }
      }

   }
}
