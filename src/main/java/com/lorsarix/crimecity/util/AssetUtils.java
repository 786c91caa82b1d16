/*
 * Builds relative asset paths by joining a fixed folder prefix, a caller-supplied name or cache
 * key, and a file extension. getItemImagePath checks the runtime type of store data and hands it
 * to the item, building or prop builder; building and prop images also take an orientation suffix.
 * Construction images come from a footprint table keyed "WxL", which falls back to one default
 * image. The only state is constants and that table, which the static initializer fills once. Null
 * names are not checked: string concatenation and StringBuilder turn them into the text "null".
 */
package com.lorsarix.crimecity.util;

import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.framework.services.data.StoreData;

import java.util.HashMap;
import java.util.Map;

public class AssetUtils {
	private static final String ASSET_EXTENSION_XML = ".xml";
	private static final String ASSET_EXTENSION_PLIST = ".plist";
	private static final String ASSET_EXTENSION_JSON = ".json";
	private static final String ASSET_EXTENSION_ANI = ".ani";
	private static final String ASSET_EXTENSION_SUB = ".sub";
	private static final String ASSET_EXTENSION_ZIP = ".zip";

	/**
	 * Separator placed between cache key and orientation in both map and store building image
	 * names; prop images use a plain "_" instead.
	 */
	private static final String IMAGE_ORIENTATION_0_ = "_0_";
	/**
	 * Orientation codes appended to building and prop image names; getItemImagePath always picks
	 * SE for buildings and props.
	 */
	public static final String IMAGE_ORIENTATION_NE = "NE";
	public static final String IMAGE_ORIENTATION_NW = "NW";
	public static final String IMAGE_ORIENTATION_SE = "SE";
	public static final String IMAGE_ORIENTATION_SW = "SW";

	private static final String IMAGE_EXTENSION = ".png";

	private static final String ASSET_PATH_MAP = "images/maps/";
	private static final String ASSET_PATH_SUBDIVISION = "images/subdivisions/";

	private static final String IMAGE_PATH_AREA = "images/areas/";
	private static final String IMAGE_PATH_BUILDING = "images/8buildings_75/";
	private static final String IMAGE_PATH_CONSTRUCTION_BUILDING = "images/construction/";
	private static final String IMAGE_PATH_PROP = "images/8props_75/";
	private static final String IMAGE_PATH_STORE_ITEM = "images/store/items/";
	private static final String IMAGE_PATH_STORE_ITEM_2X = "images/store/items_2x/";
	private static final String IMAGE_PATH_STORE_BUILDING = "images/store/buildings/";
	private static final String IMAGE_PATH_STORE_PROP = "images/store/props/";
	private static final String IMAGE_PATH_PROFILE = "images/profile/";
	private static final String IMAGE_PATH_PROFILE_FULL = "images/profile_full/";
	private static final String IMAGE_PATH_OUTFIT = "images/store/outfit_options/";
	private static final String IMAGE_PATH_GOAL = "images/goals/icons/";
	private static final String IMAGE_PATH_GOAL_CHARACTER_ICONS = "images/goals/charactericons/";

	private static final String ASSET_PATH_PLIST = "plist/";
	private static final String ASSET_PATH_GAME_DATA = "game_data/";
    private static final String ASSET_PATH_JSON = "jsonNew/";
    /**
     * Unlike the other folder constants, this public root has no trailing slash, so callers must
     * add their own separator.
     */
    public static final String ASSET_PATH_JSON_OLD = "json";

	private static final String ASSET_PATH_COMPRESSEDANIMATIONS = "images/compressedanimations/";
	private static final String ASSET_PATH_BINARYANIMATIONS = "images/binaryanimations/";
	
	/**
	 * Maps a footprint key such as "6x7" to a construction image base name; read only by
	 * getConstructionBuildingImagePath.
	 */
	private static final Map<String, String> sConstructionImagePathMap;
	static {
		sConstructionImagePathMap = new HashMap<String, String>();
		sConstructionImagePathMap.put("2x2", "Constructing_2x2_63x0");
		sConstructionImagePathMap.put("3x3", "Constructing_3x3_95x0");
		// Keys are order-sensitive: "5x6" and "6x5" both exist, but "4x5" has no "5x4" twin, so a
		// 5x4 footprint gets the default image.
		sConstructionImagePathMap.put("4x4", "Constructing_4x4_128x55");
		sConstructionImagePathMap.put("4x5", "Constructing_4x5_159x55");
		sConstructionImagePathMap.put("5x5", "Constructing_5x5_159x55");
		sConstructionImagePathMap.put("5x6", "Constructing_5x6_190x39");
		sConstructionImagePathMap.put("6x5", "Constructing_6x5_190x39");
		sConstructionImagePathMap.put("6x6", "Constructing_6x6_190x66");
		sConstructionImagePathMap.put("6x7", "Constructing_6x7_223x66");
		sConstructionImagePathMap.put("7x6", "Constructing_7x6_223x66");
		sConstructionImagePathMap.put("7x7", "Constructing_7x7_223x66");
		sConstructionImagePathMap.put("7x8", "Constructing_7x8_252x52");
		sConstructionImagePathMap.put("8x8", "Constructing_8x8_256x40");
		sConstructionImagePathMap.put("9x9", "Constructing_9x9_299x47");
		sConstructionImagePathMap.put("10x10", "Constructing_10x10_320x42");
	}

