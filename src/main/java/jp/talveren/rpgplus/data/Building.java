/*
 * Maps one row of the building table to an immutable object and back again. The constructor pulls
 * every column through a ContentReader, and writeTo pushes the same values into a
 * ContentValuesWriter. The static methods cover the rest of the row's life cycle: createTable and
 * upgradeTable define the schema, and getBulkInsertString with bindValues form a
 * prepared-statement insert path whose positions 1 to 29 must follow the COLUMNS declaration
 * order. The cost and store getters return override values held by the ItemEntity superclass
 * whenever its hasOverrides flag is set, and the plain fields otherwise.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ItemEntity;
import unnamed.ColumnDefinition;

/**
 * Each instance is one building row for one data version; all row fields are final, so only the
 * inherited override state can change what the getters report.
 */
public class Building extends ItemEntity {
	
	/**
	 * The provider's base URI with "/building" appended; getMetadata hands it out together with
	 * PROJECTION and the ID key column.
	 */
	public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/building");
	
	/**
	 * Lists all 29 column names in COLUMNS declaration order, VERSION last, so the position of
	 * each name here equals that constant's getIndex() ordinal; reordering the enum without this
	 * array breaks that match.
	 */
	public static final String[] PROJECTION = new String[] {
		Building.COLUMNS.ID.getColumnName(), Building.COLUMNS.NAME.getColumnName(), Building.COLUMNS.UNLOCK_LEVEL.getColumnName(),
		Building.COLUMNS.MIN_CLAN_SIZE.getColumnName(), Building.COLUMNS.MONEY_COST.getColumnName(), Building.COLUMNS.RESPECT_COST.getColumnName(),
		Building.COLUMNS.GOLD_COST.getColumnName(), Building.COLUMNS.DISPLAY_ORDER.getColumnName(), Building.COLUMNS.IS_IN_STORE.getColumnName(),
		Building.COLUMNS.BASE_CACHE_KEY.getColumnName(), Building.COLUMNS.ANGLES.getColumnName(), Building.COLUMNS.IS_PLAYER_BUILDING.getColumnName(),
		Building.COLUMNS.ISO_WIDTH.getColumnName(), Building.COLUMNS.ISO_LENGTH.getColumnName(), Building.COLUMNS.ASSET_DATA.getColumnName(),
		Building.COLUMNS.IMAGE_WIDTH.getColumnName(), Building.COLUMNS.IMAGE_HEIGHT.getColumnName(), Building.COLUMNS.DEFENSE.getColumnName(),
		Building.COLUMNS.MAX_OWNABLE.getColumnName(), Building.COLUMNS.ITEM_DEFENSE.getColumnName(), Building.COLUMNS.MAX_UPGRADE_RANK.getColumnName(),
		Building.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName(), Building.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName(), Building.COLUMNS.BASE_OUTPUT_QTY.getColumnName(),
		Building.COLUMNS.BASE_ROB_XP.getColumnName(), Building.COLUMNS.OUTPUT_TYPE.getColumnName(), Building.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName(),
		Building.COLUMNS.IS_AVAILABLE.getColumnName(), Building.COLUMNS.VERSION.getColumnName()
	};
	
	/**
	 * Row key within one version; createTable pairs it with VERSION to form the primary key, so
	 * the same id may appear once per version.
	 */
	public final int id;
	public final String name;
	public final int unlockLevel;
	public final int minClanSize;
	public final int moneyCost;
	public final int respectCost;
	public final int goldCost;
	public final int displayOrder;
	/**
	 * Stored as an integer column; isInStore() reads this only when no overrides are active, so
	 * read the method rather than the field when overrides matter.
	 */
	public final boolean isInStore;
	public final String baseCacheKey;
	public final String angles;
	/**
	 * Read from and written to the IS_PLAYER_BUILDING column; the field name drops the "is" prefix
	 * the column constant keeps.
	 */
	public final boolean playerBuilding;
	/**
	 * The four float dimensions and durations below are kept in real columns and bound with
	 * bindDouble, widening float to double on insert.
	 */
	public final float isoWidth;
	public final float isoLength;
	public final String assetData;
	public final int imageWidth;
	public final int imageHeight;
	public final int defense;
	public final int maxOwnable;
	public final int itemDefense;
	public final int maxUpgradeRank;
	public final float baseHoursToUpgrade;
	public final float baseHoursToOutput;
	public final float baseOutputQty;
	public final int baseRobXp;
	public final String outputType;
	public final float hoursToConstruct;
	/**
	 * Backed by IS_AVAILABLE; like the other booleans it is an integer column in the table.
	 */
	public final boolean available;
	
