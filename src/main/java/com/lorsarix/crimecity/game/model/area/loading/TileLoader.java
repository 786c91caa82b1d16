/*
 * Builds a game map as tile lists and a MapGrid, either at once from a player's terrain-id matrix
 * or by asynchronous loading of a named XML map asset. The matrix path scales each source cell to
 * a 4x4 block and keeps a half-scale working matrix of 2x2 cells. In that matrix, roads mark
 * themselves, surround themselves with sidewalk, and become intersections when they have road
 * neighbours on both axes. Sidewalk and crosswalk floorings are then laid from that matrix. The
 * XML path reads Map, Avatar and Flooring elements into the same public fields, and builds the
 * grid only if parsing completes.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.PlayerAreaInfo;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapSize;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.MapGrid;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.WorkDoneCallback;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.assets.AssetParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TileLoader {
	/**
	 * Null until a load succeeds; volatile so a value written by whichever thread runs parse is
	 * seen by readers of this field.
	 */
	public volatile MapGrid mGrid;
	/**
	 * Size in grid cells: the source matrix's rows times 4 by its first row's length times 4, or
	 * the XML Map width and height.
	 */
	public CCMapSize mGridSize = new CCMapSize(0,0);
	/**
	 * Every flooring tile, including the sidewalk and crosswalk tiles that the matrix path adds
	 * only to this list.
	 */
	public Vector<CCMapTile> mFloorings = new Vector<CCMapTile>();
	/**
	 * The matrix path adds one tile per source cell; the XML path adds the tiles that each
	 * flooring expands to. The async retry checks whether this list is empty.
	 */
	public Vector<CCMapTile> mTiles = new Vector<CCMapTile>();
	/**
	 * Only the XML path sets this; with the matrix path it stays at 0,0.
	 */
	public CCMapLocation mAvatarStartingPoint = new CCMapLocation(0,0);
	
	
	
	/**
	 * Set only by parse when it hits an XML or I/O error; cleared on a retry and by getException.
	 */
	private Exception mException = null;
	
	/**
	 * Builds everything synchronously, so mGrid is ready once the constructor returns.
	 */
	public TileLoader(PlayerAreaInfo area){
		loadHoodTilesFromArray(area.mTerrain);
	}
	
	/**
	 * Returns before loading is known to be complete; wait for the callback before reading mGrid,
	 * which may still be null after it runs.
	 */
	public TileLoader(String name, WorkDoneCallback callback){
		loadMapWithData(name, callback);
	}

	public boolean isError(){
		return mException != null;
	}
	
	/**
	 * Read-once: a second call returns null, while isError stays non-destructive.
	 */
	public Exception getException(){
		Exception exception = mException;
		mException = null;
		return exception;
	}
	
	public void loadMapWithData(String name, WorkDoneCallback callback){
		TileProcessor processor = new TileProcessor();
		processor.process(name, callback);
		
	}
	
	/**
	 * Requires a non-empty, rectangular matrix, because sizes come from row 0 and neighbours are
	 * read across rows. Example: 3 rows of 5 give a 12x20 grid with 4x4 tiles at multiples of 4.
	 */
	public void loadHoodTilesFromArray(ArrayList<ArrayList<Integer>> playerTerrain) {
		final int width = 4;
		final int length = 4;
		
		mGridSize.mWidth = playerTerrain.size() * width;
		mGridSize.mHeight = playerTerrain.get(0).size() * length;
		
		// This matrix is allocated at full grid size and zero-filled, but only indices up to
		// 2*rows and 2*cols are written, as 2x2 half-blocks. Zero counts as plain ground, so any
		// sidewalk may claim it.
		ArrayList<ArrayList<Integer>> expandedPlayerTerrain = new ArrayList<ArrayList<Integer>>(mGridSize.mWidth);
		for (int i = 0; i < mGridSize.mWidth; i++) {
			expandedPlayerTerrain.add(new ArrayList<Integer>(mGridSize.mHeight));
			for (int j = 0; j < mGridSize.mHeight; j++) {
				expandedPlayerTerrain.get(i).add(0);
			}
		}
		for (int i = 0; i < playerTerrain.size(); i++){
			ArrayList<Integer> rowArray = playerTerrain.get(i);
			for (int j = 0; j < rowArray.size(); j++){
				Integer typeID = rowArray.get(j);
				// Populate must run before getTileType, because getRoadOrientation then overwrites
				// this road's own 2x2 block with an intersection id, and setTerrainType lets only
				// an intersection replace a road.
				populateExpandedPlayerTerrain(playerTerrain, expandedPlayerTerrain, typeID, i, j);
				String type = getTileType(typeID, playerTerrain, expandedPlayerTerrain, i, j);
				CCMapTile tile = new CCMapTile(type, i*width, j*length, width, length);
				mFloorings.add(tile);
				mTiles.add(tile);
			}
		}
		
		// Second pass: each expanded cell maps to a 2x2 grid area, so expanded cell (3,5) covers
		// grid cells 6..7 by 10..11.
		final int flooringWidth = 2;
		final int flooringLength = 2;
		for (int i = 0; i < expandedPlayerTerrain.size(); i++){
			ArrayList<Integer> arrayTemp = expandedPlayerTerrain.get(i);
			for (int j = 0; j < arrayTemp.size(); j++){
				int typeID = expandedPlayerTerrain.get(i).get(j);
				if (isSidewalk(typeID)) {
					String type = getSidewalkOrientation(expandedPlayerTerrain, typeID, i, j);
					CCMapTile tile = new CCMapTile(type, i*flooringWidth, j*flooringLength, flooringWidth, flooringLength);
					mFloorings.add(tile);
				}				
				// Crosswalk tiles are drawn onto the neighbouring road cell, never onto the
				// intersection cell itself.
				if (isIntersection(typeID)) {
					getCrosswalkOrientation(expandedPlayerTerrain, typeID, i, j);
				}
			}
		}
		// The matrix path hands mFloorings to the grid; the XML path hands it mTiles instead.
		mGrid = new MapGrid(true, mFloorings, mGridSize.mWidth, mGridSize.mHeight);
	}
	
	/**
	 * The dimensions are found either as a trailing WxH or as the part just before a trailing
	 * suffix. For City_Road_Thru_4x4_NE the last part "NE" fails the 3-character check, so "4x4"
	 * gives 4,4. For Grass_4x4 the last part is used directly. Only single-digit dimensions pass
	 * the check.
	 */
	CCMapSize mapSizeForTileWithType(String type)
	{
		// the size is encoded in the type name
		String[] tileTypeParts = Pattern.compile("_").split(type);
		String lastPart;
		
		if (tileTypeParts.length == 1)
		{
			// A name without underscores must end in exactly its three dimension characters, such
			// as 2x2.
			lastPart = type.substring(type.length() - 3);
		}
		else
		{
			lastPart = tileTypeParts[tileTypeParts.length - 1];
		}
		
		// is the last part of the name the dimensions
		Boolean isLastPartTheDimensions = ((lastPart.length() == 3) && (lastPart.charAt(1) == 'x'));
		
		// otherwise the dimensions are the second-to-last part
		String s = isLastPartTheDimensions?lastPart:tileTypeParts[tileTypeParts.length - 2];
		
		// now grab the numbers that we need for the CCMapSize
		String[] dimensions = Pattern.compile("x").split(s);
		
		return new CCMapSize(Integer.parseInt(dimensions[0]), Integer.parseInt(dimensions[1]));
		
	}
	
	private static final String CITY_ROAD_NE_PNG = "City_Road_Thru_4x4_NE";
	private static final String CITY_ROAD_SE_PNG = "City_Road_Thru_4x4_SE";
	private static final String CITY_ROAD_CROSSWALK_SE_PNG = "City_Road_Crosswalk_4x2_SE";
	private static final String CITY_ROAD_CROSSWALK_NE_PNG = "City_Road_Crosswalk_2x4_NE";
	private static final String CITY_ROAD_INTERSECTION_PNG = "City_Road_Intersection_4x4";
	private static final String COBBLESTONE_PNG = "Cobblestone_4x4";
	private static final String GRASS_PNG = "Grass_4x4";
	private static final String CONCRETE_PNG = "Concrete_a_4x4";
	private static final String DIRT_ROAD_NE_PNG = "Dirt_Road_Thru_4x4_NE";
	private static final String DIRT_ROAD_SE_PNG = "Dirt_Road_Thru_4x4_SE";
	private static final String DIRT_ROAD_INTERSECTION_PNG = "Dirt_Road_Intersection_4x4";
	private static final String SAND_PNG = "Sand_4x4";
	private static final String DIRT_SIDEWALK_PNG = "Dirt_Sidewalk_Elbow_2x2_E";
	private static final String CITY_SIDEWALK_PNG = "City_Sidewalk_Elbow_2x2_E";
	
	/**
	 * The ids form families: adding 10 to a road id gives its sidewalk id, and adding 20 gives its
	 * intersection id. The resulting order, roads below sidewalks, drives setTerrainType's
	 * priority rule.
	 */
	private static final int CITY_ROAD_TYPE = 11;
	private static final int COBBLESTONE_ROAD_TYPE = 12;
	private static final int DIRT_ROAD_TYPE = 13;
	private static final int CITY_SIDEWALK_TYPE = 21;
	private static final int COBBLESTONE_SIDEWALK_TYPE = 22;
	private static final int DIRT_SIDEWALK_TYPE = 23;
	private static final int CITY_INTERSECTION_TYPE = 31;
	private static final int COBBLESTONE_INTERSECTION_TYPE = 32;
	private static final int DIRT_INTERSECTION_TYPE = 33;
	
	/**
	 * Only road ids depend on neighbours; 4, 1 and 14 map to fixed images, and any other id,
	 * including 0, falls back to sand.
	 */
	private String getTileType(Integer typeID,
			ArrayList<ArrayList<Integer>> playerTerrain,
			ArrayList<ArrayList<Integer>> expandedPlayerTerrain, int i, int j) {
		String type;
		switch (typeID) {
			case CITY_ROAD_TYPE:
			case COBBLESTONE_ROAD_TYPE:
			case DIRT_ROAD_TYPE:
				type = getRoadOrientation(playerTerrain, expandedPlayerTerrain, typeID, i, j);
				break;
			case 4:
				type = GRASS_PNG;
				break;
			case 1:
				type = CONCRETE_PNG;
				break;
			case 14:
				type = COBBLESTONE_PNG;
				break;
			default:
				type = SAND_PNG;
				break;
		}
		return type;
	}
	
	/**
	 * Neighbours are read from the source matrix, not the expanded one. Example: in
	 * [[11,11],[4,4]], cell (0,0) has a road at j+1 but not at i+1, so it gets the NE through-road
	 * image.
	 */
	private String getRoadOrientation(ArrayList<ArrayList<Integer>> playerTerrain, ArrayList<ArrayList<Integer>> expandedPlayerTerrain, int typeID, int i, int j) {
		// CHECK PLAYER TERRAIN
		String type;
		boolean NortheastToSouthWestRoad = false;
		boolean NorthwestToSouthEastRoad = false;
		
		int i_max = playerTerrain.size() - 1;
		ArrayList<Integer> tempArray = playerTerrain.get(i);
		int j_max = tempArray.size() - 1;
		
		// One road neighbour on either side of an axis is enough to set that axis; the else-if
		// only skips the second lookup.
		if ((j > 0) && isRoad(playerTerrain.get(i).get(j - 1))) {
			NortheastToSouthWestRoad = true;
		} else if ((j < j_max) && isRoad(playerTerrain.get(i).get(j + 1))) {
			NortheastToSouthWestRoad = true;
		} 
		if ((i > 0) && isRoad(playerTerrain.get(i - 1).get(j))) {
			NorthwestToSouthEastRoad = true;
		} else if ((i < i_max) && isRoad(playerTerrain.get(i + 1).get(j))){
			NorthwestToSouthEastRoad = true;
		}
		//check if orientation is different from default
		if (NortheastToSouthWestRoad && NorthwestToSouthEastRoad) {
			// 11, 12 and 13 become 31, 32 and 33. These always win in setTerrainType, so later
			// sidewalk writes from neighbouring roads cannot replace them.
			int intersectionType = getIntersectionTypeFromRoadType(typeID);
			setTerrainType(expandedPlayerTerrain, intersectionType, 2*i, 2*j);
			setTerrainType(expandedPlayerTerrain, intersectionType, 2*i, 2*j+1);
			setTerrainType(expandedPlayerTerrain, intersectionType, 2*i+1, 2*j);
			setTerrainType(expandedPlayerTerrain, intersectionType, 2*i+1, 2*j+1);
			type = getIntersectionPNG(typeID);
		} else if (NortheastToSouthWestRoad) {
			  type = getRoadThruNEPNG(typeID);
		} else if (NorthwestToSouthEastRoad) {
			  type = getRoadThruSEPNG(typeID);
		} else { //NO_ORIENTATION
			// An isolated road gets the intersection image but keeps its road id in the expanded
			// matrix, so no crosswalk is placed for it.
			type = getIntersectionPNG(typeID);
		}
		return type;
	}

	/**
	 * Cobblestone roads (12) hit the default and use the city image, in this method and in its two
	 * siblings below.
	 */
	private String getRoadThruSEPNG(Integer typeID) {
		String type;
		switch((int) typeID) {
		case CITY_ROAD_TYPE:
			type = CITY_ROAD_SE_PNG;
			break;
		case DIRT_ROAD_TYPE:
			type = DIRT_ROAD_SE_PNG;
			break;
		default:
			type = CITY_ROAD_SE_PNG;
			break;
		}
		return type;
	}

	private String getRoadThruNEPNG(Integer typeID) {
		String type;
		switch((int) typeID) {
		case CITY_ROAD_TYPE:
			type = CITY_ROAD_NE_PNG;
			break;
		case DIRT_ROAD_TYPE:
			type = DIRT_ROAD_NE_PNG;
			break;
		default:
			type = CITY_ROAD_NE_PNG;
			break;
		}
		return type;
	}

	private String getIntersectionPNG(Integer typeID) {
		String type;
		switch((int) typeID) {
		case CITY_ROAD_TYPE:
			type = CITY_ROAD_INTERSECTION_PNG;
			break;
		case DIRT_ROAD_TYPE:
			type = DIRT_ROAD_INTERSECTION_PNG;
			break;
		default:
			type = CITY_ROAD_INTERSECTION_PNG;
			break;
		}
		return type;
	}

	/**
	 * 11 gives 31; only road ids reach this method.
	 */
	private int getIntersectionTypeFromRoadType(Integer typeID) {
		return typeID+20;
	}
	
	/**
	 * Writes a road's 2x2 block and a one-cell sidewalk ring around it. Example: road at source
	 * (1,2) fills expanded cells (2..3, 4..5) and rings columns 1..4 by rows 3..6, less any side
	 * on a source edge.
	 */
	private void populateExpandedPlayerTerrain(
			ArrayList<ArrayList<Integer>> playerTerrain,
			ArrayList<ArrayList<Integer>> expandedPlayerTerrain, Integer typeID,
			int i, int j) {
		if (isRoad(typeID)) {
			setTerrainType(expandedPlayerTerrain, typeID, 2*i, 2*j);
			setTerrainType(expandedPlayerTerrain, typeID, 2*i, 2*j+1);
			setTerrainType(expandedPlayerTerrain, typeID, 2*i+1, 2*j);
			setTerrainType(expandedPlayerTerrain, typeID, 2*i+1, 2*j+1);
			
			// surround the road with sidewalk
			int sidewalkType = getSidewalkTypeFromRoadType(typeID);
			if (i > 0){
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i-1, 2*j); //left
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i-1, 2*j+1);
			} 
			if (j > 0){
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i, 2*j-1); //top
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i+1, 2*j-1);
			} 
			if ((i > 0) && (j > 0)) { //topleft leftup 
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i-1, 2*j-1);
			}
			// These ring cells can land inside a neighbouring source cell's block;
			// setTerrainType's priority rule stops them from erasing a road already written there.
			if ((i > 0) && (j < playerTerrain.get(i).size() - 1)) { //bottomleft
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i-1, 2*j+2); 
			}
			if (i < playerTerrain.size() - 1) { //right
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i+2, 2*j+1); 
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i+2, 2*j);
			}
			if (j < playerTerrain.get(i).size() - 1) { //down
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i, 2*j+2);
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i+1, 2*j+2);
			} 
			if ((i < playerTerrain.size() - 1) && (j > 0)) { 
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i+2, 2*j-1); //topright
			}
			if ((i < playerTerrain.size() - 1) && (j < playerTerrain.get(i).size() - 1)) { //rightdown 
				setTerrainType(expandedPlayerTerrain, sidewalkType, 2*i+2, 2*j+2); //bottomright
			}
		}
	}

	private boolean isRoad(Integer typeID) {
		return (typeID == 11 || typeID == 12 || typeID == 13);
	}

	/**
	 * 11 gives 21.
	 */
	private int getSidewalkTypeFromRoadType(Integer typeID) {
		return typeID+10;
	}

	/**
	 * Priority rule: an intersection always wins. A road or intersection already present is kept
	 * against anything else. A road replaces ground or sidewalk. Between sidewalks the lower id
	 * wins, so city (21) beats dirt (23), whatever order the cells are visited in.
	 */
	private void setTerrainType(
			ArrayList<ArrayList<Integer>> expandedPlayerTerrain, Integer typeID,
			int i, int j) {
		int currentTypeID = expandedPlayerTerrain.get(i).get(j);
		if (isIntersection(typeID)) {
			expandedPlayerTerrain.get(i).set(j, typeID);
		} else if (!isRoad(currentTypeID) && !isIntersection(currentTypeID)) {
			if (!isSidewalk(currentTypeID)) {
				expandedPlayerTerrain.get(i).set(j, typeID);
			} else if (isSidewalk(currentTypeID) && typeID < currentTypeID){
				expandedPlayerTerrain.get(i).set(j, typeID);
			}	
		}
	}
	
	private boolean isSidewalk(int typeID) {
		return ((typeID == CITY_SIDEWALK_TYPE) || (typeID == COBBLESTONE_SIDEWALK_TYPE) 
				|| (typeID == DIRT_SIDEWALK_TYPE));
	}

	private boolean isIntersection(Integer typeID) {
		return ((typeID == CITY_INTERSECTION_TYPE) || (typeID == COBBLESTONE_INTERSECTION_TYPE)
				|| (typeID == DIRT_INTERSECTION_TYPE));
	}

	/**
	 * Checks up to four layouts in turn and adds at most one 2x2 crosswalk per intersection cell.
	 * Each test asks whether an adjacent road cell borders another intersection cell of the same
	 * junction, which shows where the road meets the crossing. The city crosswalk images are used
	 * for every intersection family.
	 */
	private void getCrosswalkOrientation(
			ArrayList<ArrayList<Integer>> expandedPlayerTerrain, int typeID, int i, int j) {
		String type;
		if (!isIntersection(typeID)) {
			return;
		}
		CCMapTile tile;
		int blockSize = 2;
		int i_max = expandedPlayerTerrain.size() - 1;
		ArrayList<Integer> tempArray = expandedPlayerTerrain.get(i);
		int j_max = tempArray.size() - 1;
		
		if (i > 0 && j < j_max && isRoad(expandedPlayerTerrain.get(i - 1).get(j)) &&
				isIntersection(expandedPlayerTerrain.get(i).get(j + 1)) && isRoad(expandedPlayerTerrain.get(i - 1).get(j + 1))) {
			type = CITY_ROAD_CROSSWALK_NE_PNG;
			// The minus-2 offset places the tile on expanded cell (i-1, j), the road cell tested
			// above. Each later branch offsets the same way onto its own tested road cell.
			tile = new CCMapTile(type, i*blockSize-2, j*blockSize, blockSize, blockSize);
			mFloorings.add(tile);
		} else if (i > 0 && j > 0 && isRoad(expandedPlayerTerrain.get(i).get(j - 1)) &&
				isIntersection(expandedPlayerTerrain.get(i - 1).get(j)) && isRoad(expandedPlayerTerrain.get(i - 1).get(j - 1))) {
			type = CITY_ROAD_CROSSWALK_SE_PNG;
			tile = new CCMapTile(type, i*blockSize-2, j*blockSize-2, blockSize, blockSize);
			mFloorings.add(tile);
		} else if (i < i_max && j > 0 && isRoad(expandedPlayerTerrain.get(i + 1).get(j)) && 
				isIntersection(expandedPlayerTerrain.get(i).get(j - 1)) && isRoad(expandedPlayerTerrain.get(i + 1).get(j - 1))) {
			type = CITY_ROAD_CROSSWALK_NE_PNG;
			tile = new CCMapTile(type, i*blockSize+2, j*blockSize-2, blockSize, blockSize);
			mFloorings.add(tile);
		} else if (i < i_max && j < j_max && isRoad(expandedPlayerTerrain.get(i).get(j+1))
				&& isIntersection(expandedPlayerTerrain.get(i+1).get(j)) && isRoad(expandedPlayerTerrain.get(i+1).get(j+1))) {
			type = CITY_ROAD_CROSSWALK_SE_PNG;
			tile = new CCMapTile(type, i*blockSize, j*blockSize+2, blockSize, blockSize);
			mFloorings.add(tile);
		} 
	}

	/**
	 * Every sidewalk flooring uses the elbow image; the matrix position is not read, and
	 * cobblestone (22) falls back to the city image.
	 */
	private String getSidewalkOrientation(
			ArrayList<ArrayList<Integer>> expandedPlayerTerrain, int typeID, int i, int j) {
		String type;
		switch(typeID) {
			case CITY_SIDEWALK_TYPE:
				type = CITY_SIDEWALK_PNG;
				break;
			case DIRT_SIDEWALK_TYPE:
				type = DIRT_SIDEWALK_PNG;
				break;
			default:
				type = CITY_SIDEWALK_PNG;
				break;
		}
		return type;
	}

	/*
	 *   Asynchronous call to retrieve the map.
	 */
	private class TileProcessor implements AssetParser<Object>, AssetConsumer<Object> {

		/**
		 * Kept so that onAssetLoaded can repeat process with the same inputs; volatile because the
		 * asset service may call back on another thread.
		 */
		private volatile String name;
		private volatile WorkDoneCallback callback;
		/**
		 * Limits the reload to one attempt per processor.
		 */
		private volatile boolean secondPass;
		
		/**
		 * The same object acts as parser and consumer, so parse fills the outer fields before
		 * onAssetLoaded runs.
		 */
		public void process(String name, WorkDoneCallback callback){
			this.name = name;
			this.callback = callback;
			// Spaces are removed from the map name before it becomes an asset path.
			String path = AssetUtils.getMapAssetPath(name.replaceAll(" ", ""));
			// load from assets
			Game.assets().retrieveAsset(path, this, this);
		}
		
		@Override
		public Class<Object> type() {
			return Object.class;
		}

		@Override
		public boolean resultCacheable() {
			// Not cached, so that the retry parses the file again.
			return false;
		}

		@Override
		public void onAssetLoaded(final String path, Object asset) {
			if (mTiles.size() == 0 && !secondPass){
				secondPass = true;
				mException = null;
				Game.assets().delete(path);
				process(name, callback);
			}
			else{
				callback.onWorkDone();
			}
		}

		@Override
		public void onAssetUnavailable(final String path) {
			// No error is recorded on this path; mGrid stays as it was, so callers must check it
			// for null.
			callback.onWorkDone();
		}

		@Override
		public Object parse(String uri, InputStream data) throws Exception {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(data, null);
				// Advances to the first event so the loop starts on real content.
				xpp.next();
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						int numberOfAttributes = xpp.getAttributeCount();
						if (xpp.getName().equals("Map")) {
							for (int i = 0; i < numberOfAttributes; i++) {
								if (xpp.getAttributeName(i).equals("width")) {
									mGridSize.mWidth = Integer.parseInt(xpp.getAttributeValue(i));	
								} else if (xpp.getAttributeName(i).equals("height")) {
									mGridSize.mHeight = Integer.parseInt(xpp.getAttributeValue(i));
								}
							}
					
						} else if (xpp.getName().equals("Avatar")) {
							for (int i = 0; i < numberOfAttributes; i++) {
								if (xpp.getAttributeName(i).equals("x")) {
									mAvatarStartingPoint.mColumn = Integer.parseInt(xpp.getAttributeValue(i));
								} else if (xpp.getAttributeName(i).equals("y")) { 
									mAvatarStartingPoint.mRow = Integer.parseInt(xpp.getAttributeValue(i));
								}
							}
					
						} else if (xpp.getName().equals("Flooring")) {
							String type = null;
							CCMapLocation location = new CCMapLocation(0,0);
							CCMapSize size = null;
							for (int i = 0; i < numberOfAttributes; i++) {
								if (xpp.getAttributeName(i).equals("type")) {
									type = xpp.getAttributeValue(i);
									// A tile's size comes only from its type name, so a Flooring
									// with no type attribute gets a null type and size.
									size = mapSizeForTileWithType(xpp.getAttributeValue(i));
								} else if (xpp.getAttributeName(i).equals("x")) { 
									location.mColumn = Integer.parseInt(xpp.getAttributeValue(i));
								} else if (xpp.getAttributeName(i).equals("y")) {
									location.mRow = Integer.parseInt(xpp.getAttributeValue(i));
								}
							}
							CCMapTile tile = new CCMapTile(type, location, size);
							mFloorings.add(tile);
							// One flooring can expand to several tiles, and the grid is built from
							// those expanded tiles.
							Vector<CCMapTile> tiles = tile.tilesForFlooringType();
							mTiles.addAll(tiles);
						}
					}
					eventType = xpp.next();
				}	
				// Reached only when the document parses fully; on a caught error mGrid is not
				// assigned.
				mGrid = new MapGrid(false, mTiles, mGridSize.mWidth, mGridSize.mHeight);
			} catch (XmlPullParserException e) {
				Logger.logError("TileLoader:XmlPullParserException while parsing Map", e);
				// Stored for isError and getException; parse still returns normally, so
				// onAssetLoaded runs after a failure as well.
				mException = e;
			} catch (IOException e) {
				Logger.logError("TileLoader:IOException while parsing Map", e);
				mException = e;
			}
			// The returned object only tells the asset service that parsing finished; the results
			// live in the outer fields.
			return new Object();
		}
	}
}
