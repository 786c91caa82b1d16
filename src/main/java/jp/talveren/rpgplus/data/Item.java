/*
 * Maps rows of the item table to immutable Java objects and back. The COLUMNS enum supplies every
 * column name used by the schema, the projection, the reader and the writer. createTable builds
 * the table keyed on id plus version, and the constructor fills each field from a ContentReader.
 * writeTo copies the fields into a ContentValuesWriter, and getBulkInsertString with bindValues
 * inserts one ContentValues row through a prepared statement. The cost and store getters prefer
 * inherited override values when hasOverrides is set, and isLimitedItemActive tests a limited
 * item's time window against ServerClock time.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.Date;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ServerClock;
import unnamed.ItemEntity;
import unnamed.ColumnDefinition;

/**
 * Extends ItemEntity, which supplies the hasOverrides flag and the override fields that the cost
 * and store getters below read instead of the stored columns.
 */
public class Item extends ItemEntity {
	
	/**
	 * Content URI and projection of the item table.
	 */
	public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/item");
	/**
	 * Lists the columns in the same order as the COLUMNS constants, so each constant's getIndex
	 * (its ordinal) equals its position in this projection; a new column must be added at the same
	 * place in both.
	 */
	public static final String[] columns = {
		Item.COLUMNS.ID.getColumnName(), Item.COLUMNS.NAME.getColumnName(), Item.COLUMNS.PLURAL_NAME.getColumnName(), Item.COLUMNS.UNLOCK_LEVEL.getColumnName(), Item.COLUMNS.MIN_CLAN_SIZE.getColumnName(), Item.COLUMNS.MONEY_COST.getColumnName(),
		Item.COLUMNS.RESPECT_COST.getColumnName(), Item.COLUMNS.GOLD_COST.getColumnName(), Item.COLUMNS.DISPLAY_ORDER.getColumnName(), Item.COLUMNS.IS_IN_STORE.getColumnName(), Item.COLUMNS.BASE_CACHE_KEY.getColumnName(),
		Item.COLUMNS.IS_AVAILABLE.getColumnName(), Item.COLUMNS.IS_LIMITED.getColumnName(), Item.COLUMNS.IS_LOOT.getColumnName(), Item.COLUMNS.EFFECTIVE_LEVEL.getColumnName(), Item.COLUMNS.CONSUME_PERCENT.getColumnName(),
		Item.COLUMNS.TYPE.getColumnName(), Item.COLUMNS.DIMINISH_PERCENT.getColumnName(), Item.COLUMNS.ATTACK.getColumnName(), Item.COLUMNS.DEFENSE.getColumnName(), Item.COLUMNS.IS_CONSUMABLE.getColumnName(),
		Item.COLUMNS.LIMITED_ITEM_START_DATE.getColumnName(), Item.COLUMNS.LIMITED_ITEM_DURATION.getColumnName(), Item.COLUMNS.VERSION.getColumnName()
	};
	
