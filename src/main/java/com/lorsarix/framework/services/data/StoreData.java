package com.lorsarix.framework.services.data;

import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.framework.services.data.source.DataSource;

/**
 * Abstract class from {@link com.lorsarix.framework.services.data.Data Data} that is specifically related to items
 * in a store and their respective {@link com.lorsarix.framework.services.data.Data Data}
 * subclasses cost, current store visibility, etc.
 */
public abstract class StoreData extends Data {
	/**
	 * Type strings accepted by the lookup helpers below. Matching is exact and case sensitive.
	 */
	public static final String TYPE_BUILDING = "building";
	public static final String TYPE_PROP = "prop";
	public static final String TYPE_ITEM = "item";

	/**
	 * Wrapper to hold all extra metadata available from server requests
	 */
	public static class NetworkStoreData {
		public int moneyCost;
		public int goldCost;
		public int respectCost;
		public boolean isInStore;

		public NetworkStoreData(int moneyCost, int goldCost, int respectCost, boolean isInStore){
			this.moneyCost = moneyCost;
			this.goldCost = goldCost;
			this.respectCost = respectCost;
			this.isInStore = isInStore;
		}
	}

	/**
	 * Server values stay at their defaults until the first non-null NetworkStoreData arrives;
	 * subclasses can check this flag before preferring them.
	 */
	protected boolean mHasDataFromServer = false;    //set to true when we add first NetworkStoreData
	protected int mMoneyCostServer;
	protected int mGoldCostServer;
	protected int mRespectCostServer;
	protected boolean mIsInStoreServer;

	/**
	 * A null argument is ignored and leaves earlier server values in place. A later non-null one
	 * overwrites all four fields.
	 */
	public void addNetworkData(NetworkStoreData networkStoreData) {
		if (networkStoreData != null) {
			mHasDataFromServer = true;
			mMoneyCostServer = networkStoreData.moneyCost;
			mGoldCostServer = networkStoreData.goldCost;
			mRespectCostServer = networkStoreData.respectCost;
			mIsInStoreServer = networkStoreData.isInStore;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param dataSource
	 *            The container containing all of the {@link com.lorsarix.framework.services.data.Data Data} arguments
	 */
	public StoreData(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Loads through the global data dictionary under its current version. An unknown type string
	 * gives null, and a null type throws NullPointerException.
	 */
	public static StoreData getStoreDataFromIdAndTypeString(int id, String type) {
		if (type.equals(TYPE_BUILDING)) {
			return Game.data().get(Building.class, id);
		} else if (type.equals(TYPE_PROP)) {
			return Game.data().get(Prop.class, id);
		} else if (type.equals(TYPE_ITEM)) {
			return Game.data().get(Item.class, id);
		}
		return null;
	}

	/**
	 * Returns null for an unrecognized type string.
	 */
	public static Class<? extends StoreData> getClassFromTypeString(String type) {
		if (type.equals(TYPE_BUILDING)) {
			return Building.class;
		} else if (type.equals(TYPE_PROP)) {
			return Prop.class;
		} else if (type.equals(TYPE_ITEM)) {
			return Item.class;
		}
		return null;
	}

	/**
	 * True for StoreData itself as well as its subclasses.
	 */
	public static boolean isSubclassOfStoreData(Class<?> klass) {
		return StoreData.class.isAssignableFrom(klass);
	}

	/**
	 * Returns the money cost to purchase this {@link com.lorsarix.framework.services.data.Data Data}
	 * 
	 * @return The money cost to purchase this {@link com.lorsarix.framework.services.data.Data Data}
	 */
	public abstract int getMoneyCost();

	/**
	 * Returns the gold cost to purchase this {@link com.lorsarix.framework.services.data.Data Data}
	 * 
	 * @return The gold cost to purchase this {@link com.lorsarix.framework.services.data.Data Data}
	 */
	public abstract int getGoldCost();

	/**
	 * Returns the respect cost to purchase this {@link com.lorsarix.framework.services.data.Data Data}
	 * 
	 * @return The respect cost to purchase this {@link com.lorsarix.framework.services.data.Data Data}
	 */
	public abstract int getRespectCost();

	/**
	 * Returns whether this {@link com.lorsarix.framework.services.data.Data Data} should be seen in the store
	 * 
	 * @return Boolean if this {@link com.lorsarix.framework.services.data.Data Data} should be in the store
	 */
	public abstract boolean isInStore();

	public abstract int getId();

	public abstract String getName();
}
