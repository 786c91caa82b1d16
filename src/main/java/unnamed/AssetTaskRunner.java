/*
 * Hands asset tasks to a fixed-size thread pool whose thread count is read from configuration
 * once, when the runner is built.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.talveren.rpgplus.services.assets.impl.AssetTask;

/**
 * Runs asset tasks on a fixed thread pool.
 */
public final class AssetTaskRunner {
    public final AssetDownloader downloader;
    /**
     * Package-visible so the asset store can shut it down on exit.
     */
    final ExecutorService executor;

    public AssetTaskRunner(final AssetDownloader downloader) {
        final int threads = ConfigKey.ASSET_NETWORK_THREADS.getInt();
        this.downloader = downloader;
        this.executor = Executors.newFixedThreadPool(threads);
    }

    public void execute(final AssetTask task) {
        executor.execute(task);
    }
}
