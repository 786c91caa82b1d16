package jp.talveren.assetloader.interfaces;

import jp.talveren.assetloader.concurrent.Task;

/**
 * A cache of loaded assets by key (memory or disk). The callback parameters and the task are
 * handed through to the cache's own loading and saving.
 */
public interface AssetCache<V> {

    <CallbackParams> void addToCache(String key, CallbackParams callbackParams, V value);

    <CallbackParams> V getFromCache(String key, CallbackParams callbackParams, Task<String, Integer, V> task);

    void deleteInCache(String key);

    void clear();

    boolean isInCache(String key);
}