	private AssetUtils() {
	};

	public static String getItemImagePath(final StoreData storeData) {
		// Passes isHighRes false, so only limited items get the 2x folder.
		return getItemImagePath(storeData, false);
	}

	/**
	 * A null argument or any StoreData that is not an Item, Building or Prop fails every
	 * instanceof check and yields null.
	 */
	public static String getItemImagePath(final StoreData storeData, final boolean isHighRes) {
		String path = null;
		if (storeData instanceof Item) {
			StringBuilder builder = new StringBuilder();
			final Item item = (Item) storeData;
			// A limited item or a high-res request selects items_2x; for example, a non-limited
			// item with key "gun" at low resolution gives "images/store/items/gun.png".
			builder.append((item.mIsLimited || isHighRes) ? IMAGE_PATH_STORE_ITEM_2X : IMAGE_PATH_STORE_ITEM).append(item.mBaseCacheKey).append(
					IMAGE_EXTENSION);
			path = builder.toString();
		} else if (storeData instanceof Building) {
			// Buildings on this route use the map building folder with SE orientation, not the
			// store building path built below.
			path = getBuildingImagePath(((Building) storeData).mBaseCacheKey, IMAGE_ORIENTATION_SE);
		} else if (storeData instanceof Prop) {
			path = getPropImagePath(((Prop) storeData).mBaseCacheKey, IMAGE_ORIENTATION_SE);
		}
		return path;
	}

	public static String getStoreItemImagePath(final String basecacheKey) {
		return IMAGE_PATH_STORE_ITEM + basecacheKey + IMAGE_EXTENSION;
	}

	public static String getStoreItemImage2xPath(final String basecacheKey) {
		return IMAGE_PATH_STORE_ITEM_2X + basecacheKey + IMAGE_EXTENSION;
	}
	
	public static String getStorePropImagePath(final String basecacheKey) {
		return IMAGE_PATH_STORE_PROP + basecacheKey + IMAGE_EXTENSION;
	}

	public static String getStoreBuildingImagePath(final String basecacheKey) {
		// Example: key "bank" gives "images/store/buildings/bank_0_SE_Store.png".
		return IMAGE_PATH_STORE_BUILDING + basecacheKey + IMAGE_ORIENTATION_0_ + IMAGE_ORIENTATION_SE + "_Store" + IMAGE_EXTENSION;
	}

	public static String getProfileImagePath(final String imageName) {
		return IMAGE_PATH_PROFILE + imageName + IMAGE_EXTENSION;
	}

	public static String getProfileFullImagePath(final String imageName) {
		return IMAGE_PATH_PROFILE_FULL + imageName + IMAGE_EXTENSION;
	}

	public static String getProfileOutfitImagePath(final String key) {
		return "";
	}

	public static String getOutfitImagePath(final String imageName) {
		return IMAGE_PATH_OUTFIT + imageName + IMAGE_EXTENSION;
	}
	

	public static String getAreaImagePath(final String areaName) {
		return IMAGE_PATH_AREA + areaName + IMAGE_EXTENSION;
	}

	public static String getCompressedAnimationAssetPath(final String animationName) {
		// Spaces are removed, so "Big Boss" gives "images/compressedanimations/BigBoss.zip"; a
		// null name throws NullPointerException from replace.
		return ASSET_PATH_COMPRESSEDANIMATIONS + animationName.replace(" ", "") + ASSET_EXTENSION_ZIP;
	}

