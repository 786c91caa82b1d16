/*
 * CrateItem is one weighted entry of a crate, read from a DataSource row. It keeps both the item
 * and crate ids and the objects resolved from them through getObjectFromId. writeTo writes only
 * the ids back out. Crate queries these rows by CRATE_ID and reads mWeight and mTag to compute
 * rarity percents and to filter by tag.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class CrateItem extends Data {
	public final int mId;
	public final int mQuantity;
	public final int mWeight;
	public final String mType;
	public final String mTag;
	public final int mItemId;
	public final Item mItem;
	public final int mCrateId;
	public final Crate mCrate;

	public CrateItem(DataSource source) {
		super(source);

		mId = source.getInt(CrimeCityContent.DbCrateItem.COLUMNS.ID);
		mQuantity = source.getInt(CrimeCityContent.DbCrateItem.COLUMNS.QUANTITY);
		// A relative weight. Crate.getRarityForTag divides the sum for one tag by the sum over all
		// entries of the crate.
		mWeight = source.getInt(CrimeCityContent.DbCrateItem.COLUMNS.WEIGHT);
		mType = source.getString(CrimeCityContent.DbCrateItem.COLUMNS.TYPE);
		mTag = source.getString(CrimeCityContent.DbCrateItem.COLUMNS.TAG);

		mItemId = source.getInt(CrimeCityContent.DbCrateItem.COLUMNS.ITEM_ID);
		// The Item is resolved from the id at construction. writeTo stores only mItemId, so the
		// object is looked up again whenever the row is read back.
		mItem = source.getObjectFromId(Item.class, mItemId);

		mCrateId = source.getInt(CrimeCityContent.DbCrateItem.COLUMNS.CRATE_ID);
		// Resolves the owning Crate the same way. Crate's own queries find these rows by CRATE_ID,
		// not through this reference.
		mCrate = source.getObjectFromId(Crate.class, mCrateId);
	}

	@Override
	public void writeTo(DataOutputSource destination, String schemaVersion) {
		destination.put(CrimeCityContent.DbCrateItem.COLUMNS.ID, mId);
		destination.put(CrimeCityContent.DbCrateItem.COLUMNS.QUANTITY, mQuantity);
		destination.put(CrimeCityContent.DbCrateItem.COLUMNS.WEIGHT, mWeight);
		destination.put(CrimeCityContent.DbCrateItem.COLUMNS.TYPE, mType);
		destination.put(CrimeCityContent.DbCrateItem.COLUMNS.TAG, mTag);
		destination.put(CrimeCityContent.DbCrateItem.COLUMNS.ITEM_ID, mItemId);
		destination.put(CrimeCityContent.DbCrateItem.COLUMNS.CRATE_ID, mCrateId);

		// Adds VERSION for every destination except a JsonNodeDataOutputSource.
		if (!(destination instanceof JsonNodeDataOutputSource))
			destination.put(CrimeCityContent.DbCrateItem.COLUMNS.VERSION, schemaVersion);
	}
}
