/*
 * Maps one animationMap row between a ContentReader, a ContentValuesWriter and an SQLite table.
 * The constructor reads every column into final fields, and writeTo writes them back. Static
 * helpers supply the provider URI, the projection, the table DDL and a positional insert statement
 * with its binder. The COLUMNS enum is the shared schema: its ordinals index PROJECTION and its
 * names name the SQL columns. Adding a column therefore means updating the enum, PROJECTION,
 * createTable, getBulkInsertString and bindValues in the same order. Rows are keyed by id together
 * with version.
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
 * Instances are immutable: each column is read once in the constructor into a final field.
 */
public class AnimationMap extends CachedEntity {

    public final int id;

    public final String targetAction;

    public final String playerAction;

    public final String playerSound;

    public final String targetSound;

    public final int actionDistance;

    public final String animationType;

    public AnimationMap(ContentReader data) {
        super(data);
        id = data.getInt(AnimationMap.COLUMNS.ID);
        targetAction = data.getString(AnimationMap.COLUMNS.TARGET_ACTION);
        playerAction = data.getString(AnimationMap.COLUMNS.PLAYER_ACTION);
        playerSound = data.getString(AnimationMap.COLUMNS.PLAYER_SOUND);
        targetSound = data.getString(AnimationMap.COLUMNS.TARGET_SOUND);
        actionDistance = data.getInt(AnimationMap.COLUMNS.ACTION_DISTANCE);
        animationType = data.getString(AnimationMap.COLUMNS.ANIMATION_TYPE);
    }

    /**
     * The version column is added only for writers that are not VersionlessContentValues, so those
     * writers receive seven values and the rest receive eight.
     */
    @Override
    public void writeTo(ContentValuesWriter data, String version) {
        data.put(AnimationMap.COLUMNS.ID, id);
        data.put(AnimationMap.COLUMNS.TARGET_ACTION, targetAction);
        data.put(AnimationMap.COLUMNS.PLAYER_ACTION, playerAction);
        data.put(AnimationMap.COLUMNS.PLAYER_SOUND, playerSound);
        data.put(AnimationMap.COLUMNS.TARGET_SOUND, targetSound);
        data.put(AnimationMap.COLUMNS.ACTION_DISTANCE, actionDistance);
        data.put(AnimationMap.COLUMNS.ANIMATION_TYPE, animationType);
        if (!(data instanceof VersionlessContentValues)) {
            data.put(AnimationMap.COLUMNS.VERSION, version);
        }
    }

    /**
     * The order must match the ordinals in AnimationMap.COLUMNS, because getIndex returns
     * ordinal().
     */
    public static final String[] PROJECTION = {
        AnimationMap.COLUMNS.ID.getColumnName(),
        AnimationMap.COLUMNS.TARGET_ACTION.getColumnName(),
        AnimationMap.COLUMNS.PLAYER_ACTION.getColumnName(),
        AnimationMap.COLUMNS.PLAYER_SOUND.getColumnName(),
        AnimationMap.COLUMNS.TARGET_SOUND.getColumnName(),
        AnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName(),
        AnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName(),
        AnimationMap.COLUMNS.VERSION.getColumnName()
    };

