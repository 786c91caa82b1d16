package unnamed;

import android.content.res.Resources;

/**
 * Asset paths of the images that cards, popups and the raid boss screens show, built from the
 * objects' cache keys with {@link ImagePaths}. {@link #init()} picks the double size store images
 * on high density screens.
 */
public final class ImageUrls {

    private static boolean sDoubleSize;

    private ImageUrls() {
    }

    public static void init() {
        sDoubleSize = Resources.getSystem().getDisplayMetrics().density >= 2f;
    }

    public static String forBuilding(String cacheKey) {
        return sDoubleSize ? ImagePaths.storeBuildingPath2x(cacheKey) : ImagePaths.storeBuildingPath(cacheKey);
    }

    public static String forProp(String cacheKey) {
        return ImagePaths.storePropPath(cacheKey);
    }

    public static String forItem(String cacheKey) {
        return sDoubleSize ? ImagePaths.storeItemPath2x(cacheKey) : ImagePaths.storeItemPath(cacheKey);
    }

    public static String forCacheKey(String cacheKey) {
        return forItem(cacheKey);
    }

    public static String forScratcher(String cacheKey) {
        return ImagePaths.scratcherStorePath(cacheKey);
    }

    /** A path given by the server, relative to the images folder. */
    public static String resolve(String link) {
        return ImagePaths.imagePath(link);
    }

    public static String getImagePath(String raidBossImage) {
        return ImagePaths.raidBossImagePath(raidBossImage);
    }
}
