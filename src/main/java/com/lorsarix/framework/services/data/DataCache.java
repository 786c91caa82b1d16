/*
 * LRU cache mapping DataKey to Data.
 */
package com.lorsarix.framework.services.data;

import android.support.v4.util.LruCache;

/**
 * Holds {@link com.lorsarix.framework.services.data.Data} items.
 */
class DataCache extends LruCache<DataKey, Data> {

	/**
	 * LruCache counts entries by default, so at most 400 items are kept.
	 */
	private static final int DATA_CACHE_SIZE = 400;

	public DataCache() {
		super(DATA_CACHE_SIZE);
	}
}
