/*
 * Turns a grid of integer terrain type IDs into tile image names, and into an expanded grid at
 * twice the resolution where each cell becomes a 2x2 block. populateExpandedPlayerTerrain writes
 * road blocks and a sidewalk ring around them through setTerrainType, whose priority rules decide
 * which ID survives where blocks overlap. getTileType picks the image for a coarse cell; for roads
 * it goes through getRoadOrientation, which also stamps intersection IDs into the expanded grid,
 * so it changes that grid as a side effect. addCrossWalkTile reads the expanded grid, so it only
 * sees intersections already stamped there.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.game.model.CCMapTile;

import java.util.ArrayList;
import java.util.List;

public class TerrainUtils {
	
	private static final String SAND_PNG = "Sand_4x4";
	private static final String GRASS_PNG = "Grass_4x4";
	private static final String CONCRETE_PNG = "Concrete_a_4x4";
	/**
	 * Road type IDs sit 10 below their sidewalk IDs and 20 below their intersection IDs; the
	 * conversion methods depend on that spacing.
	 */
	private static final int CITY_ROAD_TYPE = 11;
	private static final int COBBLESTONE_ROAD_TYPE = 12;
	private static final int DIRT_ROAD_TYPE = 13;
	private static final String CITY_ROAD_SE_PNG = "City_Road_Thru_4x4_SE";
	private static final String CITY_ROAD_NE_PNG = "City_Road_Thru_4x4_NE";
	private static final String DIRT_ROAD_SE_PNG = "Dirt_Road_Thru_4x4_SE";
	private static final String DIRT_ROAD_NE_PNG = "Dirt_Road_Thru_4x4_NE";
	private static final String CITY_ROAD_INTERSECTION_PNG = "City_Road_Intersection_4x4";
	private static final String DIRT_ROAD_INTERSECTION_PNG = "Dirt_Road_Intersection_4x4";
	private static final int CITY_SIDEWALK_TYPE = 21;
	private static final int COBBLESTONE_SIDEWALK_TYPE = 22;
	private static final int DIRT_SIDEWALK_TYPE = 23;
	private static final int CITY_INTERSECTION_TYPE = 31;
	private static final int COBBLESTONE_INTERSECTION_TYPE = 32;
	private static final int DIRT_INTERSECTION_TYPE = 33;
	private static final String CITY_SIDEWALK_PNG = "City_Sidewalk_Elbow_2x2_E";
	private static final String DIRT_SIDEWALK_PNG = "Dirt_Sidewalk_Elbow_2x2_E";
	private static final String COBBLESTONE_PNG = "Cobblestone_4x4";
	
	/**
	 * Public, unlike the other image names; addCrossWalkTile uses them whatever the road type.
	 */
	public static final String CITY_ROAD_CROSSWALK_NE_PNG = "City_Road_Crosswalk_2x4_NE";
	public static final String CITY_ROAD_CROSSWALK_SE_PNG = "City_Road_Crosswalk_4x2_SE";
	
	public static boolean isRoad(Integer typeID)
	{
		return typeID == CITY_ROAD_TYPE || typeID == COBBLESTONE_ROAD_TYPE || typeID == DIRT_ROAD_TYPE;
	}
	
	// Road types (11-13) map to their sidewalk types (21-23)
	public static int getSidewalkTypeFromRoadType(Integer typeID)
	{
		return typeID + 10;
	}
	
	/**
	 * Cobblestone road (12) and any other ID fall to the default and get the city intersection
	 * image; the two thru-road lookups below follow the same pattern.
	 */
	public static String getIntersectionPNG(Integer typeID)
	{
		String returnString;
		switch(typeID)
		{
			case CITY_ROAD_TYPE:
				returnString = CITY_ROAD_INTERSECTION_PNG;
				break;
			case DIRT_ROAD_TYPE:
				returnString = DIRT_ROAD_INTERSECTION_PNG;
				break;
			default:
				returnString = CITY_ROAD_INTERSECTION_PNG;
				break;
		}
		return returnString;
	}


	// Road types (11-13) map to their intersection types (31-33)
	public static int getIntersectionTypeFromRoadType(Integer typeID) {
		return typeID + 20;
	}
	
	public static String getRoadOrientation(ArrayList<ArrayList<Integer>> playerTerrain, ArrayList<ArrayList<Integer>> expandedPlayerTerrain, Integer typeID, int i, int j)
	{
		// j_max comes from row i alone, so the lookups in rows i-1 and i+1 assume those rows are
		// at least as wide.
		int i_max = playerTerrain.size() - 1;
		int j_max = playerTerrain.get(i).size() - 1;
		boolean NortheastToSouthWestRoad = false;
		boolean NorthwestToSouthEastRoad = false;
		// A road to the west or east makes this an east-west run drawn with the NE image; the
		// else-if means a road on either side is enough.
		if(j > 0 && isRoad(playerTerrain.get(i).get(j-1)))
		{
			NortheastToSouthWestRoad = true;
		}
		else if(j < j_max && isRoad(playerTerrain.get(i).get(j+1)))
		{
			NortheastToSouthWestRoad = true;
		}
		// Likewise a road above or below counts as a north-south run.
		if(i > 0 && isRoad(playerTerrain.get(i-1).get(j)))
		{
			NorthwestToSouthEastRoad = true;
		}
		else if(i < i_max && isRoad(playerTerrain.get(i+1).get(j)))
		{
			NorthwestToSouthEastRoad = true;
		}
		String returnString;
		
		// With roads on both axes the cell is a junction: its whole 2x2 block in the expanded grid
		// gets the intersection ID, which setTerrainType writes over anything. For example, road
		// 13 at (2,3) writes 33 into expanded rows 4-5, columns 6-7.
		if(NortheastToSouthWestRoad && NorthwestToSouthEastRoad)
		{
			// Each terrain cell covers a 2x2 block in the expanded terrain
			int intersectionType = getIntersectionTypeFromRoadType(typeID);
			setTerrainType(expandedPlayerTerrain, intersectionType, i*2, j*2);
			setTerrainType(expandedPlayerTerrain, intersectionType, i*2, j*2+1);
			setTerrainType(expandedPlayerTerrain, intersectionType, i*2+1, j*2);
			setTerrainType(expandedPlayerTerrain, intersectionType, i*2+1, j*2+1);
			returnString = getIntersectionPNG(typeID);
		}
		else if(NortheastToSouthWestRoad)
		{
			returnString = getRoadThruNEPNG(typeID);
		}
		else if(NorthwestToSouthEastRoad)
		{
			returnString = getRoadThruSEPNG(typeID);
		}
		else
		{
			// An isolated road cell with no road neighbour also gets the intersection image, but
			// its expanded block is not stamped.
			returnString = getIntersectionPNG(typeID);
		}
		return returnString;
	}
	
	public static String getRoadThruSEPNG(Integer typeID)
	{
		String returnString;
		switch(typeID)
		{
			case CITY_ROAD_TYPE:
				returnString = CITY_ROAD_SE_PNG;
				break;
			case DIRT_ROAD_TYPE:
				returnString = DIRT_ROAD_SE_PNG;
				break;
			default:
				returnString = CITY_ROAD_SE_PNG;
				break;
		}
		return returnString;
	}
	
	public static String getRoadThruNEPNG(Integer typeID)
	{
		String returnString;
		switch(typeID)
		{
			case CITY_ROAD_TYPE:
				returnString = CITY_ROAD_NE_PNG;
				break;
			case DIRT_ROAD_TYPE:
				returnString = DIRT_ROAD_NE_PNG;
				break;
			default:
				returnString = CITY_ROAD_NE_PNG;
				break;
		}
		return returnString;
	}

	// Intersections always overwrite; roads and intersections are never overwritten by other types;
	// a sidewalk is only replaced by a lower type ID
	public static void setTerrainType(ArrayList<ArrayList<Integer>> expandedPlayerTerrain, Integer typeID, int i, int j) {
		int currentTypeID = expandedPlayerTerrain.get(i).get(j);
		if(isIntersection(typeID))
		{
			expandedPlayerTerrain.get(i).set(j, typeID);
		}
		else if(!isRoad(currentTypeID) && !isIntersection(currentTypeID))
		{
			// Plain ground or any other non-sidewalk ID is overwritten freely.
			if(!isSidewalk(currentTypeID))
			{
				expandedPlayerTerrain.get(i).set(j, typeID);
			}
			else if(isSidewalk(currentTypeID) && typeID < currentTypeID)
			{
				expandedPlayerTerrain.get(i).set(j, typeID);
			}
		}
	}

	public static boolean isSidewalk(int typeID) {
		boolean isSidewalk;
		switch(typeID)
		{
			case CITY_SIDEWALK_TYPE:
			case COBBLESTONE_SIDEWALK_TYPE:
			case DIRT_SIDEWALK_TYPE:
				isSidewalk = true;
				break;
			default:
				isSidewalk = false;
				break;
		}
		return isSidewalk;
	}
	
	public static boolean isIntersection(Integer typeID)
	{
		return typeID == CITY_INTERSECTION_TYPE || typeID == COBBLESTONE_INTERSECTION_TYPE || typeID == DIRT_INTERSECTION_TYPE;
	}
	
	/**
	 * The grid and indices are not read; the image depends only on the sidewalk type, and
	 * cobblestone sidewalk 22 gets the city image.
	 */
	public static String getSidewalkOrientation(ArrayList<ArrayList<Integer>> expandedPlayerTerrain, int typeID, int i, int j)
	{
		String returnString;
		switch(typeID)
		{
			case CITY_SIDEWALK_TYPE:
				returnString = CITY_SIDEWALK_PNG;
				break;
			case DIRT_SIDEWALK_TYPE:
				returnString = DIRT_SIDEWALK_PNG;
				break;
			default:
				returnString = CITY_SIDEWALK_PNG;
				break;
		}
		return returnString;
	}
	
	public static String getTileType(Integer typeID, ArrayList<ArrayList<Integer>> playerTerrain, ArrayList<ArrayList<Integer>> expandedPlayerTerrain, int i, int j)
	{
		String returnString;
		// IDs 1, 4 and 14 map straight to fill images; any ID not listed gets sand.
		switch(typeID)
		{
			case 1:
				returnString = CONCRETE_PNG;
				break;
			case 4:
				returnString = GRASS_PNG;
				break;
			case 14:
				returnString = COBBLESTONE_PNG;
				break;
			case CITY_ROAD_TYPE:
			case COBBLESTONE_ROAD_TYPE:
			case DIRT_ROAD_TYPE:
				// Road cells may also stamp intersection IDs into the expanded grid here.
				returnString = getRoadOrientation(playerTerrain, expandedPlayerTerrain, typeID, i, j);
				break;
			default:
				returnString = SAND_PNG;
				break;
		}
		return returnString;
	}

	public static void populateExpandedPlayerTerrain(ArrayList<ArrayList<Integer>> playerTerrain,
			ArrayList<ArrayList<Integer>> expandedPlayerTerrain, Integer typeID, int i, int j) {
		// Non-road types leave the expanded grid untouched.
		if(isRoad(typeID))
		{
			setTerrainType(expandedPlayerTerrain, typeID, i*2, j*2);
			setTerrainType(expandedPlayerTerrain, typeID, i*2, j*2+1);
			setTerrainType(expandedPlayerTerrain, typeID, i*2+1, j*2);
			setTerrainType(expandedPlayerTerrain, typeID, i*2+1, j*2+1);
			// The ring is one expanded cell wide: rows 2i-1 and 2i+2, columns 2j-1 and 2j+2, with
			// each side skipped at the coarse grid's edge. For i=1, j=1 the road fills rows and
			// columns 2-3, and sidewalk goes to the 12 cells around it in rows and columns 1-4.
			int sidewalkType = getSidewalkTypeFromRoadType(typeID);
			
			// Surround the road block with sidewalk cells
			if(i > 0)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2-1, j*2);
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2-1, j*2+1);
			}
			if(j > 0)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2, j*2-1);
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2+1, j*2-1);
			}
			if(i > 0 && j > 0)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2-1, j*2-1);
			}
			// Corner cells are set one at a time; every column bound uses the size of row i.
			if(i > 0 && j < playerTerrain.get(i).size() - 1)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2-1, j*2+2);
			}
			if(i < playerTerrain.size() - 1)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2+2, j*2+1);
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2+2, j*2);
			}
			if(j < playerTerrain.get(i).size() - 1)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2, j*2+2);
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2+1, j*2+2);
			}
			if(i < playerTerrain.size() - 1 && j > 0)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2+2, j*2-1);
			}
			if(i < playerTerrain.size() - 1 && j < playerTerrain.get(i).size() - 1)
			{
				setTerrainType(expandedPlayerTerrain, sidewalkType, i*2+2, j*2+2);
			}
			
		}
	}

	public static void addCrossWalkTile(
			ArrayList<ArrayList<Integer>> expandedPlayerTerrain, int typeID,
			int i, int j, List<CCMapTile> tiles) {
		// Only intersection cells can seed a crosswalk; i and j here index the expanded grid, not
		// the coarse one.
		if(isIntersection(typeID))
		{
			// Tile positions are scaled by 2, so each expanded cell spans 2 units and the tile
			// covers one expanded cell.
			int blockSize = 2;
			int i_max = expandedPlayerTerrain.size() - 1;
			int j_max = expandedPlayerTerrain.get(i).size() - 1;
			String type;
			// Each branch looks for a road cell beside the intersection whose neighbour along the
			// intersection's edge is also road, with another intersection cell next to this one,
			// and places the crosswalk on that adjacent road cell. First branch: road above at
			// (i-1,j), so the tile starts at (2i-2, 2j); for i=4, j=6 that is (6, 12).
			if(i > 0 && j < j_max && isRoad(expandedPlayerTerrain.get(i - 1).get(j)) && isIntersection(expandedPlayerTerrain.get(i).get(j + 1)) && isRoad(expandedPlayerTerrain.get(i - 1).get(j + 1)))
			{
				type = CITY_ROAD_CROSSWALK_NE_PNG;
				CCMapTile tile = new CCMapTile(type, i * blockSize - 2, j * blockSize, blockSize, blockSize);
				tiles.add(tile);
			}
			else if(i > 0 && j > 0 && isRoad(expandedPlayerTerrain.get(i).get(j - 1)) && isIntersection(expandedPlayerTerrain.get(i - 1).get(j)) && isRoad(expandedPlayerTerrain.get(i - 1).get(j - 1)))
			{
				type = CITY_ROAD_CROSSWALK_SE_PNG;
				CCMapTile tile = new CCMapTile(type, i * blockSize - 2, j * blockSize - 2, blockSize, blockSize);
				tiles.add(tile);
			}
			else if(i < i_max && j > 0 && isRoad(expandedPlayerTerrain.get(i + 1).get(j)) && isIntersection(expandedPlayerTerrain.get(i).get(j - 1)) && isRoad(expandedPlayerTerrain.get(i + 1).get(j - 1)))
			{
				type = CITY_ROAD_CROSSWALK_NE_PNG;
				CCMapTile tile = new CCMapTile(type, i * blockSize + 2, j * blockSize - 2, blockSize, blockSize);
				tiles.add(tile);
			}
			else if(i < i_max && j < j_max && isRoad(expandedPlayerTerrain.get(i).get(j + 1)) && isIntersection(expandedPlayerTerrain.get(i + 1).get(j)) && isRoad(expandedPlayerTerrain.get(i + 1).get(j + 1)))
			{
				// Road to the east at (i, j+1) puts the tile at (2i, 2j+2).
				type = CITY_ROAD_CROSSWALK_SE_PNG;
				CCMapTile tile = new CCMapTile(type, i * blockSize, j * blockSize + 2, blockSize, blockSize);
				tiles.add(tile);
			}
		}
	}

}
