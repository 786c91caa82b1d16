/*
 * Maps one npc record between a ContentReader row, a ContentValuesWriter and the SQLite npc table.
 * The constructor reads the eight data columns and resolves the NpcOutfit entity from npcOutfitId;
 * writeTo writes those columns back and adds VERSION unless the writer is versionless. PROJECTION,
 * the COLUMNS enum, createTable, the insert SQL and bindValues all list the nine columns in one
 * order, each name taken from DbNpc.COLUMNS.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentReader;
import unnamed.ContentValuesWriter;
import unnamed.VersionlessContentValues;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbNpc;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import unnamed.ColumnDefinition;

/**
 * A cached row of the npc table: a character standing in an area, with its outfit.
 */
public class Npc extends CachedEntity {

    public final int id;
    public final String name;
    public final int areaId;
    public final String baseCacheKey;
    public final int defense;
    public final String gender;
    /**
     * A boolean field kept in an integer column and bound with bindLong on insert.
     */
    public final boolean isAvailable;
    public final int npcOutfitId;
    /**
     * Not a column: it is looked up from npcOutfitId on read, and writeTo stores only the id.
     */
    public final NpcOutfit npcOutfit;

    public Npc(ContentReader data) {
        super(data);
        id = data.getInt(Npc.COLUMNS.ID);
        name = data.getString(Npc.COLUMNS.NAME);
        areaId = data.getInt(Npc.COLUMNS.AREA_ID);
        baseCacheKey = data.getString(Npc.COLUMNS.BASE_CACHE_KEY);
        defense = data.getInt(Npc.COLUMNS.DEFENSE);
        gender = data.getString(Npc.COLUMNS.GENDER);
        // Read through getBoolean from the integer IS_AVAILABLE column.
        isAvailable = data.getBoolean(Npc.COLUMNS.IS_AVAILABLE);
        npcOutfitId = data.getInt(Npc.COLUMNS.NPC_OUTFIT_ID);
        // Needs npcOutfitId, so it must follow the line that reads it.
        npcOutfit = data.getEntity(NpcOutfit.class, npcOutfitId);
    }

    /**
     * Eight data columns are written; the outfit object is not, and VERSION comes from the
     * argument.
     */
    @Override
    public void writeTo(ContentValuesWriter data, String version) {
        data.put(Npc.COLUMNS.ID, id);
        data.put(Npc.COLUMNS.NAME, name);
        data.put(Npc.COLUMNS.AREA_ID, areaId);
        data.put(Npc.COLUMNS.BASE_CACHE_KEY, baseCacheKey);
        data.put(Npc.COLUMNS.DEFENSE, defense);
        data.put(Npc.COLUMNS.GENDER, gender);
        data.put(Npc.COLUMNS.IS_AVAILABLE, isAvailable);
        data.put(Npc.COLUMNS.NPC_OUTFIT_ID, npcOutfitId);
        // Versionless writers get no VERSION entry.
        if (!(data instanceof VersionlessContentValues)) {
            data.put(Npc.COLUMNS.VERSION, version);
        }
    }

    /**
     * The order must match the ordinals in Npc.COLUMNS.
     */
    public static final String[] PROJECTION = {
        Npc.COLUMNS.ID.getColumnName(),
        Npc.COLUMNS.NAME.getColumnName(),
        Npc.COLUMNS.AREA_ID.getColumnName(),
        Npc.COLUMNS.BASE_CACHE_KEY.getColumnName(),
        Npc.COLUMNS.DEFENSE.getColumnName(),
        Npc.COLUMNS.GENDER.getColumnName(),
        Npc.COLUMNS.IS_AVAILABLE.getColumnName(),
        Npc.COLUMNS.NPC_OUTFIT_ID.getColumnName(),
        Npc.COLUMNS.VERSION.getColumnName()
    };

