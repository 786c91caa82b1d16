/*
 * Maps one loot row between a SQLite table, a content URI and a cached Java object. The COLUMNS
 * enum is the one list of column names that PROJECTION, the CREATE TABLE and INSERT text and the
 * reader and writer calls all draw from, so each column keeps one order everywhere. A Loot is
 * built from a ContentReader, which also resolves the linked Item and LootGroup. It goes back out
 * through writeTo as ids only, and bulk inserts pair bindValues with the statement from
 * getBulkInsertString.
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

public class Loot extends CachedEntity {

	/**
	 * Each constant carries a column name, which is used in SQL, PROJECTION and ContentValues
	 * keys, and a second name returned by getFileName. VERSION's second name is empty.
	 */
	public enum COLUMNS implements ColumnDefinition {
		ID("_id", "id"), ITEM_ID("itemId", "loot_id"), LOOT_WEIGHT("lootWeight", "loot_weight"), LOOT_GROUP_ID("lootGroupId", "loot_group_id"), QUANTITY("quantity", "quantity"), TAG("tag", "tag"), IS_AVAILABLE("isAvailable", "is_available"), VERSION("version", "");

		private final String columnName;
		private final String fileName;

        private COLUMNS(String columnName, String fileName) {
			this.columnName = columnName;
			this.fileName = fileName;
		}

		@Override
		public int getIndex() {
			// The index is the declaration position, which equals the column's position in
			// PROJECTION and, plus one, its placeholder index in bindValues (ID is 0 here and 1
			// there). Moving a constant breaks that match unless PROJECTION and the SQL move with
			// it.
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
     * The path segment "loot" is the same as the table name used in createTable.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/loot");

	/**
	 * VERSION is included, so a query through this projection returns each row's version along
	 * with its data.
	 */
	public static final String[] PROJECTION = new String[] {
		COLUMNS.ID.getColumnName(),
		COLUMNS.ITEM_ID.getColumnName(),
		COLUMNS.LOOT_WEIGHT.getColumnName(),
		COLUMNS.LOOT_GROUP_ID.getColumnName(),
		COLUMNS.QUANTITY.getColumnName(),
		COLUMNS.TAG.getColumnName(),
		COLUMNS.IS_AVAILABLE.getColumnName(),
		COLUMNS.VERSION.getColumnName()
	};

	public final int id;
	public final int itemId;
	public final Item item;
	public final int lootWeight;
	public final int lootGroupId;
	public final LootGroup lootGroup;
	public final int quantity;
	public final String tag;
	public final boolean isAvailable;

	/**
	 * Each related entity is looked up with the id read on the line before it, so an id must stay
	 * ahead of its getEntity call.
	 */
	public Loot(ContentReader reader) {
        super(reader);
        id = reader.getInt(COLUMNS.ID);
        itemId = reader.getInt(COLUMNS.ITEM_ID);
        item = reader.getEntity(Item.class, itemId);
        lootWeight = reader.getInt(COLUMNS.LOOT_WEIGHT);
        lootGroupId = reader.getInt(COLUMNS.LOOT_GROUP_ID);
        lootGroup = reader.getEntity(LootGroup.class, lootGroupId);
        quantity = reader.getInt(COLUMNS.QUANTITY);
        tag = reader.getString(COLUMNS.TAG);
        isAvailable = reader.getBoolean(COLUMNS.IS_AVAILABLE);
    }

    /**
     * Only itemId and lootGroupId are written; the resolved item and lootGroup objects are not. A
     * VersionlessContentValues writer gets seven of the eight columns, because VERSION is skipped
     * for it.
     */
    public void writeTo(ContentValuesWriter writer, String version) {
    	writer.putInt(COLUMNS.ID, id);
    	writer.putInt(COLUMNS.ITEM_ID, itemId);
    	writer.putInt(COLUMNS.LOOT_WEIGHT, lootWeight);
    	writer.putInt(COLUMNS.LOOT_GROUP_ID, lootGroupId);
    	writer.putInt(COLUMNS.QUANTITY, quantity);
    	writer.putString(COLUMNS.TAG, tag);
    	writer.putBoolean(COLUMNS.IS_AVAILABLE, isAvailable);
    	if (!(writer instanceof VersionlessContentValues))
    		writer.putString(COLUMNS.VERSION, version);
    }

    public static ContentMetadata getMetadata() {
    	// Bundles this table's URI, its projection and the ID column into one ContentMetadata.
    	return new ContentMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase db) {
    	// The primary key is id plus version, so one id can be stored once per version. Rows (5,
    	// "a") and (5, "b") coexist, while a second (5, "a") fails the key constraint.
    	db.execSQL("CREATE TABLE loot (" +
    		COLUMNS.ID.getColumnName() + " integer, " +
    		COLUMNS.ITEM_ID.getColumnName() + " integer, " +
    		COLUMNS.LOOT_WEIGHT.getColumnName() + " integer, " +
    		COLUMNS.LOOT_GROUP_ID.getColumnName() + " integer, " +
    		COLUMNS.QUANTITY.getColumnName() + " integer, " +
    		COLUMNS.TAG.getColumnName() + " text, " +
    		COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " +
    		COLUMNS.VERSION.getColumnName() + " text, " +
    		"PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// oldVersion and newVersion are ignored: every upgrade drops all loot rows and leaves an
    	// empty table.
    	db.execSQL("DROP TABLE IF EXISTS loot;");
        createTable(db);
    }

    public static String getBulkInsertString() {
    	// The eight placeholders follow the listed columns, matching bindValues indexes 1 to 8.
    	return "INSERT INTO loot ( " +
    		COLUMNS.ID.getColumnName() + ", " +
    		COLUMNS.ITEM_ID.getColumnName() + ", " +
    		COLUMNS.LOOT_WEIGHT.getColumnName() + ", " +
    		COLUMNS.LOOT_GROUP_ID.getColumnName() + ", " +
    		COLUMNS.QUANTITY.getColumnName() + ", " +
    		COLUMNS.TAG.getColumnName() + ", " +
    		COLUMNS.IS_AVAILABLE.getColumnName() + ", " +
    		COLUMNS.VERSION.getColumnName() + 
    	" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    }

    public static void bindValues(SQLiteStatement statement, ContentValues values) {
    	// getAsLong returns null for a missing or non-numeric value, and unboxing that null for
    	// bindLong throws NullPointerException. Every numeric column must therefore be present.
    	statement.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));
    	statement.bindLong(2, values.getAsLong(COLUMNS.ITEM_ID.getColumnName()));
    	statement.bindLong(3, values.getAsLong(COLUMNS.LOOT_WEIGHT.getColumnName()));
    	statement.bindLong(4, values.getAsLong(COLUMNS.LOOT_GROUP_ID.getColumnName()));
    	statement.bindLong(5, values.getAsLong(COLUMNS.QUANTITY.getColumnName()));
    	String tag = values.getAsString(COLUMNS.TAG.getColumnName());
    	// bindString does not accept null, so a missing tag is stored as "" and reads back as ""
    	// rather than null.
    	statement.bindString(6, tag == null ? "" : tag);
    	statement.bindLong(7, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
    	String version = values.getAsString(COLUMNS.VERSION.getColumnName());
    	// A missing version also becomes "", and that value still takes part in the primary key.
    	statement.bindString(8, version == null ? "" : version);
    }

}
