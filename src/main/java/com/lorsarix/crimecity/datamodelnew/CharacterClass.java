/*
 * Holds one character class row (id, name, description and availability) read from a DataSource.
 * writeTo writes it back with the same column keys, plus the version column for every output other
 * than the JSON node output.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbCharacterClass;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class CharacterClass extends Data {
    /**
     * Named class constants with the fixed values 1 to 4.
     */
    public static final int CLASS_ENFORCER = 1;
    public static final int CLASS_AGENT = 2;
    public static final int CLASS_TYCOON = 3;
    public static final int CLASS_GOODFELLA = 4;

    public final int mId;
    public final String mName;
    public final String mDescription;
    public final boolean mIsAvailable;

    /**
     * All four fields are final, so a loaded class row never changes; reading the data again
     * builds a new object.
     */
    public CharacterClass(final DataSource ds) {
        super(ds);
        mId = ds.getInt(DbCharacterClass.COLUMNS.ID);
        mName = ds.getString(DbCharacterClass.COLUMNS.NAME);
        mDescription = ds.getString(DbCharacterClass.COLUMNS.DESCRIPTION);
        mIsAvailable = ds.getBoolean(DbCharacterClass.COLUMNS.IS_AVAILABLE);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(DbCharacterClass.COLUMNS.ID, mId);
        dos.put(DbCharacterClass.COLUMNS.NAME, mName);
        dos.put(DbCharacterClass.COLUMNS.DESCRIPTION, mDescription);
        dos.put(DbCharacterClass.COLUMNS.IS_AVAILABLE, mIsAvailable);

        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbCharacterClass.COLUMNS.VERSION, version);
        }
    }
}
