/*
 * Maps rows of the bonusCarrier table, each tying an Item to a BonusGroup with an availability
 * flag and a carrier type string. The constructor reads each column from a ContentReader and
 * resolves the Item and BonusGroup through getEntity. writeTo writes the same values back,
 * skipping the version for versionless writers. Static members build the content URI, projection,
 * schema and positional bulk insert, all listing columns in COLUMNS order.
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

public class BonusCarrier extends CachedEntity {

    public final int id;
    public final int carrierId;
    /**
     * Resolved from carrierId when the row is read. writeTo stores only the id.
     */
    public final Item carrier;
    /**
     * Kept in an integer column, as createTable declares IS_AVAILABLE as integer.
     */
    public final boolean isAvailable;
    public final String carrierType;
    public final int bonusGroupId;
    public final BonusGroup bonusGroup;

    /**
     * Reads each column in enum order. carrier and bonusGroup are fetched by id, so they reflect
     * whatever the reader returns for those ids.
     */
    public BonusCarrier(ContentReader c) {
        super(c);

        id = c.getInt(BonusCarrier.COLUMNS.ID);
        carrierId = c.getInt(BonusCarrier.COLUMNS.CARRIER_ID);
        carrier = c.getEntity(Item.class, carrierId);
        isAvailable = c.getBoolean(BonusCarrier.COLUMNS.IS_AVAILABLE);
        carrierType = c.getString(BonusCarrier.COLUMNS.CARRIER_TYPE);
        bonusGroupId = c.getInt(BonusCarrier.COLUMNS.BONUS_GROUP_ID);
        bonusGroup = c.getEntity(BonusGroup.class, bonusGroupId);
    }

    /**
     * Writes the five data columns. The related Item and BonusGroup objects are represented only
     * by carrierId and bonusGroupId.
     */
    @Override
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.putInt(BonusCarrier.COLUMNS.ID, id);
        writer.putInt(BonusCarrier.COLUMNS.CARRIER_ID, carrierId);
        writer.putBoolean(BonusCarrier.COLUMNS.IS_AVAILABLE, isAvailable);
        writer.putString(BonusCarrier.COLUMNS.CARRIER_TYPE, carrierType);
        writer.putInt(BonusCarrier.COLUMNS.BONUS_GROUP_ID, bonusGroupId);
        // versionless writers leave out the version column
        if (!(writer instanceof VersionlessContentValues)) {
            writer.putString(BonusCarrier.COLUMNS.VERSION, version);
        }
    }

    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/bonusCarrier");
    /**
     * Declared in enum order, so getIndex() matches each column's position. For example,
     * CARRIER_TYPE is ordinal 3 and the fourth entry.
     */
    public static final String[] projection = { BonusCarrier.COLUMNS.ID.getColumnName(), BonusCarrier.COLUMNS.CARRIER_ID.getColumnName(), BonusCarrier.COLUMNS.IS_AVAILABLE.getColumnName(), BonusCarrier.COLUMNS.CARRIER_TYPE.getColumnName(), BonusCarrier.COLUMNS.BONUS_GROUP_ID.getColumnName(), BonusCarrier.COLUMNS.VERSION.getColumnName() };

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(contentUri, projection, BonusCarrier.COLUMNS.ID);
    }

    /**
     * The primary key is (_id, version), so one id may appear once per version string, and
     * repeating a pair violates the key.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bonusCarrier (" + BonusCarrier.COLUMNS.ID.getColumnName() + " integer, " + BonusCarrier.COLUMNS.CARRIER_ID.getColumnName() + " integer, " + BonusCarrier.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " + BonusCarrier.COLUMNS.CARRIER_TYPE.getColumnName() + " text, " + BonusCarrier.COLUMNS.BONUS_GROUP_ID.getColumnName() + " integer, " + BonusCarrier.COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + BonusCarrier.COLUMNS.ID.getColumnName() + ", " + BonusCarrier.COLUMNS.VERSION.getColumnName() + "));");
    }

    /**
     * Unconditionally drops and recreates the table, discarding existing rows whatever the version
     * numbers are.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVer, int newVer) {
        db.execSQL("DROP TABLE IF EXISTS bonusCarrier;");
        createTable(db);
    }

    /**
     * Six placeholders in projection order, matching bindValues' positions 1 to 6.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO bonusCarrier ( " + BonusCarrier.COLUMNS.ID.getColumnName() + ", " + BonusCarrier.COLUMNS.CARRIER_ID.getColumnName() + ", " + BonusCarrier.COLUMNS.IS_AVAILABLE.getColumnName() + ", " + BonusCarrier.COLUMNS.CARRIER_TYPE.getColumnName() + ", " + BonusCarrier.COLUMNS.BONUS_GROUP_ID.getColumnName() + ", " + BonusCarrier.COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?)";
    }

    /**
     * ID, CARRIER_ID, IS_AVAILABLE and BONUS_GROUP_ID are unboxed from getAsLong, so values must
     * hold each as a number, or bindLong's unboxing throws. A null carrierType or version becomes
     * an empty string instead of NULL.
     */
    public static void bindValues(SQLiteStatement bulkInsert, ContentValues values) {
        bulkInsert.bindLong(1, values.getAsLong(BonusCarrier.COLUMNS.ID.getColumnName()));
        bulkInsert.bindLong(2, values.getAsLong(BonusCarrier.COLUMNS.CARRIER_ID.getColumnName()));
        bulkInsert.bindLong(3, values.getAsLong(BonusCarrier.COLUMNS.IS_AVAILABLE.getColumnName()));
        String valCARRIER_TYPE = values.getAsString(BonusCarrier.COLUMNS.CARRIER_TYPE.getColumnName());
        bulkInsert.bindString(4, valCARRIER_TYPE == null ? "" : valCARRIER_TYPE);
        bulkInsert.bindLong(5, values.getAsLong(BonusCarrier.COLUMNS.BONUS_GROUP_ID.getColumnName()));
        String valVERSION = values.getAsString(BonusCarrier.COLUMNS.VERSION.getColumnName());
        bulkInsert.bindString(6, valVERSION == null ? "" : valVERSION);
    }

    /**
     * Constants carry a table column name and a separate file name. For example, CARRIER_TYPE maps
     * to "carrierType" in the table and "carrier_type" via getFileName.
     */
    public enum COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            CARRIER_ID("carrierId", "carrier_id"),
            IS_AVAILABLE("isAvailable", "is_available"),
            CARRIER_TYPE("carrierType", "carrier_type"),
            BONUS_GROUP_ID("bonusGroupId", "bonus_group_id"),
            VERSION("version", "");

            private final String columnName;
            private final String fileName;

            private COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            /**
             * The ordinal is the index, so the enum order has to stay aligned with projection and
             * the bulk insert.
             */
            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getColumnName() {
                return this.columnName;
            }

            @Override
            public String getFileName() {
                return this.fileName;
            }
        }
}