	/**
	 * super(reader) runs first because Java requires it, letting the superclass read its own state
	 * before this class reads its 28 columns; VERSION is never read here, so a Building carries no
	 * record of which version row it came from.
	 */
	public Building(ContentReader reader) {
		super(reader);
		this.id = reader.getInt(Building.COLUMNS.ID);
		this.name = reader.getString(Building.COLUMNS.NAME);
		this.unlockLevel = reader.getInt(Building.COLUMNS.UNLOCK_LEVEL);
		this.minClanSize = reader.getInt(Building.COLUMNS.MIN_CLAN_SIZE);
		this.moneyCost = reader.getInt(Building.COLUMNS.MONEY_COST);
		this.respectCost = reader.getInt(Building.COLUMNS.RESPECT_COST);
		this.goldCost = reader.getInt(Building.COLUMNS.GOLD_COST);
		this.displayOrder = reader.getInt(Building.COLUMNS.DISPLAY_ORDER);
		this.isInStore = reader.getBoolean(Building.COLUMNS.IS_IN_STORE);
		this.baseCacheKey = reader.getString(Building.COLUMNS.BASE_CACHE_KEY);
		this.angles = reader.getString(Building.COLUMNS.ANGLES);
		this.playerBuilding = reader.getBoolean(Building.COLUMNS.IS_PLAYER_BUILDING);
		this.isoWidth = reader.getFloat(Building.COLUMNS.ISO_WIDTH);
		this.isoLength = reader.getFloat(Building.COLUMNS.ISO_LENGTH);
		this.assetData = reader.getString(Building.COLUMNS.ASSET_DATA);
		this.imageWidth = reader.getInt(Building.COLUMNS.IMAGE_WIDTH);
		this.imageHeight = reader.getInt(Building.COLUMNS.IMAGE_HEIGHT);
		this.defense = reader.getInt(Building.COLUMNS.DEFENSE);
		this.maxOwnable = reader.getInt(Building.COLUMNS.MAX_OWNABLE);
		this.itemDefense = reader.getInt(Building.COLUMNS.ITEM_DEFENSE);
		this.maxUpgradeRank = reader.getInt(Building.COLUMNS.MAX_UPGRADE_RANK);
		this.baseHoursToUpgrade = reader.getFloat(Building.COLUMNS.BASE_HOURS_TO_UPGRADE);
		this.baseHoursToOutput = reader.getFloat(Building.COLUMNS.BASE_HOURS_TO_OUTPUT);
		this.baseOutputQty = reader.getFloat(Building.COLUMNS.BASE_OUTPUT_QTY);
		this.baseRobXp = reader.getInt(Building.COLUMNS.BASE_ROB_XP);
		this.outputType = reader.getString(Building.COLUMNS.OUTPUT_TYPE);
		this.hoursToConstruct = reader.getFloat(Building.COLUMNS.HOURS_TO_CONSTRUCT);
		this.available = reader.getBoolean(Building.COLUMNS.IS_AVAILABLE);
	}

