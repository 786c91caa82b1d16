/*
 * Holds one npc definition row, read from a DataSource and written back by writeTo. The
 * constructor reads each column into a final field and resolves the npc outfit object from its id.
 * writeTo writes the same columns back, storing only the outfit id, and it adds the version column
 * for every output that is not JSON.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbNpc;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

/**
 * A neighbourhood character of an area, dressed by its npc outfit.
 */
public class Npc extends Data {
    public final int mId;
    public final String mName;
    public final int mAreaId;
    public final String mBaseCacheKey;
    public final int mDefense;
    public final String mGender;
    public final boolean mIsAvailable;
    public final int mNpcOutfitId;
    public final NpcOutfit mNpcOutfit;

    public Npc(final DataSource ds) {
        super(ds);
        mId = ds.getInt(DbNpc.COLUMNS.ID);
        mName = ds.getString(DbNpc.COLUMNS.NAME);
        mAreaId = ds.getInt(DbNpc.COLUMNS.AREA_ID);
        mBaseCacheKey = ds.getString(DbNpc.COLUMNS.BASE_CACHE_KEY);
        mDefense = ds.getInt(DbNpc.COLUMNS.DEFENSE);
        mGender = ds.getString(DbNpc.COLUMNS.GENDER);
        // Read with getBoolean and written back as a boolean, so the row keeps the flag as the
        // source gave it.
        mIsAvailable = ds.getBoolean(DbNpc.COLUMNS.IS_AVAILABLE);
        mNpcOutfitId = ds.getInt(DbNpc.COLUMNS.NPC_OUTFIT_ID);
        // Only mNpcOutfitId goes out in writeTo, so the outfit object is looked up from that id
        // again each time the row is read.
        mNpcOutfit = ds.getObjectFromId(NpcOutfit.class, mNpcOutfitId);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(DbNpc.COLUMNS.ID, mId);
        dos.put(DbNpc.COLUMNS.NAME, mName);
        dos.put(DbNpc.COLUMNS.AREA_ID, mAreaId);
        dos.put(DbNpc.COLUMNS.BASE_CACHE_KEY, mBaseCacheKey);
        dos.put(DbNpc.COLUMNS.DEFENSE, mDefense);
        dos.put(DbNpc.COLUMNS.GENDER, mGender);
        dos.put(DbNpc.COLUMNS.IS_AVAILABLE, mIsAvailable);
        dos.put(DbNpc.COLUMNS.NPC_OUTFIT_ID, mNpcOutfitId);

        // JSON output is written without a version column; any other output source gets the
        // version argument in it.
        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbNpc.COLUMNS.VERSION, version);
        }
    }
}
