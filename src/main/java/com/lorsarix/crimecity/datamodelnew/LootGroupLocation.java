/*
 * Links a loot group to a job within a level band. The constructor reads the row's ids and levels
 * from a DataSource and resolves the LootGroup and Job objects by those ids. writeTo puts back
 * only the ids and the two levels, plus a version for any output that is not a JSON node, so the
 * resolved objects are rebuilt from ids on each load.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbLootGroupLocation;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class LootGroupLocation extends Data {
    public final int mId;
    public final LootGroup mLootGroup;
    public final int mLootGroupId;
    public final Job mJob;
    public final int mJobId;
    public final int mMinLevel;
    public final int mMaxLevel;

    public LootGroupLocation(final DataSource data) {
        super(data);
        mId = data.getInt(DbLootGroupLocation.COLUMNS.ID);
        // Each id field is assigned before the lookup that uses it; swapping these lines would
        // read an unassigned final field, which Java rejects.
        mLootGroupId = data.getInt(DbLootGroupLocation.COLUMNS.LOOT_GROUP_ID);
        mLootGroup = data.getObjectFromId(LootGroup.class, mLootGroupId);
        mJobId = data.getInt(DbLootGroupLocation.COLUMNS.JOB_ID);
        mJob = data.getObjectFromId(Job.class, mJobId);
        mMinLevel = data.getInt(DbLootGroupLocation.COLUMNS.MIN_LEVEL);
        mMaxLevel = data.getInt(DbLootGroupLocation.COLUMNS.MAX_LEVEL);
    }

    @Override
    public void writeTo(final DataOutputSource data, final String version) {
        data.put(DbLootGroupLocation.COLUMNS.ID, mId);
        data.put(DbLootGroupLocation.COLUMNS.LOOT_GROUP_ID, mLootGroupId);
        data.put(DbLootGroupLocation.COLUMNS.JOB_ID, mJobId);
        data.put(DbLootGroupLocation.COLUMNS.MIN_LEVEL, mMinLevel);
        data.put(DbLootGroupLocation.COLUMNS.MAX_LEVEL, mMaxLevel);

        // add version if is not json node
        if (!(data instanceof JsonNodeDataOutputSource)) {
            data.put(DbLootGroupLocation.COLUMNS.VERSION, version);
        }
    }
}
