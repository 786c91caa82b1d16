/*
 * Maps one character class record between three forms: a ContentReader row, a ContentValuesWriter
 * and the characterClass SQLite table. COLUMNS lists each column name with its data-file field
 * name. The columns projection, the CREATE TABLE text, the bulk insert text and bindValues all
 * list the same five columns in that same order. Rows are keyed by id together with a version
 * string, so one id can be stored once per version. A caller builds the table with createTable,
 * then fills it by preparing getBulkInsertString and calling bindValues once for each
 * ContentValues row.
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

public class CharacterClass extends CachedEntity {
    /**
     * The provider's CONTENT_URI with "/characterClass" appended; getMetadata hands it to
     * ContentMetadata.
     */
    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/characterClass");

    public enum COLUMNS implements ColumnDefinition {
        // The order should match the column order in the database
        ID("_id", "id"),
        NAME("name", "name"),
        DESCRIPTION("description", "description"),
        IS_AVAILABLE("isAvailable", "is_available"),
        /**
         * Has an empty file name because the version is supplied by the caller of writeTo, not
         * read from the data file.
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
            // The index is the ordinal, so inserting or moving a constant shifts the index of
            // every constant after it.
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
     * The projection is in enum order, so each name's array position equals its constant's
     * getIndex.
     */
    public static final String[] columns = {
        COLUMNS.ID.getColumnName(),
        COLUMNS.NAME.getColumnName(),
        COLUMNS.DESCRIPTION.getColumnName(),
        COLUMNS.IS_AVAILABLE.getColumnName(),
        COLUMNS.VERSION.getColumnName(),
    };

    public final int id;
    public final String name;
    public final String description;
    public final boolean isAvailable;

    public CharacterClass(ContentReader reader) {
        // The same reader goes to CachedEntity first; each field is then read by its column
        // constant.
        super(reader);
        id = reader.getInt(COLUMNS.ID);
        name = reader.getString(COLUMNS.NAME);
        description = reader.getString(COLUMNS.DESCRIPTION);
        isAvailable = reader.getBoolean(COLUMNS.IS_AVAILABLE);
    }

    public void writeTo(ContentValuesWriter writer, String version) {
        writer.put(COLUMNS.ID, id);
        writer.put(COLUMNS.NAME, name);
        writer.put(COLUMNS.DESCRIPTION, description);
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
        // The composite key (id, version) lets the same id appear once per version; inserting a
        // second row with both equal violates the key.
        db.execSQL("CREATE TABLE characterClass ("
            + COLUMNS.ID.getColumnName() + " integer, "
            + COLUMNS.NAME.getColumnName() + " text, "
            + COLUMNS.DESCRIPTION.getColumnName() + " text, "
            + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
            + COLUMNS.VERSION.getColumnName() + " text, "
            + "PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
        
        // Indexes the name column so queries that filter or sort on name need not scan the whole
        // table.
        db.execSQL("CREATE INDEX characterClass_name on characterClass(" + COLUMNS.NAME.getColumnName() + ");");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read; any upgrade drops the table and rebuilds it
        // empty, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS characterClass;");
        createTable(db);
    }

    public static String getBulkInsertString() {
        // The five placeholders follow this column order, and bindValues binds positions 1 to 5 to
        // match.
        return "INSERT INTO characterClass ( "
            + COLUMNS.ID.getColumnName() + ", "
            + COLUMNS.NAME.getColumnName() + ", "
            + COLUMNS.DESCRIPTION.getColumnName() + ", "
            + COLUMNS.IS_AVAILABLE.getColumnName() + ", "
            + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?)";
    }

    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        // getAsLong returns a boxed Long, so a missing ID or IS_AVAILABLE value throws
        // NullPointerException on unboxing. A null name, description or version is bound as an
        // empty string instead of SQL NULL.
        statement.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));
        String name = values.getAsString(COLUMNS.NAME.getColumnName());
        statement.bindString(2, name == null ? "" : name);
        String description = values.getAsString(COLUMNS.DESCRIPTION.getColumnName());
        statement.bindString(3, description == null ? "" : description);
        statement.bindLong(4, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
        String version = values.getAsString(COLUMNS.VERSION.getColumnName());
        statement.bindString(5, version == null ? "" : version);
    }

}
