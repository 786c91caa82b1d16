/*
 * Hands asset tasks to a thread pool whose size is read once from ASSET_PHONE_THREADS when the
 * queue is built; submit returns at once, and the queue exposes the storage it was given.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.talveren.rpgplus.services.assets.impl.AssetTask;

/**
 * Runs asset tasks on a fixed-size thread pool.
 */
public final class AssetTaskQueue {
    public final AssetStorage assetStorage;
    final ExecutorService executor = Executors.newFixedThreadPool(ConfigKey.ASSET_PHONE_THREADS
            .getInt());
    public AssetTaskQueue(AssetStorage assetStorage) {
        this.assetStorage = assetStorage;
    }

    public final void submit(AssetTask task) {
        executor.execute(task);
    }

}
