/*
 * Asks the loader service to ensure the named database asset exists at its local path, and returns
 * the service's answer.
 */
package unnamed;

import jp.talveren.rpgplus.game.backgroundloader.BackgroundLoaderService;

public final class BackgroundDatabaseDownloader {

    private static boolean isDownloading = false;

    /**
     * @return true if successful
     */
    public static boolean downloadAsset(BackgroundLoaderService service, String assetName, boolean legacy) throws DownloadException {
        // The legacy flag switches the provider authority used to build that path.
        String authority = "RpgPlusProvider" + (legacy ? "_cerod" : "");
        String localUri = ImagePaths.sqlitePath(assetName, authority);
        boolean success = service.ensureAsset(localUri);

        isDownloading = success;

        return success;
    }
}