	/**
	 * Writes the same 28 fields the constructor reads, in the same order, so a Building read and
	 * written back yields the same column values apart from VERSION.
	 */
	public void writeTo(ContentValuesWriter writer, String version) {
		writer.put(Building.COLUMNS.ID, this.id);
		writer.put(Building.COLUMNS.NAME, this.name);
		writer.put(Building.COLUMNS.UNLOCK_LEVEL, this.unlockLevel);
		writer.put(Building.COLUMNS.MIN_CLAN_SIZE, this.minClanSize);
		writer.put(Building.COLUMNS.MONEY_COST, this.moneyCost);
		writer.put(Building.COLUMNS.RESPECT_COST, this.respectCost);
		writer.put(Building.COLUMNS.GOLD_COST, this.goldCost);
		writer.put(Building.COLUMNS.DISPLAY_ORDER, this.displayOrder);
		writer.put(Building.COLUMNS.IS_IN_STORE, this.isInStore);
		writer.put(Building.COLUMNS.BASE_CACHE_KEY, this.baseCacheKey);
		writer.put(Building.COLUMNS.ANGLES, this.angles);
		writer.put(Building.COLUMNS.IS_PLAYER_BUILDING, this.playerBuilding);
		writer.put(Building.COLUMNS.ISO_WIDTH, this.isoWidth);
		writer.put(Building.COLUMNS.ISO_LENGTH, this.isoLength);
		writer.put(Building.COLUMNS.ASSET_DATA, this.assetData);
		writer.put(Building.COLUMNS.IMAGE_WIDTH, this.imageWidth);
		writer.put(Building.COLUMNS.IMAGE_HEIGHT, this.imageHeight);
		writer.put(Building.COLUMNS.DEFENSE, this.defense);
		writer.put(Building.COLUMNS.MAX_OWNABLE, this.maxOwnable);
		writer.put(Building.COLUMNS.ITEM_DEFENSE, this.itemDefense);
		writer.put(Building.COLUMNS.MAX_UPGRADE_RANK, this.maxUpgradeRank);
		writer.put(Building.COLUMNS.BASE_HOURS_TO_UPGRADE, this.baseHoursToUpgrade);
		writer.put(Building.COLUMNS.BASE_HOURS_TO_OUTPUT, this.baseHoursToOutput);
		writer.put(Building.COLUMNS.BASE_OUTPUT_QTY, this.baseOutputQty);
		writer.put(Building.COLUMNS.BASE_ROB_XP, this.baseRobXp);
		writer.put(Building.COLUMNS.OUTPUT_TYPE, this.outputType);
		writer.put(Building.COLUMNS.HOURS_TO_CONSTRUCT, this.hoursToConstruct);
		writer.put(Building.COLUMNS.IS_AVAILABLE, this.available);
		// VERSION is half of the primary key, so it is written for ordinary writers and skipped
		// only for a VersionlessContentValues writer; with that writer the row has no version
		// column unless one is added elsewhere.
		if (!(writer instanceof VersionlessContentValues)) {
			writer.put(Building.COLUMNS.VERSION, version);
		}
	}
	
	/**
	 * Bundles the URI, full projection and key column so generic code can query this table without
	 * knowing its columns.
	 */
	public static ContentMetadata getMetadata() {
		return new ContentMetadata(CONTENT_URI, PROJECTION, Building.COLUMNS.ID);
	}
	
