/*
 * Maps one job requirement record between a ContentReader row, a ContentValuesWriter and the
 * SQLite jobReq table. The constructor reads the five data columns and resolves the Item entity
 * from itemId; writeTo writes them back and adds VERSION unless the writer is versionless.
 * PROJECTION, the COLUMNS enum, createTable, the insert SQL and bindValues all list the six
 * columns in one order, with names taken from DbJobReq.COLUMNS, and the lists stay correct only
 * while that order is shared.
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
import com.lorsarix.crimecity.provider.CrimeCityContent.DbJobReq;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import unnamed.ColumnDefinition;

/**
 * A cached row of the jobReq table: an item, and how many of it, that a job requires.
 */
public class JobReq extends CachedEntity {

    public final int id;
    public final int jobId;
    public final int areaId;
    public final int itemId;
    /**
     * Not a column: it is looked up from itemId on read, and writeTo stores only itemId.
     */
    public final Item item;
    public final int quantity;

    public JobReq(ContentReader data) {
        super(data);
        id = data.getInt(JobReq.COLUMNS.ID);
        jobId = data.getInt(JobReq.COLUMNS.JOB_ID);
        areaId = data.getInt(JobReq.COLUMNS.AREA_ID);
        itemId = data.getInt(JobReq.COLUMNS.ITEM_ID);
        // Needs itemId, so it has to follow the line that reads it.
        item = data.getEntity(Item.class, itemId);
        quantity = data.getInt(JobReq.COLUMNS.QUANTITY);
    }

    /**
     * Writes the five data columns; the Item itself is not written, and VERSION comes from the
     * argument.
     */
    @Override
    public void writeTo(ContentValuesWriter data, String version) {
        data.put(JobReq.COLUMNS.ID, id);
        data.put(JobReq.COLUMNS.JOB_ID, jobId);
        data.put(JobReq.COLUMNS.AREA_ID, areaId);
        data.put(JobReq.COLUMNS.ITEM_ID, itemId);
        data.put(JobReq.COLUMNS.QUANTITY, quantity);
        // Versionless writers get no VERSION entry.
        if (!(data instanceof VersionlessContentValues)) {
            data.put(JobReq.COLUMNS.VERSION, version);
        }
    }

    /**
     * The order must match the ordinals in JobReq.COLUMNS.
     */
    public static final String[] PROJECTION = {
        JobReq.COLUMNS.ID.getColumnName(),
        JobReq.COLUMNS.JOB_ID.getColumnName(),
        JobReq.COLUMNS.AREA_ID.getColumnName(),
        JobReq.COLUMNS.ITEM_ID.getColumnName(),
        JobReq.COLUMNS.QUANTITY.getColumnName(),
        JobReq.COLUMNS.VERSION.getColumnName()
    };

    /**
     * The segment "jobReq" matches the table name in the SQL below.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/jobReq");

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, JobReq.PROJECTION, JobReq.COLUMNS.ID);
    }

    /**
     * Every column is integer except VERSION, which is text.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE jobReq (");
        sb.append(JobReq.COLUMNS.ID.getColumnName()).append(" integer, ");
        sb.append(JobReq.COLUMNS.JOB_ID.getColumnName()).append(" integer, ");
        sb.append(JobReq.COLUMNS.AREA_ID.getColumnName()).append(" integer, ");
        sb.append(JobReq.COLUMNS.ITEM_ID.getColumnName()).append(" integer, ");
        sb.append(JobReq.COLUMNS.QUANTITY.getColumnName()).append(" integer, ");
        sb.append(JobReq.COLUMNS.VERSION.getColumnName()).append(" text, ");
        // The key is (id, version), so one row can exist per id and version.
        sb.append("PRIMARY KEY (").append(JobReq.COLUMNS.ID.getColumnName()).append(", ").append(JobReq.COLUMNS.VERSION.getColumnName()).append(")");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Any upgrade drops the table and all its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop run even when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS jobReq;");
        // The rebuilt table is empty and matches the current COLUMNS.
        createTable(db);
    }

    /**
     * The columns follow COLUMNS order, which the 1-based slots in bindValues repeat.
     */
    public static String getBulkInsertString() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO jobReq ( ");
        sb.append(JobReq.COLUMNS.ID.getColumnName()).append(", ");
        sb.append(JobReq.COLUMNS.JOB_ID.getColumnName()).append(", ");
        sb.append(JobReq.COLUMNS.AREA_ID.getColumnName()).append(", ");
        sb.append(JobReq.COLUMNS.ITEM_ID.getColumnName()).append(", ");
        sb.append(JobReq.COLUMNS.QUANTITY.getColumnName()).append(", ");
        sb.append(JobReq.COLUMNS.VERSION.getColumnName());
        // Six placeholders, one per column.
        sb.append(" ) VALUES (?, ?, ?, ?, ?, ?)");
        return sb.toString();
    }

    /**
     * Slot n holds the column with ordinal n minus one; for example QUANTITY, ordinal 4, binds to
     * slot 5.
     */
    public static void bindValues(SQLiteStatement insertStatement, ContentValues data) {
        insertStatement.bindLong(1, data.getAsLong(JobReq.COLUMNS.ID.getColumnName()));
        insertStatement.bindLong(2, data.getAsLong(JobReq.COLUMNS.JOB_ID.getColumnName()));
        insertStatement.bindLong(3, data.getAsLong(JobReq.COLUMNS.AREA_ID.getColumnName()));
        insertStatement.bindLong(4, data.getAsLong(JobReq.COLUMNS.ITEM_ID.getColumnName()));
        insertStatement.bindLong(5, data.getAsLong(JobReq.COLUMNS.QUANTITY.getColumnName()));
        String version = data.getAsString(JobReq.COLUMNS.VERSION.getColumnName());
        // The version is part of the key, so a null becomes "" rather than SQL NULL; bindString
        // does not accept null.
        if (version == null) version = "";
        insertStatement.bindString(6, version);
    }

    /**
     * The columns of the job requirement table, each taking its database and data file names from the same
     * column of DbJobReq.COLUMNS. getIndex returns the ordinal, so the order here must match
     * JobReq.PROJECTION.
     */
    public enum COLUMNS implements ColumnDefinition {
        /**
         * This order fixes PROJECTION and getIndex: ID is index 0 and VERSION is index 5.
         */
        ID(DbJobReq.COLUMNS.ID),
        JOB_ID(DbJobReq.COLUMNS.JOB_ID),
        AREA_ID(DbJobReq.COLUMNS.AREA_ID),
        ITEM_ID(DbJobReq.COLUMNS.ITEM_ID),
        QUANTITY(DbJobReq.COLUMNS.QUANTITY),
        VERSION(DbJobReq.COLUMNS.VERSION);

        private final ColumnMetadata column;

        COLUMNS(ColumnMetadata column) {
            this.column = column;
        }

        @Override
        public int getIndex() {
            // The ordinal is the column's position in PROJECTION and, plus one, its insert slot.
            return ordinal();
        }

        @Override
        public String getColumnName() {
            // Both names come from the wrapped DbJobReq column.
            return column.getColumnName();
        }

        @Override
        public String getFileName() {
            return column.getFileName();
        }
    }
}
