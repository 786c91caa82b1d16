package jp.talveren.rpgplus.services.assets.downloader;

import unnamed.AssetDownloader;
import unnamed.AssetStorage;

/**
 * One link in a chain of download modules; callers step to the next module while hasMoreModules is
 * true.
 */
public interface DownloadModule {

    /**
     * Checks if any assets in this module haven't been downloaded yet
     */
    boolean hasMoreAssets();

    /**
     * Downloads the assets
     */
    void downloadAsset(AssetStorage cache, AssetDownloader downloader);

    /**
     * Returns false if this DownloadModule wasn't completed.
     */
    boolean wasCompleted();

    /**
     * Checks if there are more modules available
     */
    boolean hasMoreModules();

    /**
     * Returns the module that follows this one in the chain.
     */
    DownloadModule nextModule();
}
