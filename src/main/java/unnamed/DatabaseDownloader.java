package unnamed;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Downloads databases.
 */
public final class DatabaseDownloader {
    private static final String TAG = DatabaseDownloader.class.getSimpleName();

    private DatabaseDownloader() {
        // do nothing
    }

    /**
     * Downloads a database.
     *
     * @param databaseVersion The database version to download
     * @param isCerod Whether to download the cerod variant of the database
     * @return Whether the database was downloaded
     * @throws InterruptedException if the thread was interrupted
     */
    public static boolean downloadDatabase(String databaseVersion, boolean isCerod) throws InterruptedException {
        String providerNameSuffix = isCerod ? "_cerod" : "";
        String providerName = "RpgPlusProvider" + providerNameSuffix ;
        // The _cerod variant only differs in the provider name, so both share the version folder
        // that ImagePaths.sqlitePath builds.
        String path = ImagePaths.sqlitePath(databaseVersion, providerName);

        StringBuilder stringBuilder = new StringBuilder("Downloading database ").append(path);
        boolean downloaded = ServerClock.getAssetStore().downloadAsset(path);

        if (downloaded) {
            stringBuilder = new StringBuilder("Downloaded database: ").append(databaseVersion);
            // On success the version is marked as downloaded and added to the list of available
            // versions, so isNewDatabase reports it as already local.
            RPGPlusApplication.setDownloadedDatabaseVersion(databaseVersion);
            DatabaseSelector.addAvailableDatabase(databaseVersion);
        } else {
            stringBuilder = new StringBuilder("Failed to download database: ").append(databaseVersion);
            Logger2.error(TAG, "Failed to download database: " + databaseVersion);
        }

        // The interrupt flag is checked and cleared only after the download and bookkeeping are
        // done, so a finished download is still recorded before the interruption is raised.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        return downloaded;
    }
}
