/*
 * A rectangular region of the map holding the objects drawn in it. It keeps grid bounds, pixel
 * bounds, and two direct float buffers built from its tiles for drawing its area and its outline.
 * Adds and removes made off the UI context are handed to GlRenderUtil instead of touching the list
 * directly. topologicalSort gives a list of zones a drawing order: it links each zone to the zones
 * that pass a pixel-bounds overlap test, numbers them depth-first so linked zones come first, then
 * sorts by that number. visitCounter is static state shared by every sort.
 */
package unnamed;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jp.talveren.rpgplus.common.ExecutionCtxt;

public final class MapZone implements Iterable<MapObject> {
   public int id;
   public float pixelRight;
   private int order;
   public float pixelLeft;
   public float pixelBottom;
   public final List<MapObject> items;
   public int right;
   /**
    * Next order number handed out by visit; reset at the start of each topologicalSort.
    */
   private static int visitCounter = 0;
   public float pixelTop;
   public int bottom;
   private FloatBuffer vertexBuffer;
   private boolean visited;
   private FloatBuffer outlineBuffer;
   private List<MapZone> neighbors;
   public int left;
   public int top;

   public MapZone() {
      order = 0;
      this.items = new ArrayList<MapObject>();
   }

   @Override
   public final Iterator<MapObject> iterator() {
      return this.items.iterator();
   }

   public final void addItem(MapObject object) {
      // On the UI context the object is added here directly, with duplicates skipped; otherwise
      // GlRenderUtil receives the object together with this zone.
      if(ExecutionCtxt.isUiActive()) {
         addItemIfAbsent(object);
      } else {
         GlRenderUtil.addZoneItem(object, this);
      }

   }

   public final void addItemIfAbsent(MapObject object) {
      if(!this.items.contains(object)) {
         this.items.add(object);
      }

   }

   public final void addAllItems(List<MapObject> list) {
      this.items.addAll(list);
   }

   public final void clearItems() {
      this.items.clear();
   }

   public final void removeItem(MapObject object) {
      // Same routing as addItem.
      if(ExecutionCtxt.isUiActive()) {
         removeItemLocal(object);
      } else {
         GlRenderUtil.removeZoneItem(object, this);
      }

   }

   public final void removeItemLocal(MapObject object) {
      this.items.remove(object);
   }

   /**
    * Depths are updated for every item before the list is sorted by MapObject's natural ordering.
    */
   public final void sortItems() {
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         MapObject object = (MapObject)iterator.next();
         object.info.updateDepth();
      }

