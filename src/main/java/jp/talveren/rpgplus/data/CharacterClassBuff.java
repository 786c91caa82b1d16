/*
 * Maps one buff record between a ContentReader row, a ContentValuesWriter and the
 * characterClassBuff SQLite table. Each buff holds a type string, an additive and a multiplicative
 * amount, and the id of the character class it belongs to. While reading, the constructor also
 * looks up that CharacterClass through the reader. COLUMNS fixes seven columns, and the
 * projection, the CREATE TABLE text, the insert text and bindValues all list them in that order.
 * Rows are keyed by id plus version. The table is filled by preparing getBulkInsertString and
 * calling bindValues once per row.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ColumnDefinition;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;

public class CharacterClassBuff extends CachedEntity {
    /**
     * The provider's CONTENT_URI with "/characterClassBuff" appended; getMetadata hands it to
     * ContentMetadata.
     */
    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/characterClassBuff");

    public enum COLUMNS implements ColumnDefinition {
        // The order should match the column order in the database
        ID("_id", "id"),
        CHARACTER_CLASS_ID("characterClassId", "character_class_id"),
        BUFF_TYPE("buffType", "buff_type"),
        ADDITIVE("additive", "additive"),
        MULTIPLICATIVE("multiplicative", "multiplicative"),
        IS_AVAILABLE("isAvailable", "is_available"),
        /**
         * Empty file name: the version comes from the caller of writeTo, not from the data file.
         */
        VERSION("version", ""),
        ;

        private final String columnName;
        private final String fileName;

        private COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        @Override
        public int getIndex() {
            // The index is the ordinal, so reordering constants changes the index of every later
            // column.
            return ordinal();
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getFileName() {
            return fileName;
        }
    }

    /**
     * The projection is in enum order, so each array position equals that constant's getIndex.
     */
    public static final String[] columns = {
        COLUMNS.ID.getColumnName(),
        COLUMNS.CHARACTER_CLASS_ID.getColumnName(),
        COLUMNS.BUFF_TYPE.getColumnName(),
        COLUMNS.ADDITIVE.getColumnName(),
        COLUMNS.MULTIPLICATIVE.getColumnName(),
        COLUMNS.IS_AVAILABLE.getColumnName(),
        COLUMNS.VERSION.getColumnName(),
    };

    public final int id;
    public final int characterClassId;
    /**
     * Resolved from characterClassId when the row is read. Only the id is written back in
     * writeTo.
     */
    public final CharacterClass characterClass;
    public final String buffType;
    /**
     * additive and multiplicative are floats in memory but are stored in real columns and bound
     * through bindDouble.
     */
    public final float additive;
    public final float multiplicative;
    public final boolean isAvailable;

    public CharacterClassBuff(ContentReader reader) {
        // The reader goes to CachedEntity before any field is read.
        super(reader);
        id = reader.getInt(COLUMNS.ID);
        // This must run before the getEntity call below, which looks up the class by this id.
        characterClassId = reader.getInt(COLUMNS.CHARACTER_CLASS_ID);
        characterClass = reader.getEntity(CharacterClass.class, characterClassId);
        buffType = reader.getString(COLUMNS.BUFF_TYPE);
        additive = reader.getFloat(COLUMNS.ADDITIVE);
        multiplicative = reader.getFloat(COLUMNS.MULTIPLICATIVE);
        isAvailable = reader.getBoolean(COLUMNS.IS_AVAILABLE);
    }

    public void writeTo(ContentValuesWriter writer, String version) {
        writer.put(COLUMNS.ID, id);
        writer.put(COLUMNS.CHARACTER_CLASS_ID, characterClassId);
        writer.put(COLUMNS.BUFF_TYPE, buffType);
        writer.put(COLUMNS.ADDITIVE, additive);
        writer.put(COLUMNS.MULTIPLICATIVE, multiplicative);
        writer.put(COLUMNS.IS_AVAILABLE, isAvailable);
        // A VersionlessContentValues writer gets no VERSION entry; every other writer receives the
        // version argument.
        if (!(writer instanceof VersionlessContentValues)) {
            writer.put(COLUMNS.VERSION, version);
        }
    }

    public static ContentMetadata getMetadata() {
        // Combines the content URI, the projection and the ID column.
        return new ContentMetadata(contentUri, columns, COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase db) {
        // The key is (id, version), so an id repeats only across versions. The SQL declares no
        // foreign key on characterClassId, so the table itself does not require a matching
        // characterClass row. Unlike characterClass, this table gets no secondary index.
        db.execSQL("CREATE TABLE characterClassBuff ("
            + COLUMNS.ID.getColumnName() + " integer, "
            + COLUMNS.CHARACTER_CLASS_ID.getColumnName() + " integer, "
            + COLUMNS.BUFF_TYPE.getColumnName() + " text, "
            + COLUMNS.ADDITIVE.getColumnName() + " real, "
            + COLUMNS.MULTIPLICATIVE.getColumnName() + " real, "
            + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
            + COLUMNS.VERSION.getColumnName() + " text, "
            + "PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                              + COLUMNS.VERSION.getColumnName() + "));");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version arguments are ignored; the table is dropped and rebuilt empty, so every
        // stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS characterClassBuff;");
        createTable(db);
    }

    public static String getBulkInsertString() {
        // The seven placeholders follow this column order, and bindValues fills positions 1 to 7
        // to match.
        return "INSERT INTO characterClassBuff ( "
            + COLUMNS.ID.getColumnName() + ", "
            + COLUMNS.CHARACTER_CLASS_ID.getColumnName() + ", "
            + COLUMNS.BUFF_TYPE.getColumnName() + ", "
            + COLUMNS.ADDITIVE.getColumnName() + ", "
            + COLUMNS.MULTIPLICATIVE.getColumnName() + ", "
            + COLUMNS.IS_AVAILABLE.getColumnName() + ", "
            + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
    }

    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        // Each getAsLong result is unboxed, so a missing ID, CHARACTER_CLASS_ID or IS_AVAILABLE
        // value throws NullPointerException.
        statement.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));
        statement.bindLong(2, values.getAsLong(COLUMNS.CHARACTER_CLASS_ID.getColumnName()));
        String buffType = values.getAsString(COLUMNS.BUFF_TYPE.getColumnName());
        statement.bindString(3, buffType == null ? "" : buffType);
        // A stored float is widened to double, so 0.1f is bound as 0.10000000149011612. A missing
        // value throws on unboxing.
        statement.bindDouble(4, values.getAsDouble(COLUMNS.ADDITIVE.getColumnName()));
        statement.bindDouble(5, values.getAsDouble(COLUMNS.MULTIPLICATIVE.getColumnName()));
        statement.bindLong(6, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
        String version = values.getAsString(COLUMNS.VERSION.getColumnName());
        // A null buffType or version is bound as an empty string, not SQL NULL.
        statement.bindString(7, version == null ? "" : version);
    }

}
