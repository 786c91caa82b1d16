/*
 * Holds a grid position, size and sort depth. Ordering through compareTo uses only depth, while
 * equals uses only position and size, so two areas can be equal yet compare unequal. Call
 * updateDepth after moving the area so depth stays current.
 */
package unnamed;

public final class GridArea implements Comparable<GridArea> {

    public GridPoint position;
    public Size size;
    public float depth;

    @Override
    public final int compareTo( GridArea another ) {
        return compareDepth( another );
    }

    @Override
    public final String toString() {
        return "MapArea[" + position.x + "," + position.y + "] size: [" + size.width + "," + size.height + "]";
    }

    @Override
    public final boolean equals( Object object ) {

        if ( ( object instanceof GridArea ) == false ) {
            return false;
        }

        GridArea other = (GridArea) object;
        // A null position makes the area unequal to everything, even itself.
        if ( position == null || ( position.equals( other.position ) == false ) ) {
            return false;
        }

        if ( size == null || ( size.equals( other.size ) == false ) ) {
            return false;
        }

        return true;
    }

    /**
     * Compare the depth of two objects. Objects with a higher depth sort after
     * objects with a lower depth.
     */
    public final int compareDepth( GridArea another ) {
        // Returns only -1, 0 or 1; for example, depths 2.5 against 1.0 give 1.
        if ( depth == another.depth )
            return 0;
        else if ( depth - another.depth > 0 )
            return 1;
        else
            return -1;
    }

    /**
     * Recomputes the depth used for sorting.
     */
    public final void updateDepth() {
        depth = ScreenCoords.getGridCenterOffset( this );
    }
}
