/*
 * Maps rows of the itemCost table, each one a price entry for an item at a given number owned, to
 * immutable objects and back. COLUMNS defines every column name; createTable builds a table keyed
 * on id plus version; the constructor reads the fields from a ContentReader and writeTo writes
 * them to a ContentValuesWriter. getBulkInsertString and bindValues insert a ContentValues row
 * through a prepared statement, binding the placeholders in COLUMNS order.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;

/**
 * Extends CachedEntity and, unlike Item, has no override logic: every value comes straight from
 * the stored columns.
 */
public class ItemCost extends CachedEntity {
        
	/**
	 * Content URI and projection of the itemCost table.
	 */
	public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/itemCost");
	/**
	 * Its order matches the COLUMNS constants, so each getIndex ordinal is that column's position
	 * in this projection.
	 */
	public static final String[] columns = {
		ItemCost.COLUMNS.ID.getColumnName(), ItemCost.COLUMNS.ITEM_ID.getColumnName(), ItemCost.COLUMNS.NUMBER_OWNED.getColumnName(), ItemCost.COLUMNS.MONEY_COST.getColumnName(), ItemCost.COLUMNS.RESPECT_COST.getColumnName(), ItemCost.COLUMNS.GOLD_COST.getColumnName(), ItemCost.COLUMNS.IS_AVAILABLE.getColumnName(),
		ItemCost.COLUMNS.VERSION.getColumnName()
	};
	
