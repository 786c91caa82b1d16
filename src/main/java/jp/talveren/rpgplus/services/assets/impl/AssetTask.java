/*
 * Runnable tasks that load, observe or write one AssetEntry through a GameAssetStore, which has a
 * task queue with asset storage and a task runner with a downloader. Each constructor registers
 * its task on the asset unless the result can be reported at once, and each finishing path of run
 * dequeues it again. ParseTask and ObserverTask first resolve the path in storage on the queue; on
 * a miss they set a flag and re-run on the task runner to download, and ParseTask then resubmits
 * itself to the queue to parse. All results go out through notifyLoaded or notifyFinished. These
 * force failure when the captured ExecutionCtxt is inactive, and they hop to that context when it
 * is not the current one.
 */
package jp.talveren.rpgplus.services.assets.impl;

import android.graphics.Bitmap;
import android.os.Process;
import android.util.Pair;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.ExecutionCtxt;
import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.common.callbacks.AssetParser;
import jp.talveren.rpgplus.common.callbacks.TaskObserver;
import jp.talveren.rpgplus.common.communication.asset.Writeable;

import unnamed.AssetEntry;
import unnamed.GameAssetStore;
import unnamed.CacheEntry;

public abstract class AssetTask implements Runnable {
    final ExecutionCtxt context;
    final AssetEntry asset;
    final GameAssetStore store;
    /**
     * Volatile because the subclass constructors set these while run and the callbacks read them
     * on other threads.
     */
    volatile TaskObserver observer;
    public volatile AssetConsumer consumer;

    /**
     * ExecutionCtxt is set to current when none is given.
     */
    protected AssetTask(AssetEntry asset, GameAssetStore store, ExecutionCtxt context) {
        this.asset = asset;
        this.store = store;
        // With a null context the caller's current context is captured, so callbacks return to the
        // thread that built the task.
        this.context = (context == null ? ExecutionCtxt.current() : context);
    }

    /**
     * ParseTask also calls this path again after a download, to put itself back on the queue for
     * parsing.
     */
    public final void submit() {
        store.taskQueue.submit(this);
    }

    /**
     * Does nothing without a consumer; an inactive context turns a success into an unavailable
     * result, so a context that is gone gets no data.
     */
    protected final void notifyLoaded(boolean success, Object data) {
        if (consumer != null) {
            if (!context.active) {
                success = false;
            }
            if (context.isNotCurrent()) {
                // Building the callback schedules it in its constructor through runWithin, so the
                // object is not kept.
                new ConsumerCallback(success, data);
            } else if (success) {
                consumer.onAssetLoaded(asset.path, data);
            } else {
                consumer.onAssetUnavailable(asset.path);
            }
        }
    }

    /**
     * Same rules as notifyLoaded, for the observer: no observer means no call, an inactive context
     * means failure, and a context that is not current gets a scheduled ObserverCallback.
     */
    protected final void notifyFinished(boolean success) {
        if (observer != null) {
            if (!context.active) {
                success = false;
            }
            if (context.isNotCurrent()) {
                new ObserverCallback(success);
            } else if (success) {
                observer.onSucceeded(asset.path);
            } else {
                observer.onFailed(asset.path);
            }
        }
    }

    /**
     * Holds the outcome fixed at creation, but run reads the consumer field only when it runs in
     * the target context.
     */
    final class ConsumerCallback implements Runnable {
        private final boolean loaded;
        private final Object result;

        /**
         * Instantiate with success result.
         *
         * @param loaded boolean
         * @param result Object
         */
        public ConsumerCallback(boolean loaded, Object result) {
            this.loaded = loaded;
            this.result = result;
            // Scheduling from the constructor makes creating this object and queueing it one step.
            context.runWithin(this);
        }

        @Override
        public final void run() {
            if (loaded) {
                consumer.onAssetLoaded(asset.path, result);
            } else {
                consumer.onAssetUnavailable(asset.path);
            }
        }
    }

    final class ObserverCallback implements Runnable {
        private final boolean succeeded;

        /**
         * Instantiate with success result.
         *
         * @param succeeded boolean
         */
        public ObserverCallback(boolean succeeded) {
            this.succeeded = succeeded;
            context.runWithin(this);
        }

        @Override
        public final void run() {
            if (succeeded) {
                observer.onSucceeded(asset.path);
            } else {
                observer.onFailed(asset.path);
            }
        }
    }

    /**
     * Callback task for parsing of a memory-cached asset.
     */
    public static final class ParseTask extends AssetTask {
        final AssetParser parser;

        /**
         * Volatile flag that is set before queueing the download of the
         * asset.
         */
        volatile boolean downloadRequested;
        /**
         * Set once a download has stored an entry, so the run after the resubmit goes straight to
         * parsing.
         */
        volatile boolean downloadedFromStore;

        /**
         * Receives Asset data returned by AssetParser.
         */
        public ParseTask(AssetEntry asset, AssetConsumer consumer, AssetParser parser, GameAssetStore store, ExecutionCtxt context) {
            super(asset, store, context);
            this.consumer = consumer;
            this.parser = parser;

            // A cache hit is reported at once and the task is never enqueued, so run does not take
            // part for that request.
            boolean cached = false;
            if (parser.resultCacheable()) {
                Object data = asset.getCached(parser.type());
                if (data != null) {
                    cached = true;
                    notifyLoaded(true, data);
                }
            }
            if (!cached) {
                asset.enqueue(this);
            }
        }

