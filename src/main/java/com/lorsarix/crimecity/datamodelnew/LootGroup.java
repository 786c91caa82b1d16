/*
 * Holds one loot group row read from a DataSource: its name, drop chance and availability. writeTo
 * puts the same four columns back, plus a version when the output is not a JSON node.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbLootGroup;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class LootGroup extends Data {
    public final int mId;
    public final String mName;
    public final int mDropChance;
    public final boolean mIsAvailable;

    public LootGroup(final DataSource data) {
        super(data);
        mId = data.getInt(DbLootGroup.COLUMNS.ID);
        mName = data.getString(DbLootGroup.COLUMNS.NAME);
        // The drop chance is kept as the raw integer from the row; nothing here scales it or
        // checks its range.
        mDropChance = data.getInt(DbLootGroup.COLUMNS.DROP_CHANCE);
        mIsAvailable = data.getBoolean(DbLootGroup.COLUMNS.IS_AVAILABLE);
    }

    @Override
    public void writeTo(final DataOutputSource data, final String version) {
        // Each column is written under the same key the constructor reads it from.
        data.put(DbLootGroup.COLUMNS.ID, mId);
        data.put(DbLootGroup.COLUMNS.NAME, mName);
        data.put(DbLootGroup.COLUMNS.DROP_CHANCE, mDropChance);
        data.put(DbLootGroup.COLUMNS.IS_AVAILABLE, mIsAvailable);

        // add version if is not json node
        if (!(data instanceof JsonNodeDataOutputSource)) {
            data.put(DbLootGroup.COLUMNS.VERSION, version);
        }
    }
}