	/**
	 * This section defines this entity's database schema.
	 */
	public static void createTable(SQLiteDatabase db) {
		// The pair (id, version) is the key, so the same cost id may exist once per version.
		db.execSQL("CREATE TABLE itemCost ("
			+ ItemCost.COLUMNS.ID.getColumnName() + " integer, "
			+ ItemCost.COLUMNS.ITEM_ID.getColumnName() + " integer, "
			+ ItemCost.COLUMNS.NUMBER_OWNED.getColumnName() + " integer, "
			+ ItemCost.COLUMNS.MONEY_COST.getColumnName() + " integer, "
			+ ItemCost.COLUMNS.RESPECT_COST.getColumnName() + " integer, "
			+ ItemCost.COLUMNS.GOLD_COST.getColumnName() + " integer, "
			+ ItemCost.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
			+ ItemCost.COLUMNS.VERSION.getColumnName() + " text, "
			+ "PRIMARY KEY (" + ItemCost.COLUMNS.ID.getColumnName() + ", " + ItemCost.COLUMNS.VERSION.getColumnName() + ")"
		+ ");");
	}
	
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both version arguments are ignored; the table is always dropped with its rows and
		// recreated empty.
		db.execSQL("DROP TABLE IF EXISTS itemCost;");
		createTable(db);
	}
	
	/**
	 * These fields correspond to the itemCost table's columns.
	 */
	public final int id;
	public final int itemId;
	public final int numberOwned;
	/**
	 * A long, read with getLong and bound with bindLong, so money costs beyond int range survive,
	 * unlike the int respect and gold costs.
	 */
	public final long moneyCost;
	public final int respectCost;
	public final int goldCost;
	/**
	 * Kept as a raw int, not a boolean, and bound unchanged as a long during bulk insert.
	 */
	public final int isAvailable;
	
	/**
	 * Reads each column's value from the ContentReader into an immutable field.
	 */
	public ItemCost(ContentReader cr) {
		// The superclass constructor runs first and reads from the same reader.
		super(cr);
		id = cr.getInt(ItemCost.COLUMNS.ID);
		itemId = cr.getInt(ItemCost.COLUMNS.ITEM_ID);
		numberOwned = cr.getInt(ItemCost.COLUMNS.NUMBER_OWNED);
		moneyCost = cr.getLong(ItemCost.COLUMNS.MONEY_COST);
		respectCost = cr.getInt(ItemCost.COLUMNS.RESPECT_COST);
		goldCost = cr.getInt(ItemCost.COLUMNS.GOLD_COST);
		isAvailable = cr.getInt(ItemCost.COLUMNS.IS_AVAILABLE);
	}
	
	/**
	 * Writes each field into the given writer; the version is only written
	 * when the writer is not versionless.
	 */
	public void writeTo(ContentValuesWriter cvw, String version) {
		cvw.put(ItemCost.COLUMNS.ID, id);
		cvw.put(ItemCost.COLUMNS.ITEM_ID, itemId);
		cvw.put(ItemCost.COLUMNS.NUMBER_OWNED, numberOwned);
		cvw.put(ItemCost.COLUMNS.MONEY_COST, moneyCost);
		cvw.put(ItemCost.COLUMNS.RESPECT_COST, respectCost);
		cvw.put(ItemCost.COLUMNS.GOLD_COST, goldCost);
		cvw.put(ItemCost.COLUMNS.IS_AVAILABLE, isAvailable);
		// The version forms the second half of the primary key when the row is stored.
		if(!(cvw instanceof VersionlessContentValues)) {
			cvw.put(ItemCost.COLUMNS.VERSION, version);
		}
	}

	/**
	 * Bulk insertion: the insert string has a '?' placeholder per column, and
	 * bindValues() binds one row of ContentValues to those placeholders.
	 */
	public static ContentMetadata getMetadata() {
		// Describes the table with its URI and projection, naming ID as the key column.
		return new ContentMetadata(contentUri, columns, ItemCost.COLUMNS.ID);
	}
	
	/**
	 * Eight columns and eight placeholders, which bindValues fills by position in this same order.
	 */
	public static String getBulkInsertString() {
		return 
			"INSERT INTO itemCost ( "
			+ ItemCost.COLUMNS.ID.getColumnName() + ", "
			+ ItemCost.COLUMNS.ITEM_ID.getColumnName() + ", "
			+ ItemCost.COLUMNS.NUMBER_OWNED.getColumnName() + ", "
			+ ItemCost.COLUMNS.MONEY_COST.getColumnName() + ", "
			+ ItemCost.COLUMNS.RESPECT_COST.getColumnName() + ", "
			+ ItemCost.COLUMNS.GOLD_COST.getColumnName() + ", "
			+ ItemCost.COLUMNS.IS_AVAILABLE.getColumnName() + ", "
			+ ItemCost.COLUMNS.VERSION.getColumnName() + " ) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)"
		;
	}
	public static void bindValues(SQLiteStatement statement, ContentValues values) {
		// SQLite parameters start at 1, and the index advances after each bind.
		int index = 1;
		// Each getAsLong result is unboxed, so a missing key throws a NullPointerException; all
		// seven numeric columns must be present.
		statement.bindLong(index++, values.getAsLong(ItemCost.COLUMNS.ID.getColumnName()));
		statement.bindLong(index++, values.getAsLong(ItemCost.COLUMNS.ITEM_ID.getColumnName()));
		statement.bindLong(index++, values.getAsLong(ItemCost.COLUMNS.NUMBER_OWNED.getColumnName()));
		statement.bindLong(index++, values.getAsLong(ItemCost.COLUMNS.MONEY_COST.getColumnName()));
		statement.bindLong(index++, values.getAsLong(ItemCost.COLUMNS.RESPECT_COST.getColumnName()));
		statement.bindLong(index++, values.getAsLong(ItemCost.COLUMNS.GOLD_COST.getColumnName()));
		statement.bindLong(index++, values.getAsLong(ItemCost.COLUMNS.IS_AVAILABLE.getColumnName()));
		String version = values.getAsString(ItemCost.COLUMNS.VERSION.getColumnName());
		// A null version is bound as an empty string, and it then counts in the key like any other
		// version.
		statement.bindString(index++, version != null ? version : "");
	}

    /**
     * The columns of the itemCost table. Each enum constant stores
     * the name of the column in its particular provider, and the name of the column in
     * a content file.
     */
    public enum COLUMNS implements ColumnDefinition {
    	/**
    	 * The provider column is named _id, the name Android's cursor adapters require, while
    	 * content files call it id.
    	 */
    	ID("_id", "id"),
    	ITEM_ID("itemId", "item_id"),
    	NUMBER_OWNED("numberOwned", "number_owned"),
    	MONEY_COST("moneyCost", "money_cost"),
    	RESPECT_COST("respectCost", "respect_cost"),
    	GOLD_COST("goldCost", "gold_cost"),
    	IS_AVAILABLE("isAvailable", "is_available"),
    	VERSION("version", "");

    		private final String columnName;
    		private final String fileName;

    		COLUMNS(String columnName, String fileName) {
    			this.columnName = columnName;
    			this.fileName = fileName;
    		}

    		@Override
    		public int getIndex() { return ordinal(); }

    		@Override
    		public String getColumnName() { return columnName; }

    		@Override
    		public String getFileName() { return fileName; }
    }
}
