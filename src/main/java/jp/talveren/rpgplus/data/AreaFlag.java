/*
 * Maps one row of the areaFlag table, which holds a grid of flags for an area packed as
 * comma-separated text, between the provider, SQLite and the parsed data. Construction, writeTo
 * and the static table helpers all follow the column order set by COLUMNS. isFlagSet unpacks
 * flagsRaw into a boolean array the first time it is asked about a cell and answers every later
 * call from that array.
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

public class AreaFlag extends CachedEntity {

    /**
     * Content URI under the provider's base URI; getMetadata pairs it with PROJECTION and the ID
     * column.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/areaFlag");
    public static final String[] PROJECTION = new String[] {
            AreaFlag.COLUMNS.ID.getColumnName(),
            AreaFlag.COLUMNS.AREA_ID.getColumnName(),
            AreaFlag.COLUMNS.ISO_HEIGHT.getColumnName(),
            AreaFlag.COLUMNS.ISO_WIDTH.getColumnName(),
            AreaFlag.COLUMNS.FLAGS_RAW.getColumnName(),
            AreaFlag.COLUMNS.VERSION.getColumnName()
    };
    
    public final int id;
    public final int areaId;
    public final Area area;
    public final int isoHeight;
    public final int isoWidth;
    /**
     * Packed flag text. isFlagSet reads it by position as a grid with isoHeight entries for each x
     * step, so its entry count should be isoHeight times isoWidth.
     */
    public final String flagsRaw;

    // A cache of the flags stored in a boolean array. The first time 'isFlagSet' is
    // called, the data in 'flagsRaw' will be unpacked into this array.
    private boolean[] flagCache;

    /**
     * areaId is read before the Area lookup that uses it as a key.
     */
    public AreaFlag(ContentReader reader) {
        super(reader);
        id = reader.getInt(AreaFlag.COLUMNS.ID);
        areaId = reader.getInt(AreaFlag.COLUMNS.AREA_ID);
        area = reader.getEntity(Area.class, areaId);
        isoHeight = reader.getInt(AreaFlag.COLUMNS.ISO_HEIGHT);
        isoWidth = reader.getInt(AreaFlag.COLUMNS.ISO_WIDTH);
        flagsRaw = reader.getString(AreaFlag.COLUMNS.FLAGS_RAW);
    }

    /**
     * VERSION is written only for writers that are not VersionlessContentValues; every other
     * column is always written.
     */
    @Override
    public void writeTo(ContentValuesWriter writer, String gameVersion) {
        writer.putInt(AreaFlag.COLUMNS.ID, id);
        writer.putInt(AreaFlag.COLUMNS.AREA_ID, areaId);
        writer.putInt(AreaFlag.COLUMNS.ISO_HEIGHT, isoHeight);
        writer.putInt(AreaFlag.COLUMNS.ISO_WIDTH, isoWidth);
        writer.putString(AreaFlag.COLUMNS.FLAGS_RAW, flagsRaw);
        if (!(writer instanceof VersionlessContentValues)) {
            writer.putString(AreaFlag.COLUMNS.VERSION, gameVersion);
        }
    }

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, PROJECTION, AreaFlag.COLUMNS.ID);
    }

    /**
     * The composite key (id, version) allows one row per id for each game version.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE areaFlag ("
                + AreaFlag.COLUMNS.ID.getColumnName() + " integer, "
                + AreaFlag.COLUMNS.AREA_ID.getColumnName() + " integer, "
                + AreaFlag.COLUMNS.ISO_HEIGHT.getColumnName() + " integer, "
                + AreaFlag.COLUMNS.ISO_WIDTH.getColumnName() + " integer, "
                + AreaFlag.COLUMNS.FLAGS_RAW.getColumnName() + " text, "
                + AreaFlag.COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY ("
                + AreaFlag.COLUMNS.ID.getColumnName() + ", "
                + AreaFlag.COLUMNS.VERSION.getColumnName() + "));");
    }

    /**
     * Always drops and recreates the table empty, whatever the two versions are, so its rows must
     * be reloaded.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS areaFlag;");
        AreaFlag.createTable(database);
    }

    public static String getBulkInsertString() {
        return "INSERT INTO areaFlag ( "
            + AreaFlag.COLUMNS.ID.getColumnName() + ", "
            + AreaFlag.COLUMNS.AREA_ID.getColumnName() + ", "
            + AreaFlag.COLUMNS.ISO_HEIGHT.getColumnName() + ", "
            + AreaFlag.COLUMNS.ISO_WIDTH.getColumnName() + ", "
            + AreaFlag.COLUMNS.FLAGS_RAW.getColumnName() + ", "
            + AreaFlag.COLUMNS.VERSION.getColumnName()
            + " ) VALUES (?, ?, ?, ?, ?, ?)";
    }

    /**
     * Bind positions follow the column order of getBulkInsertString. Integer keys must be present
     * because getAsLong results are unboxed, while missing text binds as an empty string.
     */
    public static void bindValues(SQLiteStatement sqLiteStatement, ContentValues contentValues) {
        sqLiteStatement.bindLong(1, contentValues.getAsLong(AreaFlag.COLUMNS.ID.getColumnName()));
        sqLiteStatement.bindLong(2, contentValues.getAsLong(AreaFlag.COLUMNS.AREA_ID.getColumnName()));
        sqLiteStatement.bindLong(3, contentValues.getAsLong(AreaFlag.COLUMNS.ISO_HEIGHT.getColumnName()));
        sqLiteStatement.bindLong(4, contentValues.getAsLong(AreaFlag.COLUMNS.ISO_WIDTH.getColumnName()));
        String flagsRawTemp = contentValues.getAsString(AreaFlag.COLUMNS.FLAGS_RAW.getColumnName());
        if (flagsRawTemp == null) {
            flagsRawTemp = "";
        }
        sqLiteStatement.bindString(5, flagsRawTemp);

        String versionTemp = contentValues.getAsString(AreaFlag.COLUMNS.VERSION.getColumnName());
        if (versionTemp == null) {
            versionTemp = "";
        }
        sqLiteStatement.bindString(6, versionTemp);
    }

    /**
     * Flag data is a comma-separated list in which "1" marks a set flag.
     * 
     * @param isoX - the x index to observe
     * @param isoY - the y index to observe
     * @return true if the "1" flag is located at the provided indices, false otherwise.
     */
    public boolean isFlagSet(int isoX, int isoY) {
        // If our flag data hasn't been cached yet, parse the "flagsRaw" string and fill
        // the boolean array.
        if (flagCache == null) {
            // String.split drops trailing empty entries, so "1,0," yields two cells. Any entry
            // other than exactly "1", such as " 1", reads as false.
            String[] flagStrings = flagsRaw.split(",");
            int arrayLength = flagStrings.length;
            flagCache = new boolean[arrayLength];
            for (int i = arrayLength - 1; i >= 0; --i) {
                flagCache[i] = flagStrings[i].equals("1");
            }
        }
        // Row-major layout with isoHeight cells per x: for isoHeight 3, cell (2, 1) is index 3*2+1
        // = 7. Indexes outside the parsed array, negative ones included, return false instead of
        // throwing.
        int index = isoHeight * isoX + isoY;
        if (index >= 0 && index < flagCache.length) {
            return flagCache[index];
        } else {
            return false;
        }
    }

    /**
     * Column names paired with source file keys; the flagsRaw column is filled from the file key
     * "flags".
     */
    public enum COLUMNS implements ColumnDefinition {

        ID("_id", "id"),
        AREA_ID("areaId", "area_id"),
        ISO_HEIGHT("isoHeight", "iso_height"),
        ISO_WIDTH("isoWidth", "iso_width"),
        FLAGS_RAW("flagsRaw", "flags"),
        VERSION("version", "");

        private final String columnName;
        private final String fileName;

        COLUMNS(String name, String file) {
            this.columnName = name;
            this.fileName = file;
        }

        @Override
        public int getIndex() {
            // Reordering constants changes these indexes, which line up with PROJECTION only while
            // both keep the same order.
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
}
