/*
 * Maps one bonus type row between a ContentReader, ContentValuesWriter output and a SQLite table
 * keyed by id plus version string. The COLUMNS enum supplies every column name, and projection,
 * createTable, getBulkInsertString and bindValues all list those columns in the same order, so the
 * six ? placeholders line up with bind indexes 1 to 6. A bulk load builds the INSERT once with
 * getBulkInsertString and calls bindValues for each row. BonusGroup rows that point at this type
 * are fetched lazily through RPGDataDictionary and cached on the instance.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.List;

import jp.talveren.rpgplus.data.util.RPGDataDictionary;
import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.DataQuery;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;

/**
 * Row of the bonusType table, one per id and version string, read through a ContentReader and
 * written back through writeTo.
 */
public class BonusType extends CachedEntity {
    /**
     * Follows COLUMNS declaration order, which is also what getIndex reports; adding a column
     * means extending this array, createTable, the insert string and bindValues together.
     */
    public static final String[] projection = { BonusType.COLUMNS.ID.getColumnName(), BonusType.COLUMNS.NAME.getColumnName(), BonusType.COLUMNS.IS_AVAILABLE.getColumnName(), BonusType.COLUMNS.DISPLAY_NAME.getColumnName(),
                                                BonusType.COLUMNS.IS_INCREASE.getColumnName(), BonusType.COLUMNS.VERSION.getColumnName() };
    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/bonusType");

    public final int id;
    public final String name;
    public final boolean isAvailable;
    public final String displayName;
    public final boolean isIncrease;
    
    /**
     * Null until getBonusGroupList first runs, then holds that query result for the life of this
     * object.
     */
    private List<BonusGroup> bonusGroupList;

    
    /**
     * The superclass reads from the reader first; VERSION is not read into a field here.
     */
    public BonusType(ContentReader cr) {
        super(cr);
        id = cr.getInt(BonusType.COLUMNS.ID);
        name = cr.getString(BonusType.COLUMNS.NAME);
        isAvailable = cr.getBoolean(BonusType.COLUMNS.IS_AVAILABLE);
        displayName = cr.getString(BonusType.COLUMNS.DISPLAY_NAME);
        isIncrease = cr.getBoolean(BonusType.COLUMNS.IS_INCREASE);
    }


    @Override
    public void writeTo(ContentValuesWriter cvw, String versionString) {
        cvw.put(BonusType.COLUMNS.ID, id);
        cvw.put(BonusType.COLUMNS.NAME, name);
        cvw.put(BonusType.COLUMNS.IS_AVAILABLE, isAvailable);
        cvw.put(BonusType.COLUMNS.DISPLAY_NAME, displayName);
        cvw.put(BonusType.COLUMNS.IS_INCREASE, isIncrease);
        // A VersionlessContentValues writer gets no version column, so the same writeTo serves
        // both keyed rows and version-free value sets.
        if (!(cvw instanceof VersionlessContentValues)) {
            cvw.put(BonusType.COLUMNS.VERSION, versionString);
        }
    }

    public static ContentMetadata getMetadata() {
        // ID is handed over as the key column for lookups made through this metadata.
        return new ContentMetadata(contentUri, projection, BonusType.COLUMNS.ID);
    }


    public static void createTable(SQLiteDatabase db) {
        // The composite key (id, version) lets one id appear once per version string; SQLite
        // rejects a second row with the same pair.
        String sql = "CREATE TABLE bonusType (" +           BonusType.COLUMNS.ID.getColumnName() +" integer, "+
                                                            BonusType.COLUMNS.NAME.getColumnName() +" text, "+
                                                            BonusType.COLUMNS.IS_AVAILABLE.getColumnName() +" integer, "+
                                                            BonusType.COLUMNS.DISPLAY_NAME.getColumnName() +" text, "+
                                                            BonusType.COLUMNS.IS_INCREASE.getColumnName() +" integer, "+
                                                            BonusType.COLUMNS.VERSION.getColumnName() +" text, "+
                                                            "PRIMARY KEY ("+BonusType.COLUMNS.ID.getColumnName()+", "+BonusType.COLUMNS.VERSION.getColumnName()+"));";
        db.execSQL(sql);
    }

    /**
     * Both version numbers are ignored: every upgrade drops the table with all its rows and
     * recreates the current schema.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS bonusType;");
        createTable(db);
    }


    public static String getBulkInsertString() {
        // Placeholder positions follow the column list, so index 1 is id and index 6 is version,
        // as bindValues assumes.
        return "INSERT INTO bonusType ( " + BonusType.COLUMNS.ID.getColumnName() +", "+ BonusType.COLUMNS.NAME.getColumnName() +", "+ BonusType.COLUMNS.IS_AVAILABLE.getColumnName() +", "+
                                            BonusType.COLUMNS.DISPLAY_NAME.getColumnName() +", "+ BonusType.COLUMNS.IS_INCREASE.getColumnName() +", "+ BonusType.COLUMNS.VERSION.getColumnName() +" )"+
                    " VALUES (?, ?, ?, ?, ?, ?)";
    }

    /**
     * Binds one row for the statement built from getBulkInsertString. Null text columns become
     * empty strings, while numeric columns are unboxed from getAsLong, so a missing id or flag
     * throws NullPointerException instead of binding null.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        statement.bindLong(1, values.getAsLong(BonusType.COLUMNS.ID.getColumnName()));
        
        String temp = values.getAsString(BonusType.COLUMNS.NAME.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(2, temp);
        
        statement.bindLong(3, values.getAsLong(BonusType.COLUMNS.IS_AVAILABLE.getColumnName()));
        
        temp = values.getAsString(BonusType.COLUMNS.DISPLAY_NAME.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(4, temp);
        
        statement.bindLong(5, values.getAsLong(BonusType.COLUMNS.IS_INCREASE.getColumnName()));
        
        temp = values.getAsString(BonusType.COLUMNS.VERSION.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(6, temp);
        
    }


    /**
     * Runs the query only on the first call, matching BonusGroup rows whose BONUS_TYPE_ID equals
     * this id, and afterwards returns the same cached list, so later changes to BonusGroup data
     * are not seen through this instance.
     */
    public List<BonusGroup> getBonusGroupList() {
        if (bonusGroupList == null) {
            bonusGroupList = RPGDataDictionary.getInstance().findAllByQuery(BonusGroup.class, new DataQuery(BonusGroup.COLUMNS.BONUS_TYPE_ID, id));
        }
        return bonusGroupList;
    }

    /**
     * Each constant pairs a file field name (first argument) with a database column name (second);
     * ID maps to _id, the column name Android cursor adapters expect.
     */
    public enum COLUMNS implements ColumnDefinition
    {
        ID
        ("id", "_id"),
        NAME
        ("name", "name"),
        IS_AVAILABLE
        ("is_available", "isAvailable"),
        DISPLAY_NAME
        ("display_name", "displayName"),
        IS_INCREASE
        ("is_increase", "isIncrease"),
        VERSION
        ("", "version");

        private final String columnName;

        private final String fileName;

        private COLUMNS(final String fName, final String cName)
        {
            this.fileName = fName;
            this.columnName = cName;
        }

        @Override
        public int getIndex() {
            // The index is the declaration position, so reordering constants changes the index
            // every consumer sees.
            return this.ordinal();
        }

        @Override
        public String getColumnName() {
            return this.columnName;
        }

        @Override
        public String getFileName() {
            return this.fileName;
        }
    }
}
