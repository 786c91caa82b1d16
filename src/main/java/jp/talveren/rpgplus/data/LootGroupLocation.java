/*
 * Maps one row that ties a loot group to a job with a minimum and a maximum level, between the
 * lootGroupLocation table, its content URI and a cached Java object. The constructor reads both
 * ids and resolves each to its LootGroup and Job through the reader. writeTo and bindValues carry
 * only the ids and the two levels. All column lists follow the COLUMNS order, and rows are keyed
 * by id together with version.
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

public class LootGroupLocation extends CachedEntity {

	public enum COLUMNS implements ColumnDefinition {
		/**
		 * Each constant's ordinal is its index, so this order must match PROJECTION, the INSERT
		 * column list and the bindValues indexes.
		 */
		ID("_id", "id"), LOOT_GROUP_ID("lootGroupId", "loot_group_id"), JOB_ID("jobId", "source_id"), MIN_LEVEL("minLevel", "min_level"), MAX_LEVEL("maxLevel", "max_level"), VERSION("version", "");

		private final String columnName;
		private final String fileName;

        private COLUMNS(String columnName, String fileName) {
			this.columnName = columnName;
			this.fileName = fileName;
		}

		@Override
		public int getIndex() {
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
     * The path segment "lootGroupLocation" is the same as the table name in createTable.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/lootGroupLocation");

	public static final String[] PROJECTION = new String[] {
		COLUMNS.ID.getColumnName(),
		COLUMNS.LOOT_GROUP_ID.getColumnName(),
		COLUMNS.JOB_ID.getColumnName(),
		COLUMNS.MIN_LEVEL.getColumnName(),
		COLUMNS.MAX_LEVEL.getColumnName(),
		COLUMNS.VERSION.getColumnName()
	};

	public final int id;
	public final int lootGroupId;
	public final LootGroup lootGroup;
	public final int jobId;
	public final Job job;
	public final int minLevel;
	public final int maxLevel;

	/**
	 * Each getEntity lookup uses the id read just before it, so lootGroupId and jobId must stay
	 * ahead of their lookups.
	 */
	public LootGroupLocation(ContentReader reader) {
        super(reader);
        id = reader.getInt(COLUMNS.ID);
        lootGroupId = reader.getInt(COLUMNS.LOOT_GROUP_ID);
        lootGroup = reader.getEntity(LootGroup.class, lootGroupId);
        jobId = reader.getInt(COLUMNS.JOB_ID);
        job = reader.getEntity(Job.class, jobId);
        minLevel = reader.getInt(COLUMNS.MIN_LEVEL);
        maxLevel = reader.getInt(COLUMNS.MAX_LEVEL);
    }

    /**
     * Only the ids are written; the resolved lootGroup and job are rebuilt from them when the
     * constructor runs again. VERSION is skipped for a VersionlessContentValues writer.
     */
    public void writeTo(ContentValuesWriter writer, String version) {
    	writer.putInt(COLUMNS.ID, id);
    	writer.putInt(COLUMNS.LOOT_GROUP_ID, lootGroupId);
    	writer.putInt(COLUMNS.JOB_ID, jobId);
    	writer.putInt(COLUMNS.MIN_LEVEL, minLevel);
    	writer.putInt(COLUMNS.MAX_LEVEL, maxLevel);
    	if (!(writer instanceof VersionlessContentValues))
    		writer.putString(COLUMNS.VERSION, version);
    }

    public static ContentMetadata getMetadata() {
    	return new ContentMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase db) {
    	// The key is id plus version, so location 7 may exist in several versions, while a
    	// repeated (id, version) pair fails the insert.
    	db.execSQL("CREATE TABLE lootGroupLocation (" +
    		COLUMNS.ID.getColumnName() + " integer, " +
    		COLUMNS.LOOT_GROUP_ID.getColumnName() + " integer, " +
    		COLUMNS.JOB_ID.getColumnName() + " integer, " +
    		COLUMNS.MIN_LEVEL.getColumnName() + " integer, " +
    		COLUMNS.MAX_LEVEL.getColumnName() + " integer, " +
    		COLUMNS.VERSION.getColumnName() + " text, " +
    		"PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Any upgrade discards every location row, whatever oldVersion and newVersion are.
    	db.execSQL("DROP TABLE IF EXISTS lootGroupLocation;");
        createTable(db);
    }

    public static String getBulkInsertString() {
    	// The six placeholders line up with bindValues indexes 1 to 6.
    	return "INSERT INTO lootGroupLocation ( " +
    		COLUMNS.ID.getColumnName() + ", " +
    		COLUMNS.LOOT_GROUP_ID.getColumnName() + ", " +
    		COLUMNS.JOB_ID.getColumnName() + ", " +
    		COLUMNS.MIN_LEVEL.getColumnName() + ", " +
    		COLUMNS.MAX_LEVEL.getColumnName() + ", " +
    		COLUMNS.VERSION.getColumnName() + 
    	" ) VALUES (?, ?, ?, ?, ?, ?)";
    }

    public static void bindValues(SQLiteStatement statement, ContentValues values) {
    	// Each numeric value is unboxed from getAsLong, so a missing or non-numeric entry throws
    	// NullPointerException. The two levels are bound as given, with no comparison between
    	// them.
    	statement.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));
    	statement.bindLong(2, values.getAsLong(COLUMNS.LOOT_GROUP_ID.getColumnName()));
    	statement.bindLong(3, values.getAsLong(COLUMNS.JOB_ID.getColumnName()));
    	statement.bindLong(4, values.getAsLong(COLUMNS.MIN_LEVEL.getColumnName()));
    	statement.bindLong(5, values.getAsLong(COLUMNS.MAX_LEVEL.getColumnName()));
    	String version = values.getAsString(COLUMNS.VERSION.getColumnName());
    	// bindString rejects null, so a missing version is bound as "".
    	statement.bindString(6, version == null ? "" : version);
    }

}
