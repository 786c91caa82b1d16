/*
 * Maps each asset path, with one leading slash removed, to a single shared AssetEntry kept in an
 * LRU cache, and serves reads, downloads and writes by creating an AssetTask (observer, parse or
 * writeable) on that entry with the store passed in. The synchronous methods pass the direct
 * execution context and then wait on a BlockingObserver, an AssetFuture or a CountDownObserver.
 * The asynchronous ones pass null and leave the outcome to the caller's observer or consumer.
 * Existence checks and device paths go to the AssetStorage reached through the task queue, using
 * the external directory when it is available and the cache directory otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.util.Set;

import jp.talveren.rpgplus.common.ExecutionCtxt;
import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.common.callbacks.AssetParser;
import jp.talveren.rpgplus.common.callbacks.AssetStore;
import jp.talveren.rpgplus.common.callbacks.TaskObserver;
import jp.talveren.rpgplus.common.communication.asset.Writeable;
import jp.talveren.rpgplus.services.assets.impl.AssetTask;

/**
 * Represents an asset store
 */
public final class GameAssetStore extends GameLifecycleAdapter implements AssetStore {

    /**
     * Holds at most 750 entries, and LruCache evicts the least recently used one when it is full.
     * A later request for an evicted path gets a fresh AssetEntry, without the old entry's queued
     * tasks or cached results.
     */
    private final LruCache<String, AssetEntry> cache =
            new LruCache<String, AssetEntry>(750);
    private final Resources resources;
    public final AssetTaskQueue taskQueue;
    public final AssetTaskRunner taskRunner;
    private final AssetStorage storage;
    private final AssetDownloader downloader;
    private final ExecutionCtxt executionCtxt;
    private final BitmapFactory.Options bitmapOptions;
    private final int densityDpi;

    public GameAssetStore(final Context appContext) {
        this.resources = appContext.getResources();
        this.storage = new AssetStorage(appContext);
        this.downloader = new AssetDownloader(storage);
        // Falls back to 1 when there are no resources; this value becomes the decode target
        // density below.
        this.densityDpi = (this.resources != null) ? resources.getDisplayMetrics().densityDpi : 1;
        this.taskQueue = new AssetTaskQueue(storage);
        this.taskRunner = new AssetTaskRunner(downloader);
        this.executionCtxt = ExecutionCtxt.newDirectContext();
        // These defaults decode to 32-bit ARGB and scale from a 160 dpi baseline to the screen
        // density. For example, a 100-pixel-wide asset decodes about 200 pixels wide on a 320 dpi
        // screen. Because inPurgeable is false, BitmapAssetParser reports results decoded with
        // these options as cacheable.
        this.bitmapOptions = new BitmapFactory.Options();
        this.bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.bitmapOptions.inDither = true;
        this.bitmapOptions.inScaled = true;
        this.bitmapOptions.inPurgeable = false;
        this.bitmapOptions.inDensity = 160;
        this.bitmapOptions.inTargetDensity = densityDpi;
    }

    @Override
    public void onExit() {
        // Stops both pools from accepting new tasks; shutdown lets tasks already submitted run on
        // and does not interrupt them.
        taskQueue.executor.shutdown();
        taskRunner.executor.shutdown();
    }

    @Override
    public boolean contains(final String path) {
        // Relies on the storage's resolve result, whereas containsFile checks for the file on disk
        // directly.
        return taskQueue.assetStorage.resolve(stripLeadingSlash(path)) != null;
    }

    @Override
    public boolean containsFile(final String path) {
        final AssetStorage assetStorage = taskQueue.assetStorage;
        final String fixedPath = stripLeadingSlash(path);
        // Checks the primary directory, or the cache directory when it is unavailable.
        return assetStorage.externalAvailable ? new File(assetStorage.externalDir, fixedPath).exists()
                : new File(assetStorage.cacheDir, fixedPath).exists();
    }

    @Override
    public void delete(final String path) {
        taskQueue.assetStorage.deleteFile(stripLeadingSlash(path));
    }

