/*
 * Builds relative asset path strings for the game's images, animations, sounds, maps and database
 * files, mostly by joining a fixed folder, the given name and an extension without checking the
 * name. A few builders choose a file from state: constructionImagePath looks up a size table
 * filled in the static block, the fortification methods index two fixed arrays, the avatar atlas
 * methods read part names from a LocalPlayerOutfit, and the DatabaseRow methods pick a folder by
 * row type. trimAnimationCache is the one method with side effects, deleting cached asset folders
 * when free storage runs low.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.game.backgroundloader.BackgroundLoaderService;

public final class ImagePaths {
    /**
     * Shared by binaryAnimationPath and trimAnimationCache, so the folder that is built into
     * animation paths is the same one deleted when storage is low.
     */
    public static final String ASSET_PATH_BINARYANIMATIONS = "images/binaryanimations/";
    public static final String ASSET_PATH_COMPRESSEDANIMATIONS = "images/compressedanimations/";
    public static final String ASSET_EXTENSION_SQLITE = ".db";
    public static final String IMAGE_ORIENTATION_NE = "NE";
    public static final String IMAGE_ORIENTATION_NW = "NW";
    public static final String IMAGE_ORIENTATION_SE = "SE";
    public static final String IMAGE_ORIENTATION_SW = "SW";
    /**
     * Keys are the width, then "x", then the length, so the order of the two numbers matters
     * except where both orders are listed, as with 5x6 and 6x5. A size with no key falls back to a
     * default in constructionImagePath.
     */
    private static final Map<String, String> constructionSizes;
    /**
     * Indexed by the same int as fortificationWallPath; an index of 3 or more is mapped to 0, the
     * first name.
     */
    private static final String[] fortificationWallImages;
    /**
     * Thumbnail names in the same order as fortificationWallImages, so one index selects a
     * matching wall and thumbnail entry.
     */
    private static final String[] fortificationThumbs;

    static {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("2x2", "Constructing_2x2_63x0");
        map.put("3x3", "Constructing_3x3_95x0");
        map.put("4x4", "Constructing_4x4_128x55");
        map.put("4x5", "Constructing_4x5_159x55");
        map.put("5x5", "Constructing_5x5_159x55");
        map.put("5x6", "Constructing_5x6_190x39");
        map.put("6x5", "Constructing_6x5_190x39");
        map.put("6x6", "Constructing_6x6_190x66");
        map.put("6x7", "Constructing_6x7_223x66");
        map.put("7x6", "Constructing_7x6_223x66");
        map.put("7x7", "Constructing_7x7_223x66");
        map.put("7x8", "Constructing_7x8_252x52");
        map.put("8x8", "Constructing_8x8_256x40");
        map.put("9x9", "Constructing_9x9_299x47");
        map.put("10x10", "Constructing_10x10_320x42");
        constructionSizes = map;
        fortificationWallImages = new String[] { "img_wall_brick_bl", "img_wall_composite_bl", "img_wall_steel_bl" };
        fortificationThumbs = new String[] { "thumb_fort_brick", "thumb_fort_composite", "thumb_fort_steel" };
    }

    /**
     * Returns true only when free storage was below 32 MB and the deletes were attempted; false
     * means nothing was deleted.
     */
    public static boolean trimAnimationCache() {
        boolean trimmed = false;
        if (BackgroundLoaderService.getFreeStorageMb() < 32L) {
            // The storage helper is built on the application context, so trimming needs no
            // Activity.
            final AssetStorage assetStorage = new AssetStorage(RPGPlusApplication.getAppContext());
            assetStorage.deleteFileLogged(ImagePaths.ASSET_PATH_BINARYANIMATIONS);
            assetStorage.deleteFileLogged(ImagePaths.ASSET_PATH_COMPRESSEDANIMATIONS);
            // This is reached only with less than 32 MB free, so this test also holds, and the
            // whole images/ folder, including both animation folders, is deleted as well.
            if (BackgroundLoaderService.getFreeStorageMb() < 400L) {
                assetStorage.deleteFileLogged("images/");
            }
            trimmed = true;
        }
        return trimmed;
    }

    /**
     * No extension is added here; animationFilePath supplies the ".ani" file name.
     */
    public static String binaryAnimationPath(final String s) {
        return ImagePaths.ASSET_PATH_BINARYANIMATIONS + s;
    }

    /**
     * Joins action, direction, player, body, hair, top and bottom with "_" and adds
     * ".ani". A hair option named "null" or "Female_null" (any case) becomes an empty segment.
     * Example: "walk_NE_p_b__t_bt.ani". localPlayerOutfit must not be null.
     */
    public static String animationFilePath(final String action, final String direction, final LocalPlayerOutfit localPlayerOutfit) {
        final StringBuilder sb = new StringBuilder();
        // A null hair option is treated like the "null" names and leaves an empty segment between
        // the body and top names.
        final OutfitOption outfitOption = localPlayerOutfit.hair;
        String mName = "";
        if (outfitOption != null && !outfitOption.mName.equalsIgnoreCase("null") && !outfitOption.mName.equalsIgnoreCase("Female_null")) {
            mName = outfitOption.mName;
        }
        return binaryAnimationPath(sb.append(action).append("_").append(direction).append("_").append(localPlayerOutfit.getPlayerName()).append("_").append(localPlayerOutfit.getBodyName()).append("_").append(mName).append("_").append(localPlayerOutfit.getTopName()).append("_").append(localPlayerOutfit.getBottomName()).append(".ani").toString());
    }

    /**
     * Uses "Male" when there is no outfit or no gender. Example:
     * "images/animations/Male_walk_NE.xml".
     */
    public static String animationXmlPath(final String action, final String direction, final LocalPlayerOutfit localPlayerOutfit) {
        String gender = "Male";
        if (localPlayerOutfit != null && localPlayerOutfit.gender != null) {
            gender = localPlayerOutfit.gender.label;
        }
        return "images/animations/" + gender + "_" + action + "_" + direction + ".xml";
    }

    public static String areaPath(final String name) {
        return "images/areas/" + name + ".png";
    }

    /**
     * xml chooses ".xml" (true) or ".png" (false). The body name appears in both the folder and the
     * file name, for example "images/avatars/Body_X/atlas/Body_X.png".
     */
    public static String bodyAtlasPath(final boolean xml, final LocalPlayerOutfit localPlayerOutfit) {
        final String bodyName = localPlayerOutfit.getBodyName();
        final StringBuilder path = new StringBuilder().append("images/avatars/").append("Body_").append(bodyName)
                .append("/atlas/").append("Body_").append(bodyName);
        String extension;
        if (xml) {
            extension = ".xml";
        } else {
            extension = ".png";
        }
        return path.append(extension).toString();
    }

    /**
     * Same layout as bodyAtlasPath with the Bottom_ prefix, for example
     * "images/avatars/Bottom_X/atlas/Bottom_X.xml" when xml is true.
     */
    public static String bottomAtlasPath(final boolean xml, final LocalPlayerOutfit localPlayerOutfit) {
        final String bottomName = localPlayerOutfit.getBottomName();
        final StringBuilder path = new StringBuilder().append("images/avatars/").append("Bottom_").append(bottomName)
                .append("/atlas/").append("Bottom_").append(bottomName);
        String extension;
        if (xml) {
            extension = ".xml";
        } else {
            extension = ".png";
        }
        return path.append(extension).toString();
    }

    /**
     * A "_0_" segment sits between the key and the orientation, so key "K" with
     * IMAGE_ORIENTATION_SE gives "images/8buildings_75/K_0_SE.png".
     */
    public static String buildingImagePath(final String baseCacheKey, final String orientation) {
        return "images/8buildings_75/" + baseCacheKey + "_0_" + orientation + ".png";
    }

    public static String compressedAnimationPath(String name) {
        // Every space is removed and nothing else is changed, so "Big Boss" becomes
        // "images/compressedanimations/BigBoss.zip".
        name = name.replace(" ", "");
        return ImagePaths.ASSET_PATH_COMPRESSEDANIMATIONS + name + ".zip";
    }

    public static String constructionImagePath(final int width, final int length) {
        final StringBuilder sb = new StringBuilder();
        String imageName;
        // A width and length missing from the table, such as 3 by 4 (key "3x4"), use the 4x4
        // construction image instead of failing.
        if ((imageName = ImagePaths.constructionSizes.get(width + "x" + length)) == null) {
            imageName = "Constructing_4x4_128x55";
        }
        return sb.append("images/construction/").append(imageName).append(".png").toString();
    }

    public static String epicBossImagePath(final String name) {
        return "images/epicBoss/" + name + "@2x.jpg";
    }

    public static String epicBossIconPath(final String name) {
        return "images/epicBoss/" + name + "_icon.png";
    }

    public static String epicBossPortraitPath(final String name) {
        return "images/epicBoss/" + name + "_portrait.png";
    }

    public static String raidBossImagePath(final String name) {
        return "images/raid_boss/" + name + ".png";
    }

    public static String databaseRowImagePath(final DatabaseRow databaseRow) {
        String path;
        if (databaseRow instanceof Item) {
            path = "images/events/" + ((Item) databaseRow).mBaseCacheKey + "@2x.png";
        } else if (databaseRow instanceof Building) {
            path = buildingImagePath(((Building) databaseRow).mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE);
        } else if (databaseRow instanceof Prop) {
            path = propImagePath(((Prop) databaseRow).mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE);
        } else {
            path = null;
        }
        return path;
    }

    public static String goalCharacterIconPath(final String name) {
        return "images/goals/charactericons/" + name + "Icon.png";
    }

    public static String goalIconPath(final String name) {
        return "images/goals/icons/" + name + ".png";
    }

    /**
     * Built the same way as the body and bottom atlases with the Hair_ prefix. Here the name comes
     * from getHairName, not from the hair option that animationFilePath reads.
     */
    public static String hairAtlasPath(final boolean xml, final LocalPlayerOutfit localPlayerOutfit) {
        final String hairName = localPlayerOutfit.getHairName();
        final StringBuilder path = new StringBuilder().append("images/avatars/").append("Hair_").append(hairName)
                .append("/atlas/").append("Hair_").append(hairName);
        String extension;
        if (xml) {
            extension = ".xml";
        } else {
            extension = ".png";
        }
        return path.append(extension).toString();
    }

    /**
     * Passes large as false, so an item reaches the 2x folder only when it is limited.
     */
    public static String storeImagePath(final DatabaseRow databaseRow) {
        return storeItemOrBuildingPath(databaseRow, false);
    }

    /**
     * Items use the 2x folder when limited (mIsLimited == 1) or when large is true. Buildings and
     * props ignore large. Unknown row types give null.
     */
    public static String storeItemOrBuildingPath(final DatabaseRow databaseRow, final boolean large) {
        String path;
        if (databaseRow instanceof Item) {
            final Item item = (Item) databaseRow;
            String folder;
            // For example, an item with mIsLimited 0 and large false uses "images/store/items/",
            // while the same item with large true uses "images/store/items_2x/".
            if (item.mIsLimited != 1 && !large) {
                folder = "images/store/items/";
            } else {
                folder = "images/store/items_2x/";
            }
            path = new StringBuilder().append(folder).append(item.mBaseCacheKey).append(".png").toString();
        } else if (databaseRow instanceof Building) {
            path = buildingImagePath(((Building) databaseRow).mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE);
        } else if (databaseRow instanceof Prop) {
            path = propImagePath(((Prop) databaseRow).mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE);
        } else {
            path = null;
        }
        return path;
    }

    public static String fortificationWallPath(final int index) {
        int imageIndex = index;
        // Only indices at or past the end are clamped, so an index of 5 gives the first name,
        // "img_wall_brick_bl".
        if (imageIndex >= ImagePaths.fortificationWallImages.length) {
            imageIndex = 0;
        }
        return fortificationPath(ImagePaths.fortificationWallImages[imageIndex]);
    }

    public static String fortificationThumbPath(final int index) {
        int imageIndex = index;
        if (imageIndex >= ImagePaths.fortificationThumbs.length) {
            imageIndex = 0;
        }
        return fortificationPath(ImagePaths.fortificationThumbs[imageIndex]);
    }

    public static String fortificationPath(final String name) {
        // Null or empty names give null instead of a path. The fixed wall and thumbnail names are
        // never empty, so those two callers always get a path.
        if (name == null || "".equals(name)) {
            return null;
        }
        return "images/fortification/" + name + ".png";
    }

    public static String mapPath(final String name) {
        return "images/maps/" + name + ".xml";
    }

    public static String outfitOptionPath(final String name) {
        return "images/store/outfit_options/" + name + ".png";
    }

    public static String profileFullPath(final String name) {
        return "images/profile_full/" + name + ".png";
    }

    public static String profilePath(final String name) {
        return "images/profile/" + name + ".png";
    }

    /**
     * Unlike buildingImagePath, there is no "_0_" segment: key "K" facing SE gives
     * "images/8props_75/K_SE.png".
     */
    public static String propImagePath(final String baseCacheKey, final String orientation) {
        return "images/8props_75/" + baseCacheKey + "_" + orientation + ".png";
    }

    public static String soundPath(final String name) {
        return "images/sfx/" + name + ".mp3";
    }

    /**
     * Store building images carry a fixed "_0_SE_Store" suffix. This variant and storeBuildingPath
     * differ only in the buildings_2x folder.
     */
    public static String storeBuildingPath2x(final String name) {
        return "images/store/buildings_2x/" + name + "_0_SE_Store.png";
    }

    public static String storeBuildingPath(final String name) {
        return "images/store/buildings/" + name + "_0_SE_Store.png";
    }

    public static String storeItemPath2x(final String name) {
        return "images/store/items_2x/" + name + ".png";
    }

    public static String storeItemPath(final String name) {
        return "images/store/items/" + name + ".png";
    }

    public static String storePropPath(final String name) {
        return "images/store/props/" + name + ".png";
    }

    public static String subdivisionPath(final String name) {
        return "images/subdivisions/" + name + ".sub";
    }

    /**
     * Same layout as the other avatar atlases with the Top_ prefix. getTopName also supplies the
     * top segment that animationFilePath writes.
     */
    public static String topAtlasPath(final boolean xml, final LocalPlayerOutfit localPlayerOutfit) {
        final String topName = localPlayerOutfit.getTopName();
        final StringBuilder path = new StringBuilder().append("images/avatars/").append("Top_").append(topName)
                .append("/atlas/").append("Top_").append(topName);
        String extension;
        if (xml) {
            extension = ".xml";
        } else {
            extension = ".png";
        }
        return path.append(extension).toString();
    }

    /**
     * The weapons atlas is one shared pair of files, so unlike the avatar atlases it needs no
     * outfit and only the extension varies.
     */
    public static String weaponsAtlasPath(final boolean xml) {
        final StringBuilder sb = new StringBuilder();
        final String prefix = "images/weapons/atlas/weapons";
        String extension;
        if (xml) {
            extension = ".xml";
        } else {
            extension = ".png";
        }
        return sb.append(prefix).append(extension).toString();
    }

    /**
     * The name follows a fixed "WL_Map_" prefix, so "A" gives "images/guilds/WL_Map_A.png".
     */
    public static String guildMapPath(final String name) {
        return "images/guilds/WL_Map_" + name + ".png";
    }

    /**
     * Example: version "X" and table "items" give "sqlite/X/items.db".
     */
    public static String sqlitePath(final String version, final String tableName) {
        return "sqlite/" + version + "/" + tableName + ImagePaths.ASSET_EXTENSION_SQLITE;
    }

    public static String scratcherStorePath(final String name) {
        return "images/scratchers/icon_" + name + "_store.png";
    }

    public static String scratcherSizedIconPath(final String name, final int size) {
        // The size follows an "x" placed directly after the name, so name "gold" with size 2 gives
        // "images/scratchers/icon_goldx2.png".
        return "images/scratchers/icon_" + name + "x" + size + ".png";
    }

    public static String scratcherIconPath(final String name) {
        return "images/scratchers/icon_" + name + ".png";
    }

    public static String scratcherDialogPath(final String name) {
        return "images/scratchers/scratcher_dialog_" + name + ".png";
    }

    public static String scratcherOverlayPath(final String name) {
        return "images/scratchers/overlayareas_" + name + ".png";
    }

    public static String scratcherFlavorPath(final String name) {
        return "images/scratchers/flavor_" + name + ".png";
    }

    public static String imagePath(final String name) {
        String path;
        // TextUtils.isEmpty covers both null and "", and either one yields an empty string rather
        // than the bare "images/" folder.
        if (TextUtils.isEmpty(name)) {
            path = "";
        } else {
            path = "images/" + name;
        }
        return path;
    }

    public static String allianceCityPath(final int i) {
        // The int is appended in decimal, so 3 gives "images/alliancecity/AllianceCity_3.png".
        return "images/alliancecity/AllianceCity_" + i + ".png";
    }

    public static String hateAndRevengePath(final String name) {
        return "images/hateandrevenge/" + name + ".png";
    }

    public static String vipPath(final String name) {
        return "images/vip/" + name + ".png";
    }
    
    /**
     * Tile names are used as given, so "grass" gives "images/8tiles_75/grass.png".
     */
    public static String tilePath(final String name) { return "images/8tiles_75/" + name + ".png"; }
}
