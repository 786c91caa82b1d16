package jp.talveren.rpgplus.data.util;

import jp.talveren.rpgplus.game.backgroundloader.BackgroundLoaderService;

import unnamed.ImagePaths;
import unnamed.DownloadException;

public class BackgroundGameDataDownloader {

    private static boolean sDownloaded = false;

    /**
     * Download the database.
     * @param loader service to use
     * @param version the version to use
     * @return true if download was successful
     * @throws DownloadException
     */
    public static boolean downloadSqlite(BackgroundLoaderService loader, String version) throws DownloadException {
        // The provider name is fixed here, so only the version decides which database file is
        // asked for.
        String databaseName = ImagePaths.sqlitePath(version, "RpgPlusProvider");
        // The flag keeps the result of the latest call only, so a failed retry clears an earlier
        // success.
        sDownloaded = loader.ensureAsset(databaseName);
        return sDownloaded;
    }
}
