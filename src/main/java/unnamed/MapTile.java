/*
 * Represents one grid tile. Its road and placeable flags come from the mesh name, and its blocked
 * flag comes either from the area's flag array or, when no flags exist, from keywords in the name.
 * Equality and hash use only the grid position.
 */
package unnamed;

/** A single map tile. */
public final class 	MapTile {
	public final String name;
	public final GridPoint gridPosition;
	public final Size size;
	public boolean blocked;
    public MapObject owner;
    public boolean selected;
    public final boolean nonRoad;
    public final boolean isPlaceable;
    public MapZone occupants;

    public MapTile(String meshName, int x, int y, int w, int h) {
        this(null, meshName, x, y, w, h);
    }

    public MapTile(AreaFlags f, String meshName, int x, int y, int w, int h) {
        this(f, meshName, new GridPoint(x, y), new Size(w, h));
    }

    /**
     * meshName must be non-null, because it is searched immediately.
     */
    public MapTile(AreaFlags areaFlags, String meshName, final GridPoint position, final Size size) {
        gridPosition = position;
        this.size = size;
        this.name = meshName;
        // These checks are case-sensitive: "MainRoad" is neither nonRoad nor placeable, while
        // "mainroad" counts as both, although the lowercase keyword check below still blocks it.
        nonRoad = meshName.indexOf("Road") == -1;
        isPlaceable = (nonRoad && meshName.indexOf("Sidewalk") == -1);

        if (areaFlags == null || areaFlags.isEmpty) {
        	// no flags set: decide by the tile name
        	String alc = name.toLowerCase();
			// Any name containing "dock" is unblocked even if it also has a keyword; for example,
			// "brick_dock" is not blocked.
			blocked = (alc.contains("brick") 
					   || alc.contains("sand")
					   || alc.contains("grass")
					   || alc.contains("concrete")
					   || alc.contains("road")
					   || alc.contains("crosswalk")
					   || alc.contains("sidewalk")
					   || alc.contains("geass")
					   || alc.contains("cptile")) 
					   && !alc.contains("dock");
		} else {
			// we have data to check for blockages
			int index = (gridPosition.x * areaFlags.areaFlag.mIsoHeight) + gridPosition.y;
			// Flags are stored column by column, mIsoHeight per x; e.g. x 2, y 3 at height 10 is
			// index 23. Out-of-range indices read as unblocked.
			blocked = index >= 0 && index < areaFlags.flags.length ? areaFlags.flags[index] : false;
		}
    }

    @Override
    public final String toString() {
        return this.name + " " +this.gridPosition.toString() + " " + this.size.toString();
    }

    /**
     * Two tiles without positions are equal; a tile with a position never equals one without.
     */
    @Override public final boolean equals(final Object obj) {
		boolean sameValue = false;
		if (obj instanceof MapTile) {
			MapTile rhs = (MapTile) obj;
			if (rhs.gridPosition == null && this.gridPosition == null) {
				return true;
			}
			if (rhs.gridPosition != null && this.gridPosition != null) {
				sameValue = (this.gridPosition.x == rhs.gridPosition.x) && (this.gridPosition.y == rhs.gridPosition.y);
			}
		}
		return sameValue;
	}

	@Override public final int hashCode() {
		// Consistent with equals; for example, (2,3) hashes to 31×2+3 = 65, and a missing position
		// hashes to 0.
		return gridPosition == null ? 0 : 31 * gridPosition.x + gridPosition.y;
	}
}
