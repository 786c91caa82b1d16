/*
 * Loads one loot row from a DataSource into immutable fields and resolves its item id and loot
 * group id to objects. writeTo puts back only the ids, the weight and a version, never the
 * resolved objects, so each load rebuilds those links from the ids.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbLoot;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class Loot extends Data {
    public final int mId;
    public final Item mItem;
    public final int mItemId;
    public final int mLootWeight;
    public final int mLootGroupId;
    public final LootGroup mLootGroup;

    public Loot(final DataSource data) {
        super(data);
        mId = data.getInt(DbLoot.COLUMNS.ID);
        mItemId = data.getInt(DbLoot.COLUMNS.ITEM_ID);
        // The id must be read into mItemId before this lookup uses it, and the loot group below
        // follows the same order; Java rejects reading a final field before it is assigned.
        mItem = data.getObjectFromId(Item.class, mItemId);
        mLootWeight = data.getInt(DbLoot.COLUMNS.LOOT_WEIGHT);
        mLootGroupId = data.getInt(DbLoot.COLUMNS.LOOT_GROUP_ID);
        mLootGroup = data.getObjectFromId(LootGroup.class, mLootGroupId);
    }

    @Override
    public void writeTo(final DataOutputSource data, final String version) {
        data.put(DbLoot.COLUMNS.ID, mId);
        data.put(DbLoot.COLUMNS.ITEM_ID, mItemId);
        data.put(DbLoot.COLUMNS.LOOT_WEIGHT, mLootWeight);
        data.put(DbLoot.COLUMNS.LOOT_GROUP_ID, mLootGroupId);

        // add version if is not json node
        if (!(data instanceof JsonNodeDataOutputSource)) {
            data.put(DbLoot.COLUMNS.VERSION, version);
        }
    }
}
