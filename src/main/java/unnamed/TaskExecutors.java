package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.talveren.assetloader.concurrent.ITaskExecutor;

/**
 * The task executor of the asset loader: a fixed pool of download threads.
 */
public final class TaskExecutors implements ITaskExecutor {
    private final ExecutorService pool;

    public TaskExecutors(int threads) {
        this.pool = Executors.newFixedThreadPool(threads);
    }

    @Override
    public final void execute(Runnable task) {
        this.pool.execute(task);
    }
}
