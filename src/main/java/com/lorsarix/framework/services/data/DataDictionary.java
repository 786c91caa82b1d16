package com.lorsarix.framework.services.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.Criteria;
import com.lorsarix.framework.services.data.provider.TableMetadata;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.DatabaseDataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Works with descendents of {@link com.lorsarix.framework.services.data.Data}. Will set up a data mapping. Allows for
 * easy access of {@link com.lorsarix.framework.services.data.Data} subclasses from a database using
 * {@link com.lorsarix.framework.services.data.provider.Criteria com.lorsarix.framework.services.data.provider.Criteria} to
 * determine which {@link com.lorsarix.framework.services.data.Data Data} item is being requested.
 */
public abstract class DataDictionary {

	/**
	 * Every query gets an equality filter on this column, so rows from other versions are never
	 * returned.
	 */
	public static final String COLUMN_VERSION = "version";

	/**
	 * Metadata only used to build the version filter; its index and file name are not consulted
	 * here.
	 */
	private static final ColumnMetadata COLUMN_METADATA_VERSION = new ColumnMetadata() {
		@Override
		public int getIndex() {
			return 0;
		}

		@Override
		public String getFileName() {
			return null;
		}

		@Override
		public String getColumnName() {
			return COLUMN_VERSION;
		}
	};

	protected Map<Class<? extends Data>, TableMetadata> mMetadataMap = new HashMap<Class<? extends Data>, TableMetadata>();

	private Context mContext;
	private DataCache mDataCache = new DataCache();
	private Map<Class<? extends Data>, SparseArray<StoreData.NetworkStoreData>> mNetworkStoreDataMap = new HashMap<Class<? extends Data>, SparseArray<StoreData.NetworkStoreData>>();
	private String mVersion = "";
	private Random mRandom = new Random();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            An Android {@link android.content.Context Context}
	 */
	public DataDictionary(Context context) {
		mContext = context;
	}

	/**
	 * Clears the cache because cached items were loaded under the previous version. Passing an
	 * explicit version to the get overloads does not touch the cache.
	 */
	public void setVersionInUse(String version) {
		mVersion = version;
		mDataCache.evictAll();
	}

	/**
	 * Retrieves a {@link com.lorsarix.framework.services.data.Data Data} item
	 * 
	 * @param type
	 *            The type of {@link com.lorsarix.framework.services.data.Data Data} to be retrieved
	 * @param key
	 *            The id of the {@link com.lorsarix.framework.services.data.Data Data}
	 * @return A single {@link com.lorsarix.framework.services.data.Data Data} item
	 */
	public <T extends Data> T get(Class<T> type, int key) {
		return get(type, key, mVersion);
	}

	/**
	 * A cache hit skips the database and ignores the version argument, so an item cached under the
	 * current version is returned even when another version is asked for. Network store data is
	 * reapplied on every hit, so data added after caching still shows up.
	 */
	public <T extends Data> T get(Class<T> type, int key, String version) {
		SparseArray<StoreData.NetworkStoreData> networkStoreDataSparseArray = mNetworkStoreDataMap.get(type);

		T result = (T) mDataCache.get(new DataKey(type, key));
		if (result != null) {
			if (StoreData.isSubclassOfStoreData(type) && networkStoreDataSparseArray != null) {
				((StoreData) result).addNetworkData(networkStoreDataSparseArray.get(key));
			}
		} else {
			// Throws NullPointerException if the type has no entry in mMetadataMap.
			Criteria criteria = new Criteria(mMetadataMap.get(type).idColumnMetadata, key);
			result = get(type, criteria, version);
		}

		return result;
	}

	/**
	 * Retrieves a {@link com.lorsarix.framework.services.data.Data Data} item
	 * 
	 * @param type
	 *            The type of {@link com.lorsarix.framework.services.data.Data Data}
	 * @param criteria
	 *            The {@link com.lorsarix.framework.services.data.provider.Criteria Criteria} used to find the
	 *            {@link com.lorsarix.framework.services.data.Data Data} item
	 * @return A single {@link com.lorsarix.framework.services.data.Data Data} item
	 */
	public <T extends Data> T get(Class<T> type, Criteria criteria) {
		return get(type, criteria, mVersion);
	}