    @Override
    public boolean downloadAsset(String resource) {
        final String path = stripLeadingSlash(resource);
        final AssetEntry entry = entryFor(path);
        final BlockingObserver observer = new BlockingObserver();
        // The task object is not kept. The BlockingObserver it reports to is the only thing this
        // method waits on.
        new AssetTask.ObserverTask(entry, observer, this, null);
        boolean result = false;
        try {
            // Every ResourceException, whether from a failed task or an interrupted wait, turns
            // into a false result instead of propagating.
            observer.await();
            result = true;
        } catch (ResourceException e) {
            // Asset unavailable or waiting interrupted
        }
        return result;
    }

    @Override
    public <T> T getFromCache(String resource, Class<T> klass) {
        // Strips the slash like the other methods, so "/x" and "x" share cache entries.
        final AssetEntry entry = cache.get(stripLeadingSlash(resource));
        // Returns null both when the path has no entry and when the entry holds nothing of the
        // requested class; the cast to T is unchecked.
        return (entry == null) ? null : (T) entry.getCached(klass);
    }

    /**
     * Loads an asset synchronously and returns the parsed result.
     */
    @Override
    public <T> T getAsset(String resource, AssetParser<T> parser) throws ResourceException {
        final String path = stripLeadingSlash(resource);
        final AssetEntry entry = entryFor(path);
        final AssetFuture<T> consumer = new AssetFuture<T>();
        // Uses the direct execution context. The returned value, or the ResourceException, comes
        // from the AssetFuture's get.
        submitParse(entry, parser, consumer, executionCtxt);
        return consumer.get();
    }

    @Override
    public Bitmap getBitmap(String resource, BitmapFactory.Options options) throws ResourceException {
        // The cast is needed because BitmapAssetParser implements the raw AssetParser, so T
        // resolves to Object. Each call wraps the caller's options in a new parser.
        return (Bitmap) getAsset(resource, new BitmapAssetParser(options));
    }

    @Override
    public String getPathOnDevice(final String assetPath) {
        final AssetStorage assetStorage = taskQueue.assetStorage;
        // Unlike the other methods, this one does not strip a leading slash. The asset path is
        // joined to the directory by string concatenation, not through File, and the joined string
        // is then passed through normalizePath.
        return AssetStorage.normalizePath(assetStorage.externalAvailable
                ? assetStorage.externalDir + assetPath
                : assetStorage.cacheDir + assetPath);
    }

    /**
     * Stops waiting on the specific asset. This could have no effect if the job is already running or has
     * completed.
     */
    @Override
    public void cancelRequest(String resource, AssetConsumer consumer) {
        final String path = stripLeadingSlash(resource);
        // entryFor creates an empty entry when the path is unknown, so cancelling an unknown path
        // adds a cache entry and removes nothing.
        final AssetEntry entry = entryFor(path);
        entry.cancel(consumer);
    }

    /**
     * Starts an asynchronous download of an asset without checking whether the asset actually exists.
     */
    @Override
    public void retrieve(final String atPath, final TaskObserver consumer) {
        final String path = stripLeadingSlash(atPath);
        final AssetEntry entry = entryFor(path);
        // Nothing waits here; the observer passed in is the only way to learn the outcome.
        new AssetTask.ObserverTask(entry, consumer, this, null);
    }

    /**
     * Begins an asynchronous fetch of the asset at the path, returning it to the consumer.
     *
     * @param fromPath The path to fetch from.
     * @param assetParser An assetParser to translate the data at path, possibly
     * caching the result.
     * @param consumer The consumer of the parsed result.
     */
    @Override
    public <T> void retrieveAsset(final String fromPath, final AssetParser<T> assetParser,
            final AssetConsumer<T> consumer) {
        final String path = stripLeadingSlash(fromPath);
        final AssetEntry entry = entryFor(path);
        submitParse(entry, assetParser, consumer, null);
    }

    private <T> void submitParse(final AssetEntry entry, final AssetParser<T> parser, final AssetConsumer<T> consumer,
            final ExecutionCtxt executionCtxt) {
        // Building the task with the entry, consumer, parser and store is all this method does;
        // the task object is not kept.
        new AssetTask.ParseTask(entry, consumer, parser, this, executionCtxt);
    }

