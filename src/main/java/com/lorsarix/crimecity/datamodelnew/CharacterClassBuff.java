/*
 * Holds one buff row that ties a buff type and its additive and multiplicative amounts to a
 * character class. The row is read from a DataSource and written back by writeTo. The constructor
 * resolves the linked CharacterClass through the data source at load time, while writeTo stores
 * only the class id.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbCharacterClassBuff;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class CharacterClassBuff extends Data {
    public final int mId;
    public final int mCharacterClassId;
    /**
     * This reference is resolved once in the constructor from mCharacterClassId and is not written
     * out. Rebuilding from written data resolves it again from the id.
     */
    public final CharacterClass mCharacterClass;
    public final String mBuffType;
    public final float mAdditive;
    public final float mMultiplicative;
    public final boolean mIsAvailable;

    public CharacterClassBuff(final DataSource ds) {
        super(ds);
        mId = ds.getInt(DbCharacterClassBuff.COLUMNS.ID);
        mCharacterClassId = ds.getInt(DbCharacterClassBuff.COLUMNS.CHARACTER_CLASS_ID);
        // The class id must be read before this lookup, because the lookup uses it as its key.
        mCharacterClass = ds.getObjectFromId(CharacterClass.class, mCharacterClassId);
        mBuffType = ds.getString(DbCharacterClassBuff.COLUMNS.BUFF_TYPE);
        mAdditive = ds.getFloat(DbCharacterClassBuff.COLUMNS.ADDITIVE);
        mMultiplicative = ds.getFloat(DbCharacterClassBuff.COLUMNS.MULTIPLICATIVE);
        mIsAvailable = ds.getBoolean(DbCharacterClassBuff.COLUMNS.IS_AVAILABLE);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(DbCharacterClassBuff.COLUMNS.ID, mId);
        dos.put(DbCharacterClassBuff.COLUMNS.CHARACTER_CLASS_ID, mCharacterClassId);
        dos.put(DbCharacterClassBuff.COLUMNS.BUFF_TYPE, mBuffType);
        dos.put(DbCharacterClassBuff.COLUMNS.ADDITIVE, mAdditive);
        dos.put(DbCharacterClassBuff.COLUMNS.MULTIPLICATIVE, mMultiplicative);
        dos.put(DbCharacterClassBuff.COLUMNS.IS_AVAILABLE, mIsAvailable);

        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbCharacterClassBuff.COLUMNS.VERSION, version);
        }
    }
}
