/*
 * Maps one NPC outfit row, holding a gender plus top, body, bottom and hair strings, between the
 * npcOutfit table, its content URI and a cached Java object, and can turn it into a PlayerOutfit.
 * Every column except the id is text, so the constructor, writeTo and bindValues handle five
 * strings plus the version. As in the other tables, COLUMNS sets the order for PROJECTION and the
 * SQL, and rows are keyed by id with version.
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
import unnamed.Gender;
import unnamed.ContentValuesWriter;
import unnamed.VersionlessContentValues;

public class NpcOutfit extends CachedEntity {

	public enum COLUMNS implements ColumnDefinition {
		/**
		 * The ordinal is the column index, so this order must match PROJECTION, the INSERT column
		 * list and bindValues.
		 */
		ID("_id", "id"), GENDER("gender", "gender"), TOP("top", "top"), BODY("body", "body"), BOTTOM("bottom", "bottom"), HAIR("hair", "hair"), VERSION("version", "");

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
     * The path segment "npcOutfit" is the same as the table name in createTable.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/npcOutfit");

	public static final String[] PROJECTION = new String[] {
		COLUMNS.ID.getColumnName(),
		COLUMNS.GENDER.getColumnName(),
		COLUMNS.TOP.getColumnName(),
		COLUMNS.BODY.getColumnName(),
		COLUMNS.BOTTOM.getColumnName(),
		COLUMNS.HAIR.getColumnName(),
		COLUMNS.VERSION.getColumnName()
	};

	public final int id;
	/**
	 * The gender is kept as the stored text and is only turned into a Gender value in
	 * toPlayerOutfit.
	 */
	public final String gender;
	public final String top;
	public final String body;
	public final String bottom;
	public final String hair;

	/**
	 * Only plain strings and the id are read, and no related entity is looked up.
	 */
	public NpcOutfit(ContentReader reader) {
        super(reader);
        id = reader.getInt(COLUMNS.ID);
        gender = reader.getString(COLUMNS.GENDER);
        top = reader.getString(COLUMNS.TOP);
        body = reader.getString(COLUMNS.BODY);
        bottom = reader.getString(COLUMNS.BOTTOM);
        hair = reader.getString(COLUMNS.HAIR);
    }

    /**
     * A VersionlessContentValues writer receives the id and the five text columns without VERSION.
     */
    public void writeTo(ContentValuesWriter writer, String version) {
    	writer.putInt(COLUMNS.ID, id);
    	writer.putString(COLUMNS.GENDER, gender);
    	writer.putString(COLUMNS.TOP, top);
    	writer.putString(COLUMNS.BODY, body);
    	writer.putString(COLUMNS.BOTTOM, bottom);
    	writer.putString(COLUMNS.HAIR, hair);
    	if (!(writer instanceof VersionlessContentValues))
    		writer.putString(COLUMNS.VERSION, version);
    }

    public static ContentMetadata getMetadata() {
    	return new ContentMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase db) {
    	// id and version form the key, so outfit 2 may be stored once per version, and a repeated
    	// pair fails the insert.
    	db.execSQL("CREATE TABLE npcOutfit (" +
    		COLUMNS.ID.getColumnName() + " integer, " +
    		COLUMNS.GENDER.getColumnName() + " text, " +
    		COLUMNS.TOP.getColumnName() + " text, " +
    		COLUMNS.BODY.getColumnName() + " text, " +
    		COLUMNS.BOTTOM.getColumnName() + " text, " +
    		COLUMNS.HAIR.getColumnName() + " text, " +
    		COLUMNS.VERSION.getColumnName() + " text, " +
    		"PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Every upgrade drops all outfits and recreates an empty table, whatever the two versions
    	// are.
    	db.execSQL("DROP TABLE IF EXISTS npcOutfit;");
        createTable(db);
    }

    public static String getBulkInsertString() {
    	// The seven placeholders follow the column list, matching bindValues indexes 1 to 7.
    	return "INSERT INTO npcOutfit ( " +
    		COLUMNS.ID.getColumnName() + ", " +
    		COLUMNS.GENDER.getColumnName() + ", " +
    		COLUMNS.TOP.getColumnName() + ", " +
    		COLUMNS.BODY.getColumnName() + ", " +
    		COLUMNS.BOTTOM.getColumnName() + ", " +
    		COLUMNS.HAIR.getColumnName() + ", " +
    		COLUMNS.VERSION.getColumnName() + 
    	" ) VALUES (?, ?, ?, ?, ?, ?, ?)";
    }

    public static void bindValues(SQLiteStatement statement, ContentValues values) {
    	// getAsLong returns null for a missing or non-numeric id, and unboxing it throws
    	// NullPointerException.
    	statement.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));
    	// Each text column goes through the same null check because bindString rejects null. An
    	// outfit stored with no hair reads back with hair "" rather than null.
    	String gender = values.getAsString(COLUMNS.GENDER.getColumnName());
    	statement.bindString(2, gender == null ? "" : gender);
    	String top = values.getAsString(COLUMNS.TOP.getColumnName());
    	statement.bindString(3, top == null ? "" : top);
    	String body = values.getAsString(COLUMNS.BODY.getColumnName());
    	statement.bindString(4, body == null ? "" : body);
    	String bottom = values.getAsString(COLUMNS.BOTTOM.getColumnName());
    	statement.bindString(5, bottom == null ? "" : bottom);
    	String hair = values.getAsString(COLUMNS.HAIR.getColumnName());
    	statement.bindString(6, hair == null ? "" : hair);
    	String version = values.getAsString(COLUMNS.VERSION.getColumnName());
    	statement.bindString(7, version == null ? "" : version);
    }

    /**
     * The PlayerOutfit arguments run body, hair, top, bottom, which is not the column order top,
     * body, bottom, hair. Changes to either list must keep this mapping by name, not by position.
     */
    public PlayerOutfit toPlayerOutfit() {
        // The gender is read case-insensitively: "mALE" becomes MALE. An unknown or null gender
        // throws.
        return new PlayerOutfit(Gender.valueOf(gender.toUpperCase()), body, hair, top, bottom);
    }
}