    /**
     * Begins an asynchronous fetch of the bitmap from the given path with the default decoding options,
     * returning it to the consumer.
     */
    @Override
    public void retrieveBitmap(String path, AssetConsumer<Bitmap> consumer) {
        // Uses the store's shared default options, so the bitmaps are scaled to screen density and
        // count as cacheable.
        retrieveAsset(stripLeadingSlash(path), new BitmapAssetParser(bitmapOptions), consumer);
    }

    @Override
    public void retrieveBitmap(String path, AssetConsumer<Bitmap> consumer, BitmapFactory.Options options) {
        // The caller's options decide cacheability: options with inPurgeable set make the parser
        // report its results as not cacheable.
        retrieveAsset(stripLeadingSlash(path), new BitmapAssetParser(options), consumer);
    }

    /**
     * Unless already stored, loads the zip at the given path, retrieves every path it lists and waits for them.
     * Blocks the calling thread.
     */
    @Override
    public void downloadAndUnpackZip(String zipPath) throws ResourceException {
        zipPath = stripLeadingSlash(zipPath);
        // The whole step is skipped when the zip is already stored, so its listed images are not
        // checked again.
        if (!contains(zipPath)) {
            // Parses the zip synchronously and treats the result as the set of paths to fetch; the
            // cast to Set<String> is unchecked.
            final Set<String> imagePaths =
                    (Set<String>) getAsset(zipPath, new RequiredImagesParser(taskQueue.assetStorage));

            // The latch counts one per listed path, so each retrieve must report exactly once. An
            // empty set makes await return at once.
            final CountDownObserver countDownObserver = new CountDownObserver(imagePaths.size());
            for (final String path : imagePaths) {
                retrieve(path, countDownObserver);
            }
            // The failure flag that await returns is not used, so failed images raise no
            // ResourceException; only the zip parse can throw.
            countDownObserver.await();
        }
    }

    @Override
    public void storeTextNow(String name, String content) throws ResourceException {
        BlockingObserver observer = new BlockingObserver();
        // Writes through the direct context and waits. await throws ResourceException when the
        // write reports failure.
        storeAsset(name, new StringWriteable(content), observer, executionCtxt);
        observer.await();
    }

    @Override
    public void storeAssetNow(String name, Writeable content) throws ResourceException {
        BlockingObserver observer = new BlockingObserver();
        storeAsset(name, content, observer, executionCtxt);
        observer.await();
    }

    @Override
    public void storeText(String name, String content, TaskObserver observer) {
        // Asynchronous: the caller's observer hears the outcome, and the null context marks that
        // no waiting happens here.
        storeAsset(name, new StringWriteable(content), observer, null);
    }

    @Override
    public void storeImage(String name, Bitmap content, TaskObserver observer) {
        storeAsset(name, new BitmapPngWriteable(content), observer, null);
    }

    private void storeAsset(String name, Writeable content, TaskObserver observer, ExecutionCtxt executionCtxt) {
        final AssetEntry entry = entryFor(stripLeadingSlash(name));
        new AssetTask.WriteableTask(entry, observer, content, this, executionCtxt);
    }

    /**
     * Uses double-checked creation. The first, unsynchronized get serves the common case. The
     * second get, under the cache lock, stops two threads from each putting a new entry for the
     * same path, which would split that path's tasks across two queues.
     */
    private AssetEntry entryFor(final String path) {
        AssetEntry entry = cache.get(path);
        if (entry == null) {
            synchronized (cache) {
                if ((entry = cache.get(path)) == null) {
                    cache.put(path, entry = new AssetEntry(path));
                }
            }
        }
        return entry;
    }

    private static String stripLeadingSlash(final String path) {
        // Expects a non-empty path: an empty string throws StringIndexOutOfBoundsException and
        // null throws NullPointerException. Only one slash is removed, so "/a/b" becomes "a/b".
        return (path.charAt(0) == '/') ? path.substring(1) : path;
    }
}