    /**
     * The segment "npc" matches the table name used in the SQL below.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/npc");

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, Npc.PROJECTION, Npc.COLUMNS.ID);
    }

    /**
     * Strings map to text and ints to integer; isAvailable also gets an integer column, since
     * SQLite has no boolean type.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE npc (");
        sb.append(Npc.COLUMNS.ID.getColumnName()).append(" integer, ");
        sb.append(Npc.COLUMNS.NAME.getColumnName()).append(" text, ");
        sb.append(Npc.COLUMNS.AREA_ID.getColumnName()).append(" integer, ");
        sb.append(Npc.COLUMNS.BASE_CACHE_KEY.getColumnName()).append(" text, ");
        sb.append(Npc.COLUMNS.DEFENSE.getColumnName()).append(" integer, ");
        sb.append(Npc.COLUMNS.GENDER.getColumnName()).append(" text, ");
        sb.append(Npc.COLUMNS.IS_AVAILABLE.getColumnName()).append(" integer, ");
        sb.append(Npc.COLUMNS.NPC_OUTFIT_ID.getColumnName()).append(" integer, ");
        sb.append(Npc.COLUMNS.VERSION.getColumnName()).append(" text, ");
        // The key is (id, version), so one row can exist per id and version.
        sb.append("PRIMARY KEY (").append(Npc.COLUMNS.ID.getColumnName()).append(", ").append(Npc.COLUMNS.VERSION.getColumnName()).append(")");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Any upgrade drops the table and all its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop succeed when the table is missing.
        db.execSQL("DROP TABLE IF EXISTS npc;");
        // Rebuilt empty from the current COLUMNS.
        createTable(db);
    }

    /**
     * The columns follow COLUMNS order, matching the 1-based slots in bindValues.
     */
    public static String getBulkInsertString() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO npc ( ");
        sb.append(Npc.COLUMNS.ID.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.NAME.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.AREA_ID.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.BASE_CACHE_KEY.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.DEFENSE.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.GENDER.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.IS_AVAILABLE.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.NPC_OUTFIT_ID.getColumnName()).append(", ");
        sb.append(Npc.COLUMNS.VERSION.getColumnName());
        // Nine placeholders, one per column.
        sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        return sb.toString();
    }

    /**
     * Slot n holds the column with ordinal n minus one; for example GENDER, ordinal 5, binds to
     * slot 6. Null strings become "" because bindString does not accept null.
     */
    public static void bindValues(SQLiteStatement insertStatement, ContentValues data) {
        insertStatement.bindLong(1, data.getAsLong(Npc.COLUMNS.ID.getColumnName()));
        String name = data.getAsString(Npc.COLUMNS.NAME.getColumnName());
        // A missing name is stored as an empty string, not as SQL NULL.
        if (name == null) name = "";
        insertStatement.bindString(2, name);
        insertStatement.bindLong(3, data.getAsLong(Npc.COLUMNS.AREA_ID.getColumnName()));
        String baseCacheKey = data.getAsString(Npc.COLUMNS.BASE_CACHE_KEY.getColumnName());
        if (baseCacheKey == null) baseCacheKey = "";
        insertStatement.bindString(4, baseCacheKey);
        insertStatement.bindLong(5, data.getAsLong(Npc.COLUMNS.DEFENSE.getColumnName()));
        String gender = data.getAsString(Npc.COLUMNS.GENDER.getColumnName());
        if (gender == null) gender = "";
        insertStatement.bindString(6, gender);
        // IS_AVAILABLE goes into its integer column through bindLong.
        insertStatement.bindLong(7, data.getAsLong(Npc.COLUMNS.IS_AVAILABLE.getColumnName()));
        insertStatement.bindLong(8, data.getAsLong(Npc.COLUMNS.NPC_OUTFIT_ID.getColumnName()));
        String version = data.getAsString(Npc.COLUMNS.VERSION.getColumnName());
        // The version is part of the key, so a null is stored as "".
        if (version == null) version = "";
        insertStatement.bindString(9, version);
    }

    /**
     * The columns of the npc table, each taking its database and data file names from the same
     * column of DbNpc.COLUMNS. getIndex returns the ordinal, so the order here must match
     * Npc.PROJECTION.
     */
    public enum COLUMNS implements ColumnDefinition {
        /**
         * This order fixes PROJECTION and the insert slots: ID is index 0 and VERSION is index 8.
         */
        ID(DbNpc.COLUMNS.ID),
        NAME(DbNpc.COLUMNS.NAME),
        AREA_ID(DbNpc.COLUMNS.AREA_ID),
        BASE_CACHE_KEY(DbNpc.COLUMNS.BASE_CACHE_KEY),
        DEFENSE(DbNpc.COLUMNS.DEFENSE),
        GENDER(DbNpc.COLUMNS.GENDER),
        IS_AVAILABLE(DbNpc.COLUMNS.IS_AVAILABLE),
        NPC_OUTFIT_ID(DbNpc.COLUMNS.NPC_OUTFIT_ID),
        VERSION(DbNpc.COLUMNS.VERSION);

        private final ColumnMetadata column;

        COLUMNS(ColumnMetadata column) {
            this.column = column;
        }

        @Override
        public int getIndex() {
            // The ordinal doubles as the projection index; for example NPC_OUTFIT_ID is ordinal 7,
            // PROJECTION[7] and insert slot 8.
            return ordinal();
        }

        @Override
        public String getColumnName() {
            // Both names come from the wrapped DbNpc column.
            return column.getColumnName();
        }

        @Override
        public String getFileName() {
            return column.getFileName();
        }
    }
}
