package unnamed;

public final class MapArea2 implements Comparable<MapArea2> {

    public GridPoint position;
    public Size size;
    public float depth;

    @Override
    public final int compareTo( MapArea2 another ) {
        return compareDepth( another );
    }

    @Override
    public final String toString() {
        return "MapArea[" + position.x + "," + position.y + "] size: [" + size.width + "," + size.height + "]";
    }

    @Override
    public final boolean equals( Object object ) {

        if ( ( object instanceof MapArea2 ) == false ) {
            return false;
        }

        MapArea2 other = (MapArea2) object;
        // An area with a null position or size is never equal to anything, not even to itself.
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
    public final int compareDepth( MapArea2 another ) {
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