	public static String getAnimationAssetPath(final String action, final String orientation, final CCPlayerOutfit outfit) {
		final StringBuilder builder = new StringBuilder();
		// Hair is blank when it is null or equals "null" or "Female_null" in any letter case. The
		// separators around it are still appended.
		final String hair = ((outfit.mHair != null) && !outfit.mHair.equalsIgnoreCase("null")
		&& !outfit.mHair.equalsIgnoreCase("Female_null")) ? outfit.mHair : "";
		// Example: action "walk", orientation "SE", gender "M", body "b1", blank hair, top "t1",
		// bottom "p1" gives "walk_SE_M_b1__t1_p1.ani"; the double underscore marks the missing
		// hair.
		final String fullName = builder.append(action).append("_").append(orientation).append("_").append(outfit.mGender).append("_").append(
				outfit.mBody).append("_").append(hair).append("_").append(outfit.mTop).append("_").append(outfit.mBottom)
				.append(ASSET_EXTENSION_ANI).toString();
		return getAnimationAssetPath(fullName);
	}

	public static String getAnimationAssetPath(final String fullName) {
		// Adds only the folder; the name must already carry its ".ani" extension.
		return ASSET_PATH_BINARYANIMATIONS + fullName;
	}

	public static String getBuildingImagePath(final String baseCacheKey, final String orientation) {
		final StringBuilder builder = new StringBuilder();
		// Example: "house" with "NE" gives "images/8buildings_75/house_0_NE.png".
		final String path = builder.append(IMAGE_PATH_BUILDING).append(baseCacheKey).append(IMAGE_ORIENTATION_0_).append(orientation).append(
				IMAGE_EXTENSION).toString();
		return path;
	}

	public static String getPropImagePath(final String baseCacheKey, final String orientation) {
		final StringBuilder builder = new StringBuilder();
		// Props join key and orientation with one underscore: "tree" with "SW" gives
		// "images/8props_75/tree_SW.png".
		final String path = builder.append(IMAGE_PATH_PROP).append(baseCacheKey).append("_").append(orientation).append(IMAGE_EXTENSION)
				.toString();
		return path;
	}

	public static String getPlistNetworkAssetPath(final String folderName, final String plistName) {
		// Network plists sit in a named subfolder under plist/, while local ones sit directly
		// under game_data/.
		return ASSET_PATH_PLIST + folderName + "/" + plistName + ASSET_EXTENSION_PLIST;
	}

	public static String getPlistLocalAssetPath(final String plistName) {
		return ASSET_PATH_GAME_DATA + plistName + ASSET_EXTENSION_PLIST;
	}

    public static String getJsonLocalAssetPath(final String jsonName) {
        return ASSET_PATH_JSON + jsonName + ASSET_EXTENSION_JSON;
    }

    public static String getJsonLocalAssetRoot() {
        return ASSET_PATH_JSON;
    }

    public static String getJsonNetworkAssetPath(final String folderName, final String jsonName) {
        // Local and network JSON share the jsonNew/ root; the network form adds a folder level.
        return ASSET_PATH_JSON + folderName + "/" + jsonName + ASSET_EXTENSION_JSON;
    }

    public static String getJsonNetworkAssetRoot(final String folderName) {
        // Ends with a slash so callers can append file names directly.
        return ASSET_PATH_JSON + folderName + "/";
    }

	public static String getMapAssetPath(String mapName) {
		final StringBuilder builder = new StringBuilder(ASSET_PATH_MAP);
		return builder.append(mapName).append(ASSET_EXTENSION_XML).toString();
	}

	public static String getSubdivisionAssetPath(String subdivisionName) {
		final StringBuilder builder = new StringBuilder(ASSET_PATH_SUBDIVISION);
		return builder.append(subdivisionName).append(ASSET_EXTENSION_SUB).toString();
	}

	public static String getConstructionBuildingImagePath(final int width, final int length) {
		final StringBuilder builder = new StringBuilder(IMAGE_PATH_CONSTRUCTION_BUILDING);
		// The key is width then length, so 6 by 7 gives "6x7" and the path
		// "images/construction/Constructing_6x7_223x66.png".
		String imagePath = sConstructionImagePathMap.get(new StringBuilder(width + "").append('x').append(length).toString());
		if (imagePath == null)
			imagePath = "Constructing_4x4_128x55";
		return builder.append(imagePath).append(IMAGE_EXTENSION).toString();
	}

	public static String getGoalImagePath(final String iconName) {
		final StringBuilder builder = new StringBuilder(IMAGE_PATH_GOAL);
		return builder.append(iconName).append(IMAGE_EXTENSION).toString();
	}
	
	public static String getGoalCharacterIconImagePath(final String imageSmallName) {
		final StringBuilder builder = new StringBuilder(IMAGE_PATH_GOAL_CHARACTER_ICONS);
		// Appends "Icon" to the name: "boss" gives "images/goals/charactericons/bossIcon.png".
		return builder.append(imageSmallName).append("Icon").append(IMAGE_EXTENSION).toString();
	}
}
