/*
 * Maps one loot group row, holding a name, a drop chance and an availability flag, between the
 * lootGroup SQLite table, its content URI and a cached Java object. COLUMNS fixes the column order
 * that PROJECTION, the CREATE TABLE and INSERT text and bindValues all follow. Unlike Loot, a
 * LootGroup has no links to resolve, so its constructor reads only plain values.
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
import unnamed.ContentReader;
import unnamed.ContentValuesWriter;
import unnamed.VersionlessContentValues;

public class LootGroup extends CachedEntity {

	public enum COLUMNS implements ColumnDefinition {
		ID("_id", "id"), NAME("name", "name"), DROP_CHANCE("dropChance", "drop_chance"), IS_AVAILABLE("isAvailable", "is_available"), VERSION("version", "");

		private final String columnName;
		private final String fileName;

        private COLUMNS(String columnName, String fileName) {
			this.columnName = columnName;
			this.fileName = fileName;
		}

		@Override
		public int getIndex() {
			// The declaration position doubles as the column's index and matches PROJECTION order.
			// Moving a constant needs the same move in PROJECTION, the SQL and the bindValues
			// indexes.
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
     * The path segment "lootGroup" is the same as the table name in createTable.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/lootGroup");

	public static final String[] PROJECTION = new String[] {
		COLUMNS.ID.getColumnName(),
		COLUMNS.NAME.getColumnName(),
		COLUMNS.DROP_CHANCE.getColumnName(),
		COLUMNS.IS_AVAILABLE.getColumnName(),
		COLUMNS.VERSION.getColumnName()
	};

	public final int id;
	public final String name;
	public final int dropChance;
	public final boolean isAvailable;

	/**
	 * Every field is read straight from the reader; no getEntity lookup is made here.
	 */
	public LootGroup(ContentReader reader) {
        super(reader);
        id = reader.getInt(COLUMNS.ID);
        name = reader.getString(COLUMNS.NAME);
        dropChance = reader.getInt(COLUMNS.DROP_CHANCE);
        isAvailable = reader.getBoolean(COLUMNS.IS_AVAILABLE);
    }

    /**
     * A VersionlessContentValues writer receives only the id, name, dropChance and isAvailable
     * columns.
     */
    public void writeTo(ContentValuesWriter writer, String version) {
    	writer.putInt(COLUMNS.ID, id);
    	writer.putString(COLUMNS.NAME, name);
    	writer.putInt(COLUMNS.DROP_CHANCE, dropChance);
    	writer.putBoolean(COLUMNS.IS_AVAILABLE, isAvailable);
    	if (!(writer instanceof VersionlessContentValues))
    		writer.putString(COLUMNS.VERSION, version);
    }

    public static ContentMetadata getMetadata() {
    	return new ContentMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase db) {
    	// id and version together form the key, so group 3 can appear under several versions but
    	// only once per version. Inserting a repeated pair fails the constraint.
    	db.execSQL("CREATE TABLE lootGroup (" +
    		COLUMNS.ID.getColumnName() + " integer, " +
    		COLUMNS.NAME.getColumnName() + " text, " +
    		COLUMNS.DROP_CHANCE.getColumnName() + " integer, " +
    		COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " +
    		COLUMNS.VERSION.getColumnName() + " text, " +
    		"PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Whatever the two version numbers are, every stored group is dropped and the table is
    	// recreated empty.
    	db.execSQL("DROP TABLE IF EXISTS lootGroup;");
        createTable(db);
    }

    public static String getBulkInsertString() {
    	// The five placeholders follow the column list, matching bindValues indexes 1 to 5.
    	return "INSERT INTO lootGroup ( " +
    		COLUMNS.ID.getColumnName() + ", " +
    		COLUMNS.NAME.getColumnName() + ", " +
    		COLUMNS.DROP_CHANCE.getColumnName() + ", " +
    		COLUMNS.IS_AVAILABLE.getColumnName() + ", " +
    		COLUMNS.VERSION.getColumnName() + 
    	" ) VALUES (?, ?, ?, ?, ?)";
    }

    public static void bindValues(SQLiteStatement statement, ContentValues values) {
    	// A missing or non-numeric id, drop chance or availability makes getAsLong return null,
    	// and unboxing it throws NullPointerException.
    	statement.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));
    	String name = values.getAsString(COLUMNS.NAME.getColumnName());
    	// bindString rejects null, so a null name is stored as "".
    	statement.bindString(2, name == null ? "" : name);
    	statement.bindLong(3, values.getAsLong(COLUMNS.DROP_CHANCE.getColumnName()));
    	statement.bindLong(4, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
    	String version = values.getAsString(COLUMNS.VERSION.getColumnName());
    	// A null version is stored as "" too, so versionless inserts all share that key part.
    	statement.bindString(5, version == null ? "" : version);
    }

}
