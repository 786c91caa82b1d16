package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.talveren.assetloader.LoaderListener;
import jp.talveren.assetloader.Parser;
import jp.talveren.assetloader.concurrent.Task;

/**
 * Loads assets by type: each type has a parser (its loader) that reads the asset's stream and
 * keeps results in its memory and disk caches. An asset is taken from memory, then from the disk
 * cache, and else downloaded from its server; the listener hears of the result on the main
 * thread. Results of registered types stay in memory.
 */
public class AssetLoader {

    private static final Executor EXECUTOR = Executors.newFixedThreadPool(4);

    /** Whether downloads are kept in the disk caches; subclasses turn it off when space is short. */
    protected boolean mDiskCacheEnabled = true;

    private final String storage;
    private final Map<Class<?>, Parser<?>> loaders = new HashMap<Class<?>, Parser<?>>();
    private final Set<Class<?>> memoryTypes = new HashSet<Class<?>>();

    public AssetLoader(String storage) {
        this.storage = storage;
    }

    /** The directory of the disk caches. */
    public final String getStorage() {
        return storage;
    }

    /** Keeps loaded objects of this type in memory. */
    public final void registerType(Class<?> type) {
        memoryTypes.add(type);
    }

    public final <T> void registerLoader(Class<T> type, Parser<?> loader) {
        loaders.put(type, loader);
    }

    @SuppressWarnings("unchecked")
    public final <T> Parser<T> getLoader(Class<T> type) {
        return (Parser<T>) loaders.get(type);
    }

    /** Drops the loader of a type together with its caches; its assets can no longer be loaded. */
    public final void removeCache(Class<?> type) {
        Parser<?> loader = loaders.remove(type);
        if (loader != null) {
            loader.clearCache();
        }
        memoryTypes.remove(type);
    }

    /**
     * Loads the asset at path (from server + path when it is in no cache) with the loader of its
     * type, and reports to the listener. Returns the running task, or null when the type has no
     * loader.
     */
    public final <T, CallbackParams> Task<String, Integer, T> loadAsset(final Class<T> type, final int flags,
            final String server, final String path, final CallbackParams callbackParams,
            final LoaderListener<CallbackParams, T> listener) {
        final Parser<T> loader = getLoader(type);
        if (loader == null) {
            return null;
        }
        Task<String, Integer, T> task = new Task<String, Integer, T>() {
            @Override
            public void onPreExecute() {
                if (listener != null) {
                    listener.onStartLoading(path, callbackParams);
                }
            }

            @Override
            public T doInBackground(String... params) {
                T result = loader.getFromMemory(path, callbackParams, this);
                if (result == null && mDiskCacheEnabled && loader.supportsDiskCache()) {
                    result = loader.getFromDisk(path, callbackParams, this);
                }
                if (result == null) {
                    result = download(loader, flags, server, path, callbackParams);
                }
                if (result != null && memoryTypes.contains(type)) {
                    loader.putToMemory(path, callbackParams, result);
                }
                return result;
            }

            @Override
            public void onPostExecute(T result) {
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onFinishLoading(path, callbackParams, result);
                } else {
                    listener.onFailure(path, callbackParams, LoaderListener.ERROR_RESULT_NOT_LOADED);
                }
            }
        };
        task.executeOnExecutor(EXECUTOR, path);
        return task;
    }

    private <T, CallbackParams> T download(Parser<T> loader, int flags, String server, String path,
                                           CallbackParams callbackParams) {
        InputStream input = null;
        try {
            input = new URL(server + path).openStream();
            if (mDiskCacheEnabled && loader.supportsDiskCache() && loader.isCacheWritable(callbackParams)) {
                loader.downloadToFile(path, input);
                return loader.getFromDisk(path, callbackParams, null);
            }
            return loader.read(flags, path, callbackParams, input);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(input);
        }
    }
}
