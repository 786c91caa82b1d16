/*
 * Maps rows of the bonusGroup table, each describing a bonus with an amount, display text, name,
 * BonusType and flags for percent, availability and stacking. The constructor reads columns from a
 * ContentReader and resolves the BonusType by id. writeTo writes the columns back. Static members
 * give the URI, projection, schema and positional bulk insert, all in COLUMNS order.
 * getBonusCarrierList runs the reverse lookup of BonusCarrier.bonusGroup: it fetches from
 * RPGDataDictionary every BonusCarrier whose bonusGroupId equals this group's id and caches the
 * result on the instance.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.List;

import jp.talveren.rpgplus.data.util.RPGDataDictionary;
import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.DataQuery;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;

public class BonusGroup extends CachedEntity {

    public final int id;
    public final int amount;
    public final String displayText;
    public final String name;
    public final int bonusTypeId;
    /**
     * Looked up from bonusTypeId at construction. Only the id is written back.
     */
    public final BonusType bonusType;
    /**
     * The three flags are stored in integer columns and written with putBoolean.
     */
    public final boolean isPercent;
    public final boolean isAvailable;
    public final boolean isStackable;

    /**
     * Reads each column in enum order. bonusType comes from getEntity with the id read just before
     * it.
     */
    public BonusGroup(ContentReader c) {
        super(c);

        id = c.getInt(BonusGroup.COLUMNS.ID);
        amount = c.getInt(BonusGroup.COLUMNS.AMOUNT);
        displayText = c.getString(BonusGroup.COLUMNS.DISPLAY_TEXT);
        name = c.getString(BonusGroup.COLUMNS.NAME);
        bonusTypeId = c.getInt(BonusGroup.COLUMNS.BONUS_TYPE_ID);
        bonusType = c.getEntity(BonusType.class, bonusTypeId);
        isPercent = c.getBoolean(BonusGroup.COLUMNS.IS_PERCENT);
        isAvailable = c.getBoolean(BonusGroup.COLUMNS.IS_AVAILABLE);
        isStackable = c.getBoolean(BonusGroup.COLUMNS.IS_STACKABLE);
    }

    /**
     * Writes the eight data columns. The BonusType object is represented only by bonusTypeId, and
     * the cached carrier list is never written.
     */
    @Override
    public void writeTo(ContentValuesWriter writer, String version) {
        writer.putInt(BonusGroup.COLUMNS.ID, id);
        writer.putInt(BonusGroup.COLUMNS.AMOUNT, amount);
        writer.putString(BonusGroup.COLUMNS.DISPLAY_TEXT, displayText);
        writer.putString(BonusGroup.COLUMNS.NAME, name);
        writer.putInt(BonusGroup.COLUMNS.BONUS_TYPE_ID, bonusTypeId);
        writer.putBoolean(BonusGroup.COLUMNS.IS_PERCENT, isPercent);
        writer.putBoolean(BonusGroup.COLUMNS.IS_AVAILABLE, isAvailable);
        writer.putBoolean(BonusGroup.COLUMNS.IS_STACKABLE, isStackable);
        // versionless writers leave out the version column
        if (!(writer instanceof VersionlessContentValues)) {
            writer.putString(BonusGroup.COLUMNS.VERSION, version);
        }
    }

    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/bonusGroup");
    /**
     * Matches enum order, so each constant's getIndex() is its position here. For example,
     * IS_STACKABLE is ordinal 7 and the eighth entry.
     */
    public static final String[] projection = { BonusGroup.COLUMNS.ID.getColumnName(), BonusGroup.COLUMNS.AMOUNT.getColumnName(), BonusGroup.COLUMNS.DISPLAY_TEXT.getColumnName(), BonusGroup.COLUMNS.NAME.getColumnName(), BonusGroup.COLUMNS.BONUS_TYPE_ID.getColumnName(), BonusGroup.COLUMNS.IS_PERCENT.getColumnName(), BonusGroup.COLUMNS.IS_AVAILABLE.getColumnName(), BonusGroup.COLUMNS.IS_STACKABLE.getColumnName(), BonusGroup.COLUMNS.VERSION.getColumnName() };

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(contentUri, projection, BonusGroup.COLUMNS.ID);
    }

    /**
     * The key (_id, version) allows one row per id for each version. Text columns are displayText,
     * name and version, and all others are integers.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bonusGroup (" + BonusGroup.COLUMNS.ID.getColumnName() + " integer, " + BonusGroup.COLUMNS.AMOUNT.getColumnName() + " integer, " + BonusGroup.COLUMNS.DISPLAY_TEXT.getColumnName() + " text, " + BonusGroup.COLUMNS.NAME.getColumnName() + " text, " + BonusGroup.COLUMNS.BONUS_TYPE_ID.getColumnName() + " integer, " + BonusGroup.COLUMNS.IS_PERCENT.getColumnName() + " integer, " + BonusGroup.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " + BonusGroup.COLUMNS.IS_STACKABLE.getColumnName() + " integer, " + BonusGroup.COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + BonusGroup.COLUMNS.ID.getColumnName() + ", " + BonusGroup.COLUMNS.VERSION.getColumnName() + "));");
    }

    /**
     * Ignores both version numbers. Every upgrade drops the table with its rows and recreates it.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVer, int newVer) {
        db.execSQL("DROP TABLE IF EXISTS bonusGroup;");
        createTable(db);
    }

    /**
     * Nine placeholders in projection order, filled by bindValues at positions 1 to 9.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO bonusGroup ( " + BonusGroup.COLUMNS.ID.getColumnName() + ", " + BonusGroup.COLUMNS.AMOUNT.getColumnName() + ", " + BonusGroup.COLUMNS.DISPLAY_TEXT.getColumnName() + ", " + BonusGroup.COLUMNS.NAME.getColumnName() + ", " + BonusGroup.COLUMNS.BONUS_TYPE_ID.getColumnName() + ", " + BonusGroup.COLUMNS.IS_PERCENT.getColumnName() + ", " + BonusGroup.COLUMNS.IS_AVAILABLE.getColumnName() + ", " + BonusGroup.COLUMNS.IS_STACKABLE.getColumnName() + ", " + BonusGroup.COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * AMOUNT, BONUS_TYPE_ID and the three flag columns go through getAsLong and are unboxed for
     * bindLong, so each must be present as a number, or unboxing throws. A null displayText, name
     * or version is bound as an empty string, so such a row stores "" rather than NULL.
     */
    public static void bindValues(SQLiteStatement bulkInsert, ContentValues values) {
        bulkInsert.bindLong(1, values.getAsLong(BonusGroup.COLUMNS.ID.getColumnName()));
        bulkInsert.bindLong(2, values.getAsLong(BonusGroup.COLUMNS.AMOUNT.getColumnName()));
        String valDISPLAY_TEXT = values.getAsString(BonusGroup.COLUMNS.DISPLAY_TEXT.getColumnName());
        bulkInsert.bindString(3, valDISPLAY_TEXT == null ? "" : valDISPLAY_TEXT);
        String valNAME = values.getAsString(BonusGroup.COLUMNS.NAME.getColumnName());
        bulkInsert.bindString(4, valNAME == null ? "" : valNAME);
        bulkInsert.bindLong(5, values.getAsLong(BonusGroup.COLUMNS.BONUS_TYPE_ID.getColumnName()));
        bulkInsert.bindLong(6, values.getAsLong(BonusGroup.COLUMNS.IS_PERCENT.getColumnName()));
        bulkInsert.bindLong(7, values.getAsLong(BonusGroup.COLUMNS.IS_AVAILABLE.getColumnName()));
        bulkInsert.bindLong(8, values.getAsLong(BonusGroup.COLUMNS.IS_STACKABLE.getColumnName()));
        String valVERSION = values.getAsString(BonusGroup.COLUMNS.VERSION.getColumnName());
        bulkInsert.bindString(9, valVERSION == null ? "" : valVERSION);
    }
    
    /**
     * Not final, unlike the other fields, because it is filled on demand. It stays null until
     * getBonusCarrierList first runs.
     */
    private List<BonusCarrier> bonusCarriers;
    /**
     * The query runs only while the field is null. After that, the same list is returned on every
     * call, so carriers added or changed later are not seen by this instance.
     */
    public List<BonusCarrier> getBonusCarrierList(){
    	// loaded lazily on first access
    	if(bonusCarriers == null){
    		// Matches on the carrier's BONUS_GROUP_ID column against this group's own id.
    		bonusCarriers = RPGDataDictionary.getInstance().findAllByQuery(BonusCarrier.class, new DataQuery(BonusCarrier.COLUMNS.BONUS_GROUP_ID, id));
    	}
    	return bonusCarriers;
    }
    

    /**
     * Table column names and file names differ for some constants. For example, AMOUNT is "amount"
     * in the table but "bonus_amount" via getFileName.
     */
    public enum COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            AMOUNT("amount", "bonus_amount"),
            DISPLAY_TEXT("displayText", "display_text"),
            NAME("name", "name"),
            BONUS_TYPE_ID("bonusTypeId", "bonus_type_id"),
            IS_PERCENT("isPercent", "is_percent"),
            IS_AVAILABLE("isAvailable", "is_available"),
            IS_STACKABLE("isStackable", "is_stackable"),
            VERSION("version", "");

            private final String columnName;
            private final String fileName;

            private COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            /**
             * Uses the ordinal, so the constant order must keep matching projection and the bulk
             * insert column list.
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