	/**
	 * The passed Criteria is modified in place by adding the version filter, so reusing one
	 * Criteria across calls stacks repeated version conditions.
	 */
	public <T extends Data> T get(Class<T> type, Criteria criteria, String version) {
		if (criteria == null) {
			criteria = new Criteria();
		}
		criteria.addEq(COLUMN_METADATA_VERSION, version);

		T result = null;
		TableMetadata tableMetadata = mMetadataMap.get(type);
		SparseArray<StoreData.NetworkStoreData> networkStoreDataSparseArray = mNetworkStoreDataMap.get(type);

		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(tableMetadata.contentUri, tableMetadata.contentProjection,
				criteria.getWhereClause(), criteria.getWhereParams(), criteria.getOrderClause());
		try {

			// Only the first matching row is used; an empty result returns null.
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(tableMetadata.idColumnMetadata.getIndex());
				// An already cached instance for this id is reused, so callers share one object
				// per type and id.
				boolean currentVersion = TextUtils.equals(mVersion, version);
				result = currentVersion ? (T) mDataCache.get(new DataKey(type, id)) : null;
				if (result == null) {
					@SuppressWarnings("unchecked")
					Constructor<T> constructor = type.getConstructor(DataSource.class);
					result = constructor.newInstance(new DatabaseDataSource(cursor, this));
				}
				// Network data for the id is applied after construction or cache lookup. A missing
				// entry is ignored by addNetworkData.
				if (StoreData.isSubclassOfStoreData(type) && networkStoreDataSparseArray != null) {
					((StoreData) result).addNetworkData(networkStoreDataSparseArray.get(id));
				}
				// Refreshes the entry's recency in the LRU cache even when it came from the cache.
				if (currentVersion) {
					mDataCache.put(new DataKey(type, id), result);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released even when construction fails.
			cursor.close();
		}

		return result;
	}

	public <T extends Data> ArrayList<T> getList(Class<T> type, Criteria criteria) {
		return getList(type, criteria, mVersion);
	}

	public <T extends Data> ArrayList<T> getList(Class<T> type, Criteria criteria, String version) {
		if (criteria == null) {
			criteria = new Criteria();
		}
		criteria.addEq(COLUMN_METADATA_VERSION, version);

		// An empty list, never null, is returned when nothing matches. A reflection failure
		// mid-loop leaves the items gathered so far.
		ArrayList<T> result = new ArrayList<T>();
		TableMetadata tableMetadata = mMetadataMap.get(type);
		SparseArray<StoreData.NetworkStoreData> networkStoreDataSparseArray = mNetworkStoreDataMap.get(type);

		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(tableMetadata.contentUri, tableMetadata.contentProjection,
				criteria.getWhereClause(), criteria.getWhereParams(), criteria.getOrderClause());
		boolean currentVersion = TextUtils.equals(mVersion, version);
		try {
			if (cursor.moveToFirst()) {
				// moveToFirst above guarantees the cursor is on a row before the first read.
				do {
					int id = cursor.getInt(tableMetadata.idColumnMetadata.getIndex());
					T data = currentVersion ? (T) mDataCache.get(new DataKey(type, id)) : null;
					if (data == null) {
						@SuppressWarnings("unchecked")
						Constructor<T> constructor = type.getConstructor(DataSource.class);
						data = constructor.newInstance(new DatabaseDataSource(cursor, this));
					}
					if (StoreData.isSubclassOfStoreData(type) && networkStoreDataSparseArray != null) {
						((StoreData) data).addNetworkData(networkStoreDataSparseArray.get(id));
					}
					if (currentVersion) {
						mDataCache.put(new DataKey(type, id), data);
					}
					result.add(data);
				} while (cursor.moveToNext());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return result;
	}

	/**
	 * Retrieves a randomly selected {@link com.lorsarix.framework.services.data.Data Data} item
	 * 
	 * @param type
	 *            The type of {@link com.lorsarix.framework.services.data.Data Data}
	 * @param criteria
	 *            The {@link com.lorsarix.framework.services.data.provider.Criteria Criteria} used to find the field of
	 *            {@link com.lorsarix.framework.services.data.Data Data} items to sort through
	 * @return A single {@link com.lorsarix.framework.services.data.Data Data} item
	 */
	public <T extends Data> T getRandom(Class<T> type, Criteria criteria) {
		if (criteria == null) {
			criteria = new Criteria();
		}
		criteria.addEq(COLUMN_METADATA_VERSION, mVersion);

		T result = null;
		TableMetadata tableMetadata = mMetadataMap.get(type);
		SparseArray<StoreData.NetworkStoreData> networkStoreDataSparseArray = mNetworkStoreDataMap.get(type);

		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(tableMetadata.contentUri, tableMetadata.contentProjection,
				criteria.getWhereClause(), criteria.getWhereParams(), criteria.getOrderClause());
		try {
			if (cursor.moveToFirst()) {
				// moveToFirst succeeding guarantees count is at least 1, so nextInt never gets
				// zero.
				cursor.moveToPosition(mRandom.nextInt(cursor.getCount()));
				int id = cursor.getInt(tableMetadata.idColumnMetadata.getIndex());
				result = (T) mDataCache.get(new DataKey(type, id));
				if (result == null) {
					@SuppressWarnings("unchecked")
					Constructor<T> constructor = type.getConstructor(DataSource.class);
					result = constructor.newInstance(new DatabaseDataSource(cursor, this));
				}
				if (StoreData.isSubclassOfStoreData(type) && networkStoreDataSparseArray != null) {
					((StoreData) result).addNetworkData(networkStoreDataSparseArray.get(id));
				}
				mDataCache.put(new DataKey(type, id), result);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return result;
	}

	/**
	 * Retrieves a {@link android.database.Cursor Cursor} that runs over a list of {@link com.lorsarix.framework.services.data.Data Data}
	 * items
	 * 
	 * @param type
	 *            The type of {@link com.lorsarix.framework.services.data.Data Data} to be retrieved
	 * @param criteria
	 *            The {@link com.lorsarix.framework.services.data.provider.Criteria Criteria} used to find the field of
	 *            {@link com.lorsarix.framework.services.data.Data Data} items
	 * @return A {@link android.database.Cursor Cursor} that runs over a list of {@link com.lorsarix.framework.services.data.Data Data}
	 *         items
	 */
	public <T extends Data> Cursor getCursor(Class<T> type, Criteria criteria) {
		return getCursor(type, criteria, mVersion);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public <T extends Data> Cursor getCursor(Class<T> type, Criteria criteria, String version) {
		if (criteria == null) {
			criteria = new Criteria();
		}
		criteria.addEq(COLUMN_METADATA_VERSION, version);

		TableMetadata tableMetadata = mMetadataMap.get(type);

		ContentResolver cr = mContext.getContentResolver();
		return cr.query(tableMetadata.contentUri, tableMetadata.contentProjection,
				criteria.getWhereClause(), criteria.getWhereParams(), criteria.getOrderClause());
	}

	/**
	 * Returns a count of how many items are found for the given {@link com.lorsarix.framework.services.data.Data Data}
	 * type with the given {@link com.lorsarix.framework.services.data.provider.Criteria Criteria}
	 * 
	 * @param type
	 *            The type of {@link com.lorsarix.framework.services.data.Data Data} to count
	 * @param criteria
	 *            The {@link com.lorsarix.framework.services.data.provider.Criteria Criteria} used to find the
	 *            {@link com.lorsarix.framework.services.data.Data Data} items to count
	 * @return Count of items found for the given
	 *         {@link com.lorsarix.framework.services.data.Data Data} type with the given
	 *         {@link com.lorsarix.framework.services.data.provider.Criteria Criteria}
	 */
	public <T extends Data> int count(Class<T> type, Criteria criteria) {
		// The cursor from getCursor is closed once counted.
		Cursor cursor = getCursor(type, criteria);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Stored network data is keyed by type and id and replaces any earlier entry. It is applied
	 * the next time the item is fetched, including from the cache.
	 */
	public <T extends Data> void addNetworkData(Class<T> type, int id, StoreData.NetworkStoreData networkStoreData) {
		SparseArray<StoreData.NetworkStoreData> networkStoreDataSparseArray = mNetworkStoreDataMap.get(type);
		if (networkStoreDataSparseArray == null) {
			networkStoreDataSparseArray = new SparseArray<StoreData.NetworkStoreData>();
			mNetworkStoreDataMap.put(type, networkStoreDataSparseArray);
		}
		networkStoreDataSparseArray.put(id, networkStoreData);
	}
}