    /**
     * Built by appending the table name to the provider's base URI.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/animationMap");

    /**
     * Bundles the URI, the column order from PROJECTION and the ID column as the key.
     */
    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, AnimationMap.PROJECTION, AnimationMap.COLUMNS.ID);
    }

    /**
     * The primary key pairs _id with version, so one id may hold one row per version. The two
     * indexes serve lookups by targetAction and animationType. Plain CREATE TABLE fails if the
     * table already exists, which is why upgradeTable drops it first.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE animationMap (");
        sb.append(AnimationMap.COLUMNS.ID.getColumnName()).append(" integer, ");
        sb.append(AnimationMap.COLUMNS.TARGET_ACTION.getColumnName()).append(" text, ");
        sb.append(AnimationMap.COLUMNS.PLAYER_ACTION.getColumnName()).append(" text, ");
        sb.append(AnimationMap.COLUMNS.PLAYER_SOUND.getColumnName()).append(" text, ");
        sb.append(AnimationMap.COLUMNS.TARGET_SOUND.getColumnName()).append(" text, ");
        sb.append(AnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName()).append(" integer, ");
        sb.append(AnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName()).append(" text, ");
        sb.append(AnimationMap.COLUMNS.VERSION.getColumnName()).append(" text, ");
        sb.append("PRIMARY KEY (").append(AnimationMap.COLUMNS.ID.getColumnName()).append(", ").append(AnimationMap.COLUMNS.VERSION.getColumnName()).append(")");
        sb.append(");");
        db.execSQL(sb.toString());
        db.execSQL("CREATE INDEX animationMap_targetAction on animationMap(" + AnimationMap.COLUMNS.TARGET_ACTION.getColumnName() + ");");
        db.execSQL("CREATE INDEX animationMap_animationType on animationMap(" + AnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName() + ");");
    }

    /**
     * Ignores both version numbers and always drops and recreates the table, so every stored row
     * is lost and must be loaded again.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS animationMap;");
        createTable(db);
    }

    /**
     * Placeholders 1 to 8 follow the column order listed here, and bindValues must match it index
     * for index.
     */
    public static String getBulkInsertString() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append("animationMap");
        sb.append(" ( ");
        sb.append(AnimationMap.COLUMNS.ID.getColumnName()).append(", ");
        sb.append(AnimationMap.COLUMNS.TARGET_ACTION.getColumnName()).append(", ");
        sb.append(AnimationMap.COLUMNS.PLAYER_ACTION.getColumnName()).append(", ");
        sb.append(AnimationMap.COLUMNS.PLAYER_SOUND.getColumnName()).append(", ");
        sb.append(AnimationMap.COLUMNS.TARGET_SOUND.getColumnName()).append(", ");
        sb.append(AnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName()).append(", ");
        sb.append(AnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName()).append(", ");
        sb.append(AnimationMap.COLUMNS.VERSION.getColumnName());
        sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        return sb.toString();
    }

    public static void bindValues(SQLiteStatement insertStatement, ContentValues data) {
        // The id and actionDistance keys must be present: getAsLong returns null for a missing
        // key, and unboxing that null throws NullPointerException.
        insertStatement.bindLong(1, data.getAsLong(AnimationMap.COLUMNS.ID.getColumnName()));
        String targetAction = data.getAsString(AnimationMap.COLUMNS.TARGET_ACTION.getColumnName());
        // Missing strings are bound as empty text, so these columns never receive SQL NULL from
        // this path.
        if (targetAction == null) targetAction = "";
        insertStatement.bindString(2, targetAction);
        String playerAction = data.getAsString(AnimationMap.COLUMNS.PLAYER_ACTION.getColumnName());
        if (playerAction == null) playerAction = "";
        insertStatement.bindString(3, playerAction);
        String playerSound = data.getAsString(AnimationMap.COLUMNS.PLAYER_SOUND.getColumnName());
        if (playerSound == null) playerSound = "";
        insertStatement.bindString(4, playerSound);
        String targetSound = data.getAsString(AnimationMap.COLUMNS.TARGET_SOUND.getColumnName());
        if (targetSound == null) targetSound = "";
        insertStatement.bindString(5, targetSound);
        insertStatement.bindLong(6, data.getAsLong(AnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName()));
        String animationType = data.getAsString(AnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName());
        if (animationType == null) animationType = "";
        insertStatement.bindString(7, animationType);
        // An absent version is also bound as empty text, so two such rows with the same id collide
        // on the (_id, version) primary key.
        String version = data.getAsString(AnimationMap.COLUMNS.VERSION.getColumnName());
        if (version == null) version = "";
        insertStatement.bindString(8, version);
    }

    /**
     * The single schema source. Each constant holds the SQL column name used by PROJECTION,
     * createTable and the binders, plus a second name returned by getFileName.
     */
    public enum COLUMNS implements ColumnDefinition {
                ID("_id", "id"),
                TARGET_ACTION("targetAction", "target_action"),
                PLAYER_ACTION("playerAction", "player_action"),
                PLAYER_SOUND("playerSound", "player_sound"),
                TARGET_SOUND("targetSound", "target_sound"),
                ACTION_DISTANCE("actionDistance", "action_distance"),
                ANIMATION_TYPE("animationType", "animation_type"),
                VERSION("version", "");

                private final String columnName;

                private final String fileName;

                COLUMNS(String columnName, String fileName) {
                    this.columnName = columnName;
                    this.fileName = fileName;
                }

                /**
                 * The index equals the declaration position, so reordering or inserting constants
                 * shifts every index, and PROJECTION must be reordered to match.
                 */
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
}