        /**
         * First runs from asset store to ensure it's downloaded. On second
         * run (or if asset is already downloaded) it sends to be parsed by
         * AssetParser instance.
         */
        @Override
        public final void run() {
            // The phases run in this order: on the first run a storage hit parses at once and a
            // miss flags a download; on the second run, on the task runner, the download either
            // sets the entry and resubmits or reports unavailable; the third run parses. If the
            // asset has no tasks, nothing is reported.
            if (asset.hasTasks()) {
                if (!downloadRequested) {
                    CacheEntry entry = store.taskQueue.assetStorage.resolve(asset.path);
                    if (entry != null) {
                        asset.entry = entry;
                        parseAsset();
                    } else {
                        // The flag is set before execute so that the next run takes the download
                        // branch even if it starts at once.
                        downloadRequested = true;
                        store.taskRunner.execute(this);
                    }
                } else if (!downloadedFromStore) {
                    CacheEntry entry = store.taskRunner.downloader.download(asset.path);
                    if (entry != null) {
                        asset.entry = entry;
                        downloadedFromStore = true;
                        store.taskQueue.submit(this);
                    } else {
                        notifyLoaded(false, null);
                        asset.dequeue(this);
                    }
                } else {
                    parseAsset();
                }
            }
        }

        private void parseAsset() {
            // Parsing is skipped, and unavailable reported, once the asset has no tasks or the
            // caller's context is no longer active.
            if (asset.hasTasks() && context.active) {
                try {
                    // Priority is raised for the parse only; the finally block restores the
                    // default on every path.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                    Object data = parser.parse(asset.path, store.taskQueue.assetStorage.openStream(asset.entry));

                    // Pairs are kept strongly, bitmaps and other results weakly
                    if (parser.resultCacheable()) {
                        // The stored result is what a later ParseTask constructor can find through
                        // asset.getCached for the same parser type.
                        Class type = parser.type();
                        if (type == Pair.class) {
                            asset.pair = (Pair) data;
                        } else if (type == Bitmap.class) {
                            asset.bitmapRef = new WeakReference<>((Bitmap) data);
                        } else {
                            asset.objectRef = new WeakReference<>(data);
                        }
                    }

                    notifyLoaded(true, data);
                    asset.dequeue(this);
                } catch (Exception e) {
                    notifyLoaded(false, null);
                    asset.dequeue(this);
                } catch (OutOfMemoryError e) {
                    notifyLoaded(false, null);
                    asset.dequeue(this);
                } finally {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                }
            } else {
                notifyLoaded(false, null);
                asset.dequeue(this);
            }
        }
    }

    /**
     * Callback task for an observer waiting for asset to be written to cache.
     */
    public static final class ObserverTask extends AssetTask {
        /**
         * Volatile flag that is set before queueing the download of the
         * asset.
         */
        volatile boolean downloadRequested;

        /**
         * Notifies at once if the asset already has a cache entry.
         */
        public ObserverTask(AssetEntry asset, TaskObserver observer, GameAssetStore worker,
                            ExecutionCtxt context) {
            super(asset, worker, context);
            this.observer = observer;
            // An asset that already has a cache entry is reported as done at once and never
            // enqueued.
            if (asset.entry != null) {
                notifyFinished(true);
            } else {
                asset.enqueue(this);
            }
        }

        /**
         * Checks cache then download. Will notify observer either after
         * first if check succeeds or after second if check is successful or
         * fails.
         */
        @Override
        public final void run() {
            // The first run checks storage on the queue; a miss sets the flag before handing the
            // same task to the task runner to download.
            if (!downloadRequested) {
                CacheEntry entry = store.taskQueue.assetStorage.resolve(asset.path);
                if (entry != null) {
                    asset.entry = entry;
                    notifyFinished(true);
                    asset.dequeue(this);
                } else {
                    downloadRequested = true;
                    store.taskRunner.execute(this);
                }
            } else {
                // The second run, on the task runner, downloads; a null entry reports failure;
                // both outcomes dequeue the task.
                CacheEntry entry = store.taskRunner.downloader.download(asset.path);
                if (entry != null) {
                    asset.entry = entry;
                    notifyFinished(true);
                    asset.dequeue(this);
                } else {
                    notifyFinished(false);
                    asset.dequeue(this);
                }
            }
        }
    }

    public static final class WriteableTask extends AssetTask {
        final Writeable writeable;

        /**
         * Writes the asset through the given Writeable.
         */
        public WriteableTask(AssetEntry asset, TaskObserver observer, Writeable writeable, GameAssetStore worker, ExecutionCtxt context) {
            super(asset, worker, context);
            this.observer = observer;
            this.writeable = writeable;
            // Always enqueued, unlike the other tasks; there is no shortcut for an existing entry.
            asset.enqueue(this);
        }

        @Override
        public final void run() {
            // A null entry from writeAsset counts as a failed write for the observer.
            CacheEntry entry = store.taskQueue.assetStorage.writeAsset(asset.path, writeable);
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            if (entry != null) {
                notifyFinished(true);
                asset.dequeue(this);
            } else {
                notifyFinished(false);
                asset.dequeue(this);
            }
        }
    }
}
