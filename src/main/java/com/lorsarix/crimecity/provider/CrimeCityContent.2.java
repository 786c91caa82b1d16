package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

public abstract class CrimeCityContent {
	/**
	 * Content URI for this provider.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

	/**
	 * Table definition for areaFlag: names, URIs, MIME types, schema and bulk insert binding for
	 * one table.
	 */
	public static final class DbAreaFlag extends CrimeCityContent {
		public static final String TABLE_NAME = "areaFlag";
		/**
		 * Child URI, for example ".../CrimeCityProvider/areaFlag".
		 */
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		/**
		 * MIME types take the lowercased table name, for example
		 * "vnd.android.cursor.dir/crimecity-areaflag".
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		/**
		 * Metadata uses ID as the key column, while the schema key also includes version.
		 */
		public static TableMetadata getMetadata() {
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			AREA_ID("areaId", "area_id"),
			ISO_HEIGHT("isoHeight", "iso_height"),
			ISO_WIDTH("isoWidth", "iso_width"),
			FLAGS_RAW("flagsRaw", "flags"),
			/**
			 * Version has an empty file field name, unlike every other column.
			 */
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// The index is the enum position, which lines up with PROJECTION order; reordering
				// constants without reordering PROJECTION makes cursor reads use the wrong column.
				return ordinal();
			}

			@Override
			public String getColumnName() {
				return mColumnName;
			}

			@Override
			public String getFileName() {
				return mFileName;
			}
		}

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.AREA_ID.getColumnName(), COLUMNS.ISO_HEIGHT.getColumnName(), COLUMNS.ISO_WIDTH.getColumnName(),
				COLUMNS.FLAGS_RAW.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// The key is (id, version), so one id may be stored once per version string. Column
			// types here must agree with the bind calls: integer columns are bound with bindLong,
			// text columns with bindString.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.AREA_ID.getColumnName() + " integer, "
					+ COLUMNS.ISO_HEIGHT.getColumnName() + " integer, " + COLUMNS.ISO_WIDTH.getColumnName() + " integer, " + COLUMNS.FLAGS_RAW.getColumnName() + " text, " + COLUMNS.VERSION.getColumnName()
					+ " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Every upgrade drops the table and recreates it, whatever the versions are, so all stored
		 * rows are lost and must be loaded again.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		/**
		 * The column list and placeholder count must match bindValuesInBulkInsert; this table
		 * takes six values.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.AREA_ID.getColumnName() + ", " + COLUMNS.ISO_HEIGHT.getColumnName() + ", "
					+ COLUMNS.ISO_WIDTH.getColumnName() + ", " + COLUMNS.FLAGS_RAW.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?)";
		}

		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			// Parameter indexes start at 1 and must follow the exact column order of
			// getBulkInsertString; moving or adding a column means changing both methods together.
			int iIndex = 1;
			// getAsLong returns a Long, which is unboxed here, so a missing or non-numeric integer
			// value throws NullPointerException instead of binding NULL; every integer column in
			// these binders has that requirement.
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.AREA_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_HEIGHT.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_WIDTH.getColumnName()));

			sTemp = values.getAsString(COLUMNS.FLAGS_RAW.getColumnName());
			// A missing string value is stored as an empty string, never as SQL NULL, so readers
			// can't tell absent from empty.
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			// An absent version binds as "", and every row without a version then shares that key
			// half; a second row with the same id and no version violates the primary key.
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}

	/**
	 * Table definition for areaMasteryReward, laid out the same way as areaFlag.
	 */
	public static final class DbAreaMasteryReward extends CrimeCityContent {
		public static final String TABLE_NAME = "areaMasteryReward";
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		public static TableMetadata getMetadata() {
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			AREA_ID("areaId", "area_id"),
			MASTERY_LEVEL("masteryLevel", "mastery_level"),
			REWARD_TYPE("rewardType", "area_mastery_reward_type"),
			ITEM_REWARD_ID("itemRewardId", "area_mastery_reward_id"),
			ITEM_REWARD_QUANTITY("itemRewardQuantity", "area_mastery_reward_quantity"),
			EXPERIENCE_REWARD("experienceReward", "area_mastery_exp_reward"),
			GOLD_REWARD("goldReward", "area_mastery_gold_reward"),
			MONEY_REWARD("moneyReward", "area_mastery_money_reward"),
			RESPECT_REWARD("respectReward", "area_mastery_respect_reward"),
			SKILL_POINT_REWARD("skillPointReward", "area_mastery_skill_point_reward"),
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// The ordinal must match this table's PROJECTION order.
				return ordinal();
			}

