package jp.talveren.assetloader.cache;

import android.support.v4.util.LruCache;

import jp.talveren.assetloader.concurrent.Task;
import jp.talveren.assetloader.interfaces.AssetCache;

import unnamed.RecyclingBitmapDrawable;

/*
 * WHAT : A basic in-memory cache manager.
 *        
 * NOTE :
 * - Not responsible for loading or managing assets, aside from caching assets in memory
 * - Thread safe.
 * - Default cache size is 1/8 of the app's allocated memory
 * - Deriving classes must provide a getSizeOf implementation.
 *
 */
abstract public class Cache <V> implements AssetCache<V> {
	private static final String className = Cache.class.getCanonicalName();
	
	/** The maximum amount of memory available to the app in Kb */
	final int maxMemoryKb;
	/** The maximum amount of memory to dedicate to the Cache */
	final int cacheSizeKb;
	
	/** Dividing the total app memory by this number and returns the resulting number of kb as total memory available for holding assets in this cache. */
	private final int sizeDivisor = 8;
	/** Bytes per Kb */
	private final int bytesPerKb = 1024;
	/** The memory-based cache that holds actual assets */
	private LruCache<String, V> lruCache;
	
	/** Calculate the size of the provided object */
	public abstract int getSizeOf(V value);
	
	public Cache() {
		maxMemoryKb = (int)(Runtime.getRuntime().maxMemory() / bytesPerKb);
		cacheSizeKb = maxMemoryKb / sizeDivisor;
				
		lruCache = new LruCache <String, V> (cacheSizeKb) {
			@Override
			protected final int sizeOf(String key, V value) {
				return getSizeOf(value);
			}
			
			@Override
			protected final void entryRemoved(boolean evicted, String key, V oldValue, V newValue) {
				if(oldValue instanceof RecyclingBitmapDrawable)
					((RecyclingBitmapDrawable)oldValue).setInUse(false);
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};
	}
	
	/**
	 * Add the object to the cache if it is not already present. May be overridden for custom implementations.
	 * @param key
	 * @param callbackParams
	 * @param value
	 */
	@Override
	public synchronized <CallbackParams> void addToCache(String key, CallbackParams callbackParams, V value) {
		if(getFromCache(key, callbackParams, null) == null) {
			if(value instanceof RecyclingBitmapDrawable)
				((RecyclingBitmapDrawable)value).setInUse(true);
			lruCache.put(key, value);
		}
	}
	
	@Override
	public <CallbackParams> V getFromCache(String key, CallbackParams callbackParams, Task<String, Integer, V> task) {
		
		V asset = lruCache.get(key);
		
		if(asset != null) {
			return asset;
		}
		return null;
	}
	
	@Override
	public void deleteInCache(String key) {	
		lruCache.remove(key);
	}

	@Override
	public void clear() {
		lruCache.evictAll();
	}

	@Override
	public boolean isInCache(String key) {
		return getFromCache(key, null, null) != null;
	}
}