      Collections.sort(this.items);
   }

   /**
    * Writes left, top, right and bottom in that order, each as its own integer element on its own
    * line.
    */
   public final void appendXmlBounds(StringBuilder xml) {
      xml.append("<integer>").append(this.left).append("</integer>\n");
      xml.append("<integer>").append(this.top).append("</integer>\n");
      xml.append("<integer>").append(this.right).append("</integer>\n");
      xml.append("<integer>").append(this.bottom).append("</integer>\n");
   }

    /**
     * Minimum and maximum are taken over the tiles' grid positions, with maxY updated in the
     * loop's step clause. An empty list leaves the minimums at 999999 and the maximums at 0. Each
     * far edge adds one HALF_GRID_SIZE so the box covers the last tile: with HALF_GRID_SIZE h,
     * tiles with x from 2 to 5 give pixelTop 2h and pixelRight 6h.
     */
    public final void updateBounds(List<MapTile> tiles) {
        float minX = 999999.0F;
        float maxX = 0.0F;
        float minY = 999999.0F;
        float maxY = 0.0F;

        MapTile tile;
        float x;
        float y;
        for(Iterator outX = tiles.iterator(); outX.hasNext(); maxY = y > maxY?y:maxY) {
            tile = (MapTile)outX.next();
            x = tile.gridPosition.x;
            y = tile.gridPosition.y;
            if((float)tile.gridPosition.x < minX) {
                minX = (float)tile.gridPosition.x;
            }

            if(x > maxX) {
                maxX = x;
            }

            if((float)tile.gridPosition.y < minY) {
                minY = (float)tile.gridPosition.y;
            }
        }

        this.pixelLeft = minY * (float)ScreenCoords.HALF_GRID_SIZE.intValue();
        this.pixelTop = minX * (float)ScreenCoords.HALF_GRID_SIZE.intValue();
        this.pixelRight = maxX * (float)ScreenCoords.HALF_GRID_SIZE.intValue() + (float)ScreenCoords.HALF_GRID_SIZE.intValue();
        this.pixelBottom = maxY * (float)ScreenCoords.HALF_GRID_SIZE.intValue() + (float)ScreenCoords.HALF_GRID_SIZE.intValue();
        PointF minXMinY = ScreenCoords.isoToCartesian(minX * (float)ScreenCoords.HALF_GRID_SIZE.intValue(), minY * (float)ScreenCoords.HALF_GRID_SIZE.intValue(), 0.0F);
        PointF minXMaxY = ScreenCoords.isoToCartesian(minX * (float)ScreenCoords.HALF_GRID_SIZE.intValue(), maxY * (float)ScreenCoords.HALF_GRID_SIZE.intValue() + (float)ScreenCoords.HALF_GRID_SIZE.intValue(), 0.0F);
        PointF maxXMinY = ScreenCoords.isoToCartesian(maxX * (float)ScreenCoords.HALF_GRID_SIZE.intValue() + (float)ScreenCoords.HALF_GRID_SIZE.intValue(), minY * (float)ScreenCoords.HALF_GRID_SIZE.intValue(), 0.0F);
        PointF maxXMaxY = ScreenCoords.isoToCartesian(maxX * (float)ScreenCoords.HALF_GRID_SIZE.intValue() + (float)ScreenCoords.HALF_GRID_SIZE.intValue(), maxY * (float)ScreenCoords.HALF_GRID_SIZE.intValue() + (float)ScreenCoords.HALF_GRID_SIZE.intValue(), 0.0F);
        // Four corners, each stored as x, negated y and z, in the order minX-minY, minX-maxY,
        // maxX-minY, maxX-maxY.
        float[] vertices = new float[]{minXMinY.x, -minXMinY.y, 0.0F, minXMaxY.x, -minXMaxY.y, 0.0F, maxXMinY.x, -maxXMinY.y, 0.0F, maxXMaxY.x, -maxXMaxY.y, 0.0F};
        // Closed outline through the four corners, back to the first one
        float[] outline = new float[]{vertices[0], vertices[1], vertices[3], vertices[4], vertices[9], vertices[10], vertices[6], vertices[7], vertices[0], vertices[1]};
        if(this.vertexBuffer == null) {
            // Allocated once at 4 bytes per float, so 12 floats take 48 bytes, in native byte
            // order; later calls reuse the buffer.
            ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length << 2);
            vertexBytes.order(ByteOrder.nativeOrder());
            this.vertexBuffer = vertexBytes.asFloatBuffer();
        }

        // Position goes back to 0 after each put, so readers start at the first vertex and the
        // next update overwrites from the start.
        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);
        if(this.outlineBuffer == null) {
            // Ten floats, 40 bytes: five x/y points that close the loop.
            ByteBuffer outlineBytes = ByteBuffer.allocateDirect(outline.length << 2);
            outlineBytes.order(ByteOrder.nativeOrder());
            this.outlineBuffer = outlineBytes.asFloatBuffer();
        }

        this.outlineBuffer.put(outline);
        this.outlineBuffer.position(0);
    }

   public static void topologicalSort(List<MapZone> zones) {
      // All links are built, and every visited flag reset, before any visit starts, because visit
      // needs every neighbours list in place.
      visitCounter = 0;
      Iterator iterator = zones.iterator();

      while(iterator.hasNext()) {
         MapZone zone = (MapZone)iterator.next();
         zone.visited = false;
         ArrayList overlapping = new ArrayList();
         Iterator otherIterator = zones.iterator();

         while(otherIterator.hasNext()) {
            MapZone other = (MapZone)otherIterator.next();
            // A zone never counts itself as its own neighbour.
            if(other.pixelTop < zone.pixelRight && other.pixelLeft < zone.pixelBottom && !zone.equals(other) ) {
               overlapping.add(other);
            }
         }

         zone.neighbors = overlapping;
      }

      iterator = zones.iterator();

      while(iterator.hasNext()) {
         MapZone zone = (MapZone)iterator.next();
         if(!zone.visited) {
            zone.visit();
         }
      }

      iterator = zones.iterator();

      while(iterator.hasNext()) {
         MapZone zone = (MapZone)iterator.next();
         // Neighbour lists are released once numbering is done.
         zone.neighbors = null;
      }

      // Sorts ascending; orders are small non-negative counts, so the subtraction cannot overflow.
      // Example: if A's only neighbour is B and B has none, visiting A visits B first, B gets 0
      // and A gets 1, and the sorted list is B, A.
      Collections.sort(zones, new Comparator<MapZone>() {
         @Override
         public int compare(MapZone zone, MapZone otherZone) {

            int order1 = zone.order;
            int order2 = otherZone.order;
            return order1 - order2;
         }
      });
   }

   // Depth-first: a zone gets its order only after all of its neighbours have theirs
   private void visit() {
      // Marking the zone before recursing stops mutually overlapping zones from visiting each
      // other endlessly.
      this.visited = true;
      Iterator iterator = this.neighbors.iterator();

      while(iterator.hasNext()) {
         MapZone neighbor = (MapZone)iterator.next();
         if(!neighbor.visited) {
            neighbor.visit();
         }
      }

      if(this.order != visitCounter) {
         this.order = visitCounter;
      }

      ++visitCounter;
   }

   public String toString(){
      return "left "+left+" top "+top+" right "+right+" bottom "+bottom;
   }
}