			@Override
			public String getColumnName() {
				return mColumnName;
			}

			@Override
			public String getFileName() {
				return mFileName;
			}
		}

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.AREA_ID.getColumnName(), COLUMNS.MASTERY_LEVEL.getColumnName(), COLUMNS.REWARD_TYPE.getColumnName(),
				COLUMNS.ITEM_REWARD_ID.getColumnName(), COLUMNS.ITEM_REWARD_QUANTITY.getColumnName(), COLUMNS.EXPERIENCE_REWARD.getColumnName(), COLUMNS.GOLD_REWARD.getColumnName(),
				COLUMNS.MONEY_REWARD.getColumnName(), COLUMNS.RESPECT_REWARD.getColumnName(), COLUMNS.SKILL_POINT_REWARD.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// The primary key is (id, version), the same as the other tables.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.AREA_ID.getColumnName() + " integer, "
					+ COLUMNS.MASTERY_LEVEL.getColumnName() + " integer, " + COLUMNS.REWARD_TYPE.getColumnName() + " text, " + COLUMNS.ITEM_REWARD_ID.getColumnName() + " integer, "
					+ COLUMNS.ITEM_REWARD_QUANTITY.getColumnName() + " integer, " + COLUMNS.EXPERIENCE_REWARD.getColumnName() + " integer, " + COLUMNS.GOLD_REWARD.getColumnName() + " integer, "
					+ COLUMNS.MONEY_REWARD.getColumnName() + " integer, " + COLUMNS.RESPECT_REWARD.getColumnName() + " integer, " + COLUMNS.SKILL_POINT_REWARD.getColumnName() + " integer, "
					+ COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Upgrade drops and rebuilds this table, discarding all its data.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		static String getBulkInsertString() {
			// Twelve columns and twelve placeholders, in the order the binder below uses.
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.AREA_ID.getColumnName() + ", " + COLUMNS.MASTERY_LEVEL.getColumnName() + ", "
					+ COLUMNS.REWARD_TYPE.getColumnName() + ", " + COLUMNS.ITEM_REWARD_ID.getColumnName() + ", " + COLUMNS.ITEM_REWARD_QUANTITY.getColumnName() + ", "
					+ COLUMNS.EXPERIENCE_REWARD.getColumnName() + ", " + COLUMNS.GOLD_REWARD.getColumnName() + ", " + COLUMNS.MONEY_REWARD.getColumnName() + ", "
					+ COLUMNS.RESPECT_REWARD.getColumnName() + ", " + COLUMNS.SKILL_POINT_REWARD.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		}

		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			int iIndex = 1;
			// Each unboxed getAsLong throws if its key is missing, so the caller must supply every
			// integer column.
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.AREA_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.MASTERY_LEVEL.getColumnName()));

			// Reward type is a text column bound with bindString; null becomes "".
			sTemp = values.getAsString(COLUMNS.REWARD_TYPE.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ITEM_REWARD_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ITEM_REWARD_QUANTITY.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.EXPERIENCE_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.GOLD_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.MONEY_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.RESPECT_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.SKILL_POINT_REWARD.getColumnName()));

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			// Version is the last parameter, index 12.
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}

	/**
	 * Table definition for areaProp, laid out the same way as areaFlag.
	 */
	public static final class DbAreaProp extends CrimeCityContent {
		public static final String TABLE_NAME = "areaProp";
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		public static TableMetadata getMetadata() {
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			AREA_ID("areaId", "area_id"),
			PROP_ID("propId", "prop_id"),
			ISO_X("isoX", "iso_x"),
			ISO_Y("isoY", "iso_y"),
			ISO_DIRECTION("isoDirection", "iso_direction"),
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// The ordinal must match this table's PROJECTION order.
				return ordinal();
			}

			@Override
			public String getColumnName() {
				return mColumnName;
			}

			@Override
			public String getFileName() {
				return mFileName;
			}
		}

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.AREA_ID.getColumnName(), COLUMNS.PROP_ID.getColumnName(), COLUMNS.ISO_X.getColumnName(),
				COLUMNS.ISO_Y.getColumnName(), COLUMNS.ISO_DIRECTION.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// Direction is text and coordinates are integers; the binders must keep these types.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.AREA_ID.getColumnName() + " integer, " + COLUMNS.PROP_ID.getColumnName() + " integer, "
					+ COLUMNS.ISO_X.getColumnName() + " integer, " + COLUMNS.ISO_Y.getColumnName() + " integer, " + COLUMNS.ISO_DIRECTION.getColumnName() + " text, " + COLUMNS.VERSION.getColumnName()
					+ " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Upgrade drops and rebuilds this table, discarding all its data.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		static String getBulkInsertString() {
			// Seven columns and seven placeholders, matched in order by bindValuesInBulkInsert.
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.AREA_ID.getColumnName() + ", " + COLUMNS.PROP_ID.getColumnName() + ", " + COLUMNS.ISO_X.getColumnName()
					+ ", " + COLUMNS.ISO_Y.getColumnName() + ", " + COLUMNS.ISO_DIRECTION.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
		}

		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			int iIndex = 1;
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.AREA_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.PROP_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_X.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_Y.getColumnName()));

			// Direction is stored as text, so it is bound as a string, and null becomes "".
			sTemp = values.getAsString(COLUMNS.ISO_DIRECTION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}

	/**
	 * Table definition for bonusCarrier, laid out the same way as areaFlag.
	 */
	public static final class DbBonusCarrier extends CrimeCityContent {
		public static final String TABLE_NAME = "bonusCarrier";
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		public static TableMetadata getMetadata() {
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			CARRIER_ID("carrierId", "carrier_id"),
			IS_AVAILABLE("isAvailable", "is_available"),
			CARRIER_TYPE("carrierType", "carrier_type"),
			BONUS_GROUP_ID("bonusGroupId", "bonus_group_id"),
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// The ordinal must match this table's PROJECTION order.
				return ordinal();
			}

			@Override
			public String getColumnName() {
				return mColumnName;
			}

			@Override
			public String getFileName() {
				return mFileName;
			}
		}

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.CARRIER_ID.getColumnName(), COLUMNS.IS_AVAILABLE.getColumnName(), COLUMNS.CARRIER_TYPE.getColumnName(),
				COLUMNS.BONUS_GROUP_ID.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// isAvailable is an integer column, with no boolean type in the schema.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.CARRIER_ID.getColumnName() + " integer, " + COLUMNS.IS_AVAILABLE.getColumnName()
					+ " integer, " + COLUMNS.CARRIER_TYPE.getColumnName() + " text, " + COLUMNS.BONUS_GROUP_ID.getColumnName() + " integer, " + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY ("
					+ COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Upgrade drops and rebuilds this table, discarding all its data.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		static String getBulkInsertString() {
			// Six columns and six placeholders, matched in order by the binder.
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.CARRIER_ID.getColumnName() + ", " + COLUMNS.IS_AVAILABLE.getColumnName() + ", "
					+ COLUMNS.CARRIER_TYPE.getColumnName() + ", " + COLUMNS.BONUS_GROUP_ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?)";
		}

		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			int iIndex = 1;
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.CARRIER_ID.getColumnName()));

			// Availability is bound as a long, so a Boolean stored in the values would not convert
			// and getAsLong returns null, which then throws on unboxing; it must be supplied as a
			// number.
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));

			// Carrier type is text; null becomes "".
			sTemp = values.getAsString(COLUMNS.CARRIER_TYPE.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.BONUS_GROUP_ID.getColumnName()));

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}
}