	/**
	 * This section defines this entity's database schema.
	 */
	public static void createTable(SQLiteDatabase db) {
		// The primary key is the pair (id, version), so one item id can appear in several rows as
		// long as each row has a different version string.
		db.execSQL("CREATE TABLE item ("
			+ Item.COLUMNS.ID.getColumnName() + " integer, "
			+ Item.COLUMNS.NAME.getColumnName() + " text, "
			+ Item.COLUMNS.PLURAL_NAME.getColumnName() + " text, "
			+ Item.COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, "
			+ Item.COLUMNS.MIN_CLAN_SIZE.getColumnName() + " integer, "
			+ Item.COLUMNS.MONEY_COST.getColumnName() + " integer, "
			+ Item.COLUMNS.RESPECT_COST.getColumnName() + " integer, "
			+ Item.COLUMNS.GOLD_COST.getColumnName() + " integer, "
			+ Item.COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, "
			+ Item.COLUMNS.IS_IN_STORE.getColumnName() + " integer, "
			+ Item.COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, "
			+ Item.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
			+ Item.COLUMNS.IS_LIMITED.getColumnName() + " integer, "
			+ Item.COLUMNS.IS_LOOT.getColumnName() + " integer, "
			+ Item.COLUMNS.EFFECTIVE_LEVEL.getColumnName() + " integer, "
			+ Item.COLUMNS.CONSUME_PERCENT.getColumnName() + " real, "
			+ Item.COLUMNS.TYPE.getColumnName() + " text, "
			+ Item.COLUMNS.DIMINISH_PERCENT.getColumnName() + " real, "
			+ Item.COLUMNS.ATTACK.getColumnName() + " integer, "
	        + Item.COLUMNS.DEFENSE.getColumnName() + " integer, "
			+ Item.COLUMNS.IS_CONSUMABLE.getColumnName() + " integer, "
			+ Item.COLUMNS.LIMITED_ITEM_START_DATE.getColumnName() + " integer, "
			+ Item.COLUMNS.LIMITED_ITEM_DURATION.getColumnName() + " integer, "
			+ Item.COLUMNS.VERSION.getColumnName() + " text, "
			+ "PRIMARY KEY (" + Item.COLUMNS.ID.getColumnName() + ", " + Item.COLUMNS.VERSION.getColumnName() + ")"
		+ ");");
		// These indexes let queries that filter by name or pluralName find rows without scanning
		// the whole table.
		db.execSQL("CREATE INDEX item_name on item(" + Item.COLUMNS.NAME.getColumnName() + ");");
		db.execSQL("CREATE INDEX item_pluralName on item(" + Item.COLUMNS.PLURAL_NAME.getColumnName() + ");");
	}
	
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores both version numbers: the table is always dropped with all its rows and then
		// rebuilt empty by createTable.
		db.execSQL("DROP TABLE IF EXISTS item;");
		createTable(db);
	}
	
	/**
	 * These fields correspond to the item table's columns.
	 */
	public final int id;
	public final String name;
	public final String pluralName;
	public final int unlockLevel;
	public final int minClanSize;
	public final int moneyCost;
	public final int respectCost;
	public final int goldCost;
	public final int displayOrder;
	public final boolean isInStore;
	public final String baseCacheKey;
	public final boolean isAvailable;
	public final boolean isLimited;
	public final boolean isLoot;
	public final int effectiveLevel;
	/**
	 * Stored in a real column and bound with bindDouble during bulk insert, so this float is
	 * widened to double on the way in.
	 */
	public final float consumePercent;
	public final String type;
	public final float diminishPercent;
    public final int attack;
    public final int defense;
	public final boolean isConsumable;
    /**
     * isLimitedItemActive calls getTime on this whenever isLimited is true, so every limited item
     * needs a non-null start date.
     */
    public final Date limitedItemStartDate;
    /**
     * Measured in hours: isLimitedItemActive multiplies it by 3,600,000 to get milliseconds.
     */
    public final int limitedItemDuration;

    /**
	 * Reads each column's value from the ContentReader into an immutable field.
	 */
	public Item(ContentReader cr) {
        // Java requires the superclass constructor to run first, and it reads from the same reader
        // before the fields below are filled.
        super(cr);
		id = cr.getInt(Item.COLUMNS.ID);
		name = cr.getString(Item.COLUMNS.NAME);
		pluralName = cr.getString(Item.COLUMNS.PLURAL_NAME);
		unlockLevel = cr.getInt(Item.COLUMNS.UNLOCK_LEVEL);
		minClanSize = cr.getInt(Item.COLUMNS.MIN_CLAN_SIZE);
		moneyCost = cr.getInt(Item.COLUMNS.MONEY_COST);
		respectCost = cr.getInt(Item.COLUMNS.RESPECT_COST);
		goldCost = cr.getInt(Item.COLUMNS.GOLD_COST);
		displayOrder = cr.getInt(Item.COLUMNS.DISPLAY_ORDER);
		isInStore = cr.getBoolean(Item.COLUMNS.IS_IN_STORE);
		baseCacheKey = cr.getString(Item.COLUMNS.BASE_CACHE_KEY);
		isAvailable = cr.getBoolean(Item.COLUMNS.IS_AVAILABLE);
		isLimited = cr.getBoolean(Item.COLUMNS.IS_LIMITED);
		isLoot = cr.getBoolean(Item.COLUMNS.IS_LOOT);
		effectiveLevel = cr.getInt(Item.COLUMNS.EFFECTIVE_LEVEL);
		consumePercent = cr.getFloat(Item.COLUMNS.CONSUME_PERCENT);
		type = cr.getString(Item.COLUMNS.TYPE);
		diminishPercent = cr.getFloat(Item.COLUMNS.DIMINISH_PERCENT);
        attack = cr.getInt(Item.COLUMNS.ATTACK);
        defense = cr.getInt(Item.COLUMNS.DEFENSE);
		isConsumable = cr.getBoolean(Item.COLUMNS.IS_CONSUMABLE);
        // Read as a Date, while bindValues binds this column as a long, so the writer and reader
        // must agree on a numeric form.
        limitedItemStartDate = cr.getDate(Item.COLUMNS.LIMITED_ITEM_START_DATE);
        limitedItemDuration = cr.getInt(Item.COLUMNS.LIMITED_ITEM_DURATION);
	}
	
	/**
	 * Writes each field into the given writer; the version is only written
	 * when the writer is not versionless.
	 */
	public void writeTo(ContentValuesWriter cvw, String version) {
		cvw.put(Item.COLUMNS.ID, id);
		cvw.put(Item.COLUMNS.NAME, name);
		cvw.put(Item.COLUMNS.PLURAL_NAME, pluralName);
		cvw.put(Item.COLUMNS.UNLOCK_LEVEL, unlockLevel);
		cvw.put(Item.COLUMNS.MIN_CLAN_SIZE, minClanSize);
		cvw.put(Item.COLUMNS.MONEY_COST, moneyCost);
		cvw.put(Item.COLUMNS.RESPECT_COST, respectCost);
		cvw.put(Item.COLUMNS.GOLD_COST, goldCost);
		cvw.put(Item.COLUMNS.DISPLAY_ORDER, displayOrder);
		cvw.put(Item.COLUMNS.IS_IN_STORE, isInStore);
		cvw.put(Item.COLUMNS.BASE_CACHE_KEY, baseCacheKey);
		cvw.put(Item.COLUMNS.IS_AVAILABLE, isAvailable);
		cvw.put(Item.COLUMNS.IS_LIMITED, isLimited);
		cvw.put(Item.COLUMNS.IS_LOOT, isLoot);
		cvw.put(Item.COLUMNS.EFFECTIVE_LEVEL, effectiveLevel);
		cvw.put(Item.COLUMNS.CONSUME_PERCENT, consumePercent);
		cvw.put(Item.COLUMNS.TYPE, type);
		cvw.put(Item.COLUMNS.DIMINISH_PERCENT, diminishPercent);
		cvw.put(Item.COLUMNS.ATTACK, attack);
		cvw.put(Item.COLUMNS.DEFENSE, defense);
		cvw.put(Item.COLUMNS.IS_CONSUMABLE, isConsumable);
        cvw.put(Item.COLUMNS.LIMITED_ITEM_START_DATE, limitedItemStartDate);
        cvw.put(Item.COLUMNS.LIMITED_ITEM_DURATION, limitedItemDuration);
		// The version written here becomes the second half of the (id, version) primary key when
		// the row is stored.
		if(!(cvw instanceof VersionlessContentValues)) {
			cvw.put(Item.COLUMNS.VERSION, version);
		}
	}
	
	/**
	 * Bulk insertion: the insert string has a '?' placeholder per column, and
	 * bindValues() binds one row of ContentValues to those placeholders.
	 */
	public static ContentMetadata getMetadata() {
		// Packages this table's URI and projection, naming ID as the entity's key column.
		return new ContentMetadata(contentUri, columns, Item.COLUMNS.ID);
	}
	
	/**
	 * Names 24 columns and supplies 24 placeholders, and bindValues must bind them in exactly this
	 * order, because each placeholder is filled by position and not by name.
	 */
	public static String getBulkInsertString() {
		return 
			"INSERT INTO item ( "
			+ Item.COLUMNS.ID.getColumnName() + ", "
			+ Item.COLUMNS.NAME.getColumnName() + ", "
			+ Item.COLUMNS.PLURAL_NAME.getColumnName() + ", "
			+ Item.COLUMNS.UNLOCK_LEVEL.getColumnName() + ", "
			+ Item.COLUMNS.MIN_CLAN_SIZE.getColumnName() + ", "
			+ Item.COLUMNS.MONEY_COST.getColumnName() + ", "
			+ Item.COLUMNS.RESPECT_COST.getColumnName() + ", "
			+ Item.COLUMNS.GOLD_COST.getColumnName() + ", "
			+ Item.COLUMNS.DISPLAY_ORDER.getColumnName() + ", "
			+ Item.COLUMNS.IS_IN_STORE.getColumnName() + ", "
			+ Item.COLUMNS.BASE_CACHE_KEY.getColumnName() + ", "
			+ Item.COLUMNS.IS_AVAILABLE.getColumnName() + ", "
			+ Item.COLUMNS.IS_LIMITED.getColumnName() + ", "
			+ Item.COLUMNS.IS_LOOT.getColumnName() + ", "
			+ Item.COLUMNS.EFFECTIVE_LEVEL.getColumnName() + ", "
			+ Item.COLUMNS.CONSUME_PERCENT.getColumnName() + ", "
			+ Item.COLUMNS.TYPE.getColumnName() + ", "
			+ Item.COLUMNS.DIMINISH_PERCENT.getColumnName() + ", "
			+ Item.COLUMNS.ATTACK.getColumnName() + ", "
	        + Item.COLUMNS.DEFENSE.getColumnName() + ", "
			+ Item.COLUMNS.IS_CONSUMABLE.getColumnName() + ", "
			+ Item.COLUMNS.LIMITED_ITEM_START_DATE.getColumnName() + ", "
			+ Item.COLUMNS.LIMITED_ITEM_DURATION.getColumnName() + ", "
			+ Item.COLUMNS.VERSION.getColumnName() + " ) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
		;
	}
	public static void bindValues(SQLiteStatement statement, ContentValues values) {
		// SQLite bind parameters are numbered from 1, and each bind call uses the current index
		// and then moves on to the next.
		int index = 1;
		// getAsLong returns a Long that is unboxed here, so a missing numeric key gives null and
		// throws a NullPointerException; every numeric column must be present in values.
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.ID.getColumnName()));
		String name = values.getAsString(Item.COLUMNS.NAME.getColumnName());
		// A null string is bound as an empty string, so a bulk-inserted row never holds NULL in
		// name, pluralName, baseCacheKey, type or version.
		statement.bindString(index++, name != null ? name : "");
		String pluralName = values.getAsString(Item.COLUMNS.PLURAL_NAME.getColumnName());
		statement.bindString(index++, pluralName != null ? pluralName : "");
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.UNLOCK_LEVEL.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.MIN_CLAN_SIZE.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.MONEY_COST.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.RESPECT_COST.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.GOLD_COST.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.DISPLAY_ORDER.getColumnName()));
		// Boolean columns go through getAsLong, which only converts numbers or numeric strings, so
		// the writer must have stored these flags in numeric form such as 0 or 1.
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.IS_IN_STORE.getColumnName()));
		String baseCacheKey = values.getAsString(Item.COLUMNS.BASE_CACHE_KEY.getColumnName());
		statement.bindString(index++, baseCacheKey != null ? baseCacheKey : "");
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.IS_AVAILABLE.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.IS_LIMITED.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.IS_LOOT.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.EFFECTIVE_LEVEL.getColumnName()));
		// The real columns are read as Double and bound as double; an absent key fails when
		// unboxed, as with the long columns.
		statement.bindDouble(index++, values.getAsDouble(Item.COLUMNS.CONSUME_PERCENT.getColumnName()));
		String type = values.getAsString(Item.COLUMNS.TYPE.getColumnName());
		statement.bindString(index++, type != null ? type : "");
		statement.bindDouble(index++, values.getAsDouble(Item.COLUMNS.DIMINISH_PERCENT.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.ATTACK.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.DEFENSE.getColumnName()));
		statement.bindLong(index++, values.getAsLong(Item.COLUMNS.IS_CONSUMABLE.getColumnName()));
        // The start date is bound as a long, so writeTo must have written it as milliseconds or
        // another numeric form.
        statement.bindLong(index++, values.getAsLong(Item.COLUMNS.LIMITED_ITEM_START_DATE.getColumnName()));
        statement.bindLong(index++, values.getAsLong(Item.COLUMNS.LIMITED_ITEM_DURATION.getColumnName()));
		String version = values.getAsString(Item.COLUMNS.VERSION.getColumnName());
		// The version is part of the primary key, so rows inserted with a null version all share
		// the empty string and collide on the same id.
		statement.bindString(index++, version != null ? version : "");
	}

    /**
     * A limited item is active while its start date plus its duration in hours
     * lies after the current server time.
     */
    public boolean isLimitedItemActive() {
        // Items that are not limited are never active, and for them the start date is not touched.
        boolean active = false;
        if (isLimited) {
            // The 60L makes the product long arithmetic, so large durations do not overflow int.
            // For example, a 24-hour duration adds 24 × 3,600,000 = 86,400,000 ms to the start
            // time.
            long expire = limitedItemStartDate.getTime() + (limitedItemDuration * 60L * 60 * 1000);
            Date expireDate = new Date(expire);
            Date currentDate = new Date(ServerClock.getInstance().getServerTime());
            // after is strict, so the item stops being active at the exact millisecond the server
            // time reaches the expiry.
            active = (expireDate.after(currentDate));
        }

        return active;
    }

	@Override
	public int getId() {
		return id;
	}
	
	@Override
	public String getName() {
	    return name;
	}

	@Override
	public int getMoneyCost() {
		// When the inherited hasOverrides flag is set, the superclass override cost replaces the
		// stored moneyCost; goldCost and respectCost below follow the same rule.
		return hasOverrides ? overrideMoneyCost : moneyCost;
	}
	
	@Override
	public int getGoldCost() {
		return hasOverrides ? overrideGoldCost : goldCost;
	}

	@Override
	public int getRespectCost() {
		return hasOverrides ? overrideRespectCost : respectCost;
	}

	/**
	 * Store visibility follows the same override rule as the costs, using overrideInStore in place
	 * of the isInStore column.
	 */
	public boolean isStoreAvailable() {
		return hasOverrides ? overrideInStore : isInStore;
	}

	@Override
	public String getLocalizedName() {
		// Returns the stored name unchanged, with no translation lookup.
		return name;
	}

    /**
     * The columns of the item table. Each enum constant stores
     * the name of the column in its particular provider, and the name of the column in
     * a content file.
     */
    public enum COLUMNS implements ColumnDefinition {
    	/**
    	 * The provider column is named _id, the column name that Android's cursor adapters
    	 * require, while content files call it id.
    	 */
    	ID("_id", "id"),
    	NAME("name", "name"),
    	PLURAL_NAME("pluralName", "plural_name"),
    	UNLOCK_LEVEL("unlockLevel", "unlock_level"),
    	MIN_CLAN_SIZE("minClanSize", "min_clan_size"),
    	MONEY_COST("moneyCost", "money_cost"),
    	RESPECT_COST("respectCost", "respect_cost"),
    	GOLD_COST("goldCost", "gold_cost"),
    	DISPLAY_ORDER("displayOrder", "display_order"),
    	IS_IN_STORE("isInStore", "in_store"),
    	BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
    	IS_AVAILABLE("isAvailable", "is_available"),
    	IS_LIMITED("isLimited", "is_limited"),
    	IS_LOOT("isLoot", "is_loot"),
    	EFFECTIVE_LEVEL("effectiveLevel", "effective_level"),
    	CONSUME_PERCENT("consumePercent", "consume_percent"),
    	TYPE("type", "type"),
    	DIMINISH_PERCENT("diminishPercent", "diminish_percent"),
    	ATTACK("attack", "attack"),
    	DEFENSE("defense", "defense"),
    	IS_CONSUMABLE("isConsumable", "is_consumable"),
    	LIMITED_ITEM_START_DATE("limitedItemStartDate", "start_date"),
    	LIMITED_ITEM_DURATION("limitedItemDuration", "duration"),
    	VERSION("version", "");

    		private final String columnName;
    		private final String fileName;

    		COLUMNS(String columnName, String fileName) {
    			this.columnName = columnName;
    			this.fileName = fileName;
    		}

    		/**
    		 * Because the index is the ordinal, reordering or inserting constants shifts the index
    		 * of every later column.
    		 */
    		@Override
    		public int getIndex() { return ordinal(); }

    		@Override
    		public String getColumnName() { return columnName; }

    		@Override
    		public String getFileName() { return fileName; }
    }
}
