/*
 * Represents a rectangle of map cells drawn with a single tile image. At construction the image
 * name decides whether props and buildings may be placed on it and whether NPCs can walk it; when
 * the area flags apply, walkability comes from those flags instead. tilesForFlooringType splits a
 * multi-cell tile into 1x1 tiles, each of which re-runs those checks. copy shares the location and
 * size objects and carries over the mutable subdivision, walkability and occupant fields.
 */
package com.lorsarix.crimecity.game.model;

import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.AreaFlag;
import com.lorsarix.crimecity.game.CCGameController;

import java.util.Vector;

public class CCMapTile {
	public final CCMapLocation mLocation;
	public final CCMapSize mTileSize;
	public final String mImageName;
	
	/**
	 * Draw subdivision this tile belongs to; CCPerson moves itself between subdivisions through
	 * this field.
	 */
	public CDSubdivision mSubdivision;
	/**
	 * CCMapObject that is presently occupying this tile
	 */
	public CCMapObject mObject;
	
	public final boolean mIsPropable;
	public final boolean mIsBuildable;
	
	public boolean mNpcWalkable;
	public boolean mAvatarWalkable;	

    public CCMapTile (String imageName, int x, int y, int width, int height) {
        this(imageName, new CCMapLocation(x, y), new CCMapSize(width, height));
    }
	
	public CCMapTile (String srcImageName, CCMapLocation location, CCMapSize tileSize) {
		mLocation = location;
		mTileSize = tileSize;
		mImageName = srcImageName;
		// checking roads
		mIsPropable = srcImageName.indexOf("Road") == -1;
		// checking sidewalks
		mIsBuildable = mIsPropable && (srcImageName.indexOf("Sidewalk") == -1);
		
		// Runs inside the constructor, so it reads the game controller's state as it is when the
		// tile is built.
		mNpcWalkable = determineWalkable();			
	}

	/**
	 * Uses the area's flags when available, otherwise decides by the tile image name.
	 */
	private boolean determineWalkable() {
		boolean result;
		String originalImage = mImageName.toLowerCase();
        AreaFlag pathInfo = null;
        CCGameController ctrlr = CCGameController.getInstance();

        // if:
        // 1) the game is in PvE mode 
        // 2) the map is loaded
        // Then try to get AreaFlag
        if (ctrlr.mCurrentAreaIdentifier.type == MapViewActivity.TravelType.PVE && ctrlr.mArea != null) {
            pathInfo = ctrlr.mAreaFlag;
        }

        if (pathInfo != null) {
            // Only the tile's own origin cell is looked up, even for a tile spanning several
            // cells.
            result = pathInfo.isWalkable(mLocation.mColumn, mLocation.mRow);
        } else {
            // match on the tile image name
            result = (originalImage.contains("brick")
                    || originalImage.contains("sand")
                    || originalImage.contains("grass")
                    || originalImage.contains("concrete")
                    || originalImage.contains("road")
                    || originalImage.contains("crosswalk")
                    || originalImage.contains("sidewalk")
                    || originalImage.contains("geass")) && !originalImage.contains("dock");
        }
		
		return result;
	}
	
	public Vector<CCMapTile> tilesForFlooringType() {
		Vector<CCMapTile> subdivision = new Vector<CCMapTile>();
		for (int i = 0; i < mTileSize.mWidth; i++) {
			for (int j = 0; j < mTileSize.mHeight; j++) {
				// A 2x3 tile at column 4, row 7 yields six tiles in the order (4,7), (4,8), (4,9),
				// (5,7), (5,8), (5,9). Subdivision and occupant are not carried over.
				CCMapTile tile = new CCMapTile(mImageName, mLocation.mColumn + i, mLocation.mRow + j, 1, 1);
				subdivision.add(tile);
			}
		}
		return subdivision;
	}
	
	public CCMapTile copy() {
		// The constructor recomputes the name-based flags and NPC walkability; the source's
		// walkability values then overwrite them.
		CCMapTile result = new CCMapTile(mImageName, mLocation, mTileSize);
		result.mSubdivision = mSubdivision;
		result.mNpcWalkable = mNpcWalkable;
		result.mAvatarWalkable = mAvatarWalkable;
		result.mObject = mObject;
		return result;
	}
	
	public String toString() {
		return "" + mImageName + " " + mLocation.toString() + " " + mTileSize.toString();
	}
}
