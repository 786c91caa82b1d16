package jp.talveren.assetloader.concurrent;

/**
 * Runs the loader's download tasks (each one a FutureTask that the loader waits on).
 */
public interface ITaskExecutor {
    void execute(Runnable task);
}