	/**
	 * Column types follow the Java field types: ints and booleans become integer, floats become
	 * real, Strings become text. The composite primary key (id, version) makes a second insert of
	 * the same id and version fail, while the same id under a new version is accepted.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE building (" + Building.COLUMNS.ID.getColumnName() + " integer, "
				+ Building.COLUMNS.NAME.getColumnName() + " text, " 
				+ Building.COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, "
				+ Building.COLUMNS.MIN_CLAN_SIZE.getColumnName() + " integer, "
				+ Building.COLUMNS.MONEY_COST.getColumnName() + " integer, "
				+ Building.COLUMNS.RESPECT_COST.getColumnName() + " integer, "
				+ Building.COLUMNS.GOLD_COST.getColumnName() + " integer, "				
				+ Building.COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, "
				+ Building.COLUMNS.IS_IN_STORE.getColumnName() + " integer, "
				+ Building.COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, "
				+ Building.COLUMNS.ANGLES.getColumnName() + " text, "
				+ Building.COLUMNS.IS_PLAYER_BUILDING.getColumnName() + " integer, "
				+ Building.COLUMNS.ISO_WIDTH.getColumnName() + " real, "
				+ Building.COLUMNS.ISO_LENGTH.getColumnName() + " real, "
				+ Building.COLUMNS.ASSET_DATA.getColumnName() + " text, "
				+ Building.COLUMNS.IMAGE_WIDTH.getColumnName() + " integer, "
				+ Building.COLUMNS.IMAGE_HEIGHT.getColumnName() + " integer, "
				+ Building.COLUMNS.DEFENSE.getColumnName() + " integer, "
				+ Building.COLUMNS.MAX_OWNABLE.getColumnName() + " integer, "
				+ Building.COLUMNS.ITEM_DEFENSE.getColumnName() + " integer, "
				+ Building.COLUMNS.MAX_UPGRADE_RANK.getColumnName() + " integer, "
				+ Building.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName() + " real, "
				+ Building.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName() + " real, "
				+ Building.COLUMNS.BASE_OUTPUT_QTY.getColumnName() + " real, "
				+ Building.COLUMNS.BASE_ROB_XP.getColumnName() + " integer, "
				+ Building.COLUMNS.OUTPUT_TYPE.getColumnName() + " text, "
				+ Building.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName() + " real, "
				+ Building.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
				+ Building.COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY ("
				+ Building.COLUMNS.ID.getColumnName() + ", " + Building.COLUMNS.VERSION.getColumnName() + "));"
			);
		// Secondary index on the name column only; lookups by any other column get no index.
		db.execSQL("CREATE INDEX building_name on building(" + Building.COLUMNS.NAME.getColumnName() + ");");
	}
	
	/**
	 * Both version arguments are ignored: any upgrade drops the table and recreates it empty, so
	 * every stored building row is lost and must be inserted again.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the drop from failing when the table was never created, so createTable
		// can always follow.
		db.execSQL("DROP TABLE IF EXISTS building;");
		createTable(db);
	}
	
	/**
	 * Column order here must match bindValues positions exactly: ID binds to 1, NAME to 2, and so
	 * on through VERSION at 29; adding a column means adding it to this list, to the placeholders
	 * and to bindValues together.
	 */
	public static String getBulkInsertString() {
        return "INSERT INTO building ( " + Building.COLUMNS.ID.getColumnName() + ", "
        		+ Building.COLUMNS.NAME.getColumnName() + ", " 
        		+ Building.COLUMNS.UNLOCK_LEVEL.getColumnName() + ", "
        		+ Building.COLUMNS.MIN_CLAN_SIZE.getColumnName() + ", "
        		+ Building.COLUMNS.MONEY_COST.getColumnName() + ", "
        		+ Building.COLUMNS.RESPECT_COST.getColumnName() + ", "
        		+ Building.COLUMNS.GOLD_COST.getColumnName() + ", "
        		+ Building.COLUMNS.DISPLAY_ORDER.getColumnName() + ", "
        		+ Building.COLUMNS.IS_IN_STORE.getColumnName() + ", "
        		+ Building.COLUMNS.BASE_CACHE_KEY.getColumnName() + ", "
        		+ Building.COLUMNS.ANGLES.getColumnName() + ", "
        		+ Building.COLUMNS.IS_PLAYER_BUILDING.getColumnName() + ", "
        		+ Building.COLUMNS.ISO_WIDTH.getColumnName() + ", "
        		+ Building.COLUMNS.ISO_LENGTH.getColumnName() + ", "
        		+ Building.COLUMNS.ASSET_DATA.getColumnName() + ", "
        		+ Building.COLUMNS.IMAGE_WIDTH.getColumnName() + ", "
        		+ Building.COLUMNS.IMAGE_HEIGHT.getColumnName() + ", "
        		+ Building.COLUMNS.DEFENSE.getColumnName() + ", "
        		+ Building.COLUMNS.MAX_OWNABLE.getColumnName() + ", "
        		+ Building.COLUMNS.ITEM_DEFENSE.getColumnName() + ", "
        		+ Building.COLUMNS.MAX_UPGRADE_RANK.getColumnName() + ", "
        		+ Building.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName() + ", "
        		+ Building.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName() + ", "
        		+ Building.COLUMNS.BASE_OUTPUT_QTY.getColumnName() + ", "
        		+ Building.COLUMNS.BASE_ROB_XP.getColumnName() + ", "
        		+ Building.COLUMNS.OUTPUT_TYPE.getColumnName() + ", "
        		+ Building.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName() + ", "
        		+ Building.COLUMNS.IS_AVAILABLE.getColumnName() + ", "
        		+ Building.COLUMNS.VERSION.getColumnName() + " ) VALUES ("
        		+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * Fills a statement compiled from getBulkInsertString with one row's values. Numeric columns
	 * are read with getAsLong or getAsDouble and unboxed, so a missing numeric key makes the
	 * unboxing throw NullPointerException; missing or null text columns are bound as "" instead of
	 * SQL NULL.
	 */
	public static void bindValues(SQLiteStatement s, ContentValues values) {
		// Position 1 is the ID column, the first name in the INSERT column list.
		s.bindLong(1, values.getAsLong(Building.COLUMNS.ID.getColumnName()));
		String temp = values.getAsString(Building.COLUMNS.NAME.getColumnName());
		// A null name is stored as an empty string, so later reads see "" rather than null for
		// that row.
		s.bindString(2, temp != null ? temp : "");
		s.bindLong(3, values.getAsLong(Building.COLUMNS.UNLOCK_LEVEL.getColumnName()));
		s.bindLong(4, values.getAsLong(Building.COLUMNS.MIN_CLAN_SIZE.getColumnName()));
		s.bindLong(5, values.getAsLong(Building.COLUMNS.MONEY_COST.getColumnName()));
		s.bindLong(6, values.getAsLong(Building.COLUMNS.RESPECT_COST.getColumnName()));
		s.bindLong(7, values.getAsLong(Building.COLUMNS.GOLD_COST.getColumnName()));
		s.bindLong(8, values.getAsLong(Building.COLUMNS.DISPLAY_ORDER.getColumnName()));
		// Boolean columns are fetched as longs, so the ContentValues must hold them in a form
		// getAsLong can turn into a number, such as 0 or 1.
		s.bindLong(9, values.getAsLong(Building.COLUMNS.IS_IN_STORE.getColumnName()));
		temp = values.getAsString(Building.COLUMNS.BASE_CACHE_KEY.getColumnName());
		s.bindString(10, temp != null ? temp : "");
		temp = values.getAsString(Building.COLUMNS.ANGLES.getColumnName());
		s.bindString(11, temp != null ? temp : "");
		s.bindLong(12, values.getAsLong(Building.COLUMNS.IS_PLAYER_BUILDING.getColumnName()));
		// Float values from writeTo come back as doubles here; for example 2.5f binds as 2.5.
		s.bindDouble(13, values.getAsDouble(Building.COLUMNS.ISO_WIDTH.getColumnName()));
		s.bindDouble(14, values.getAsDouble(Building.COLUMNS.ISO_LENGTH.getColumnName()));
		temp = values.getAsString(Building.COLUMNS.ASSET_DATA.getColumnName());
		s.bindString(15, temp != null ? temp : "");
		s.bindLong(16, values.getAsLong(Building.COLUMNS.IMAGE_WIDTH.getColumnName()));
		s.bindLong(17, values.getAsLong(Building.COLUMNS.IMAGE_HEIGHT.getColumnName()));
		s.bindLong(18, values.getAsLong(Building.COLUMNS.DEFENSE.getColumnName()));
		s.bindLong(19, values.getAsLong(Building.COLUMNS.MAX_OWNABLE.getColumnName()));
		s.bindLong(20, values.getAsLong(Building.COLUMNS.ITEM_DEFENSE.getColumnName()));
		s.bindLong(21, values.getAsLong(Building.COLUMNS.MAX_UPGRADE_RANK.getColumnName()));
		s.bindDouble(22, values.getAsDouble(Building.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName()));
		s.bindDouble(23, values.getAsDouble(Building.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName()));
		s.bindDouble(24, values.getAsDouble(Building.COLUMNS.BASE_OUTPUT_QTY.getColumnName()));
		s.bindLong(25, values.getAsLong(Building.COLUMNS.BASE_ROB_XP.getColumnName()));
		temp = values.getAsString(Building.COLUMNS.OUTPUT_TYPE.getColumnName());
		s.bindString(26, temp != null ? temp : "");
		s.bindDouble(27, values.getAsDouble(Building.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName()));
		s.bindLong(28, values.getAsLong(Building.COLUMNS.IS_AVAILABLE.getColumnName()));
		// VERSION is bound last at position 29; when the ContentValues came from a
		// VersionlessContentValues writer the key is absent and "" is stored, so all such rows
		// share one version value in the primary key.
		temp = values.getAsString(Building.COLUMNS.VERSION.getColumnName());
		s.bindString(29, temp != null ? temp : "");
	}

	/**
	 * Returns the stored row id; it is not affected by overrides.
	 */
	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Chooses between two sources by the inherited hasOverrides flag: for example, with moneyCost
	 * 500 and an override of 300, this returns 300 while the flag is set and 500 once it is
	 * cleared.
	 */
	@Override
	public int getMoneyCost() {
		if (hasOverrides) {
			return overrideMoneyCost;
		} else {
			return moneyCost;
		}
	}

	/**
	 * Same selection as getMoneyCost, applied to the gold cost.
	 */
	@Override
	public int getGoldCost() {
		if (hasOverrides) {
			return overrideGoldCost;
		} else {
			return goldCost;
		}
	}

	/**
	 * Same selection as getMoneyCost, applied to the respect cost.
	 */
	@Override
	public int getRespectCost() {
		if (hasOverrides) {
			return overrideRespectCost;
		} else {
			return respectCost;
		}
	}
	
	/**
	 * Shares its name with the isInStore field, which Java allows; callers get the override value
	 * when hasOverrides is set, while direct field access always sees the stored column.
	 */
	public boolean isInStore() {
		if (hasOverrides) {
			return overrideInStore;
		} else {
			return isInStore;
		}
	}
	
	/**
	 * Returns the stored name unchanged, so it gives the same result as getName.
	 */
	@Override
	public String getLocalizedName() {
		return name;
	}
	

    /**
     * Each constant pairs a content column name with a file name, and its declaration position
     * doubles as the index returned by getIndex; PROJECTION, createTable, getBulkInsertString and
     * bindValues all list the constants in this order.
     */
    public enum COLUMNS implements ColumnDefinition
    {
        /**
         * The column name "_id" is the key column handed to ContentMetadata, while its file name
         * is "id".
         */
        ID("_id", "id"),
        NAME("name", "name"),
        UNLOCK_LEVEL("unlockLevel", "unlock_level"),
        MIN_CLAN_SIZE("minClanSize", "min_clan_size"),
        MONEY_COST("moneyCost", "money_cost"),
        RESPECT_COST("respectCost", "respect_cost"),
        GOLD_COST("goldCost", "gold_cost"),
        DISPLAY_ORDER("displayOrder", "display_order"),
        IS_IN_STORE("isInStore", "in_store"),
        BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
        ANGLES("angles", "angles"),
        IS_PLAYER_BUILDING("isPlayerBuilding", "is_player_building"),
        ISO_WIDTH("isoWidth", "iso_width"),
        ISO_LENGTH("isoLength", "iso_length"),
        ASSET_DATA("assetData", "asset_data"),
        IMAGE_WIDTH("imageWidth", "image_width"),
        IMAGE_HEIGHT("imageHeight", "image_height"),
        DEFENSE("defense", "defense"),
        MAX_OWNABLE("maxOwnable", "max_ownable"),
        ITEM_DEFENSE("itemDefense", "item_defense"),
        MAX_UPGRADE_RANK("maxUpgradeRank", "max_upgrade_rank"),
        BASE_HOURS_TO_UPGRADE("baseHoursToUpgrade", "base_hours_to_upgrade"),
        BASE_HOURS_TO_OUTPUT("baseHoursToOutput", "base_hours_to_output"),
        BASE_OUTPUT_QTY("baseOutputQty", "base_output_qty"),
        BASE_ROB_XP("baseRobXp", "base_rob_xp"),
        OUTPUT_TYPE("outputType", "output_type"),
        HOURS_TO_CONSTRUCT("hoursToConstruct", "hours_to_construct"),
        IS_AVAILABLE("isAvailable", "is_available"),
        /**
         * VERSION has an empty file name. It is a local key column, set by writeTo from its
         * version argument rather than read from a field.
         */
        VERSION("version", "");

        /**
         * The name used in SQL, the projection and ContentValues keys.
         */
        private final String columnName;
        /**
         * A second name for the same column, held separately from columnName; VERSION's is empty.
         */
        private final String fileName;

        private COLUMNS(String columnName, String fileName)
        {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        /**
         * Uses ordinal(), so inserting a constant in the middle shifts the index of every constant
         * after it.
         */
        @Override
        public int getIndex()
        {
            return this.ordinal();
        }

        @Override
        public String getColumnName()
        {
            return this.columnName;
        }

        @Override
        public String getFileName()
        {
            return this.fileName;
        }
    }
}
