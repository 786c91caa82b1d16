/*
 * Maps one row of the lockBox table, which links an item to an event with a minimum energy and a
 * drop rate, through the same read, write, schema and bulk-insert steps as Level, all ordered by
 * COLUMNS. pickLockBox holds the game logic: it loads the current event's boxes from
 * RPGDataDictionary, chooses up to two boxes the user's energy covers, rolls each against its drop
 * rate and, if both drop, picks one weighted by rate. It reads shared state from the GameState and
 * ServerClock singletons and returns null when it exits early or nothing drops.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

import jp.talveren.rpgplus.data.util.RPGDataDictionary;
import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentReader;
import unnamed.ContentValuesWriter;
import unnamed.GameState;
import unnamed.DataQuery;
import unnamed.ServerClock;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;

public class LockBox extends CachedEntity {

    /**
     * Used both for the provider path and as the SQL table name.
     */
    private static final String TABLE_NAME = "lockBox";

    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/" + TABLE_NAME);

    /**
     * Kept in LockBox.COLUMNS ordinal order to match the index-based reads.
     */
    public static final String[] columnNames = new String[] { LockBox.COLUMNS.ID.getColumnName(),
            LockBox.COLUMNS.MIN_ENERGY_REQUIRED.getColumnName(), LockBox.COLUMNS.IS_AVAILABLE.getColumnName(),
            LockBox.COLUMNS.DROP_RATE.getColumnName(), LockBox.COLUMNS.EVENT_ID.getColumnName(),
            LockBox.COLUMNS.ITEM_ID.getColumnName(), LockBox.COLUMNS.VERSION.getColumnName() };

    public final int rowId;
    public final int minEnergyRequired;
    /**
     * Stored in an integer column, since SQLite has no boolean type.
     */
    public final boolean isAvailable;
    /**
     * pickLockBox drops a box when a uniform float in [0, 1) is at or below this value, so 0.25
     * gives about a 25% chance and 1 or more always drops.
     */
    public final float dropRate;
    /**
     * Matched against the event's mObjectId when pickLockBox loads boxes.
     */
    public final int eventId;
    /**
     * pickLockBox compares this with other boxes' items and the event's mEventItemID to sort
     * invasion boxes into two groups.
     */
    public final int itemId;

    /**
     * Reads each column through its COLUMNS constant; VERSION is not stored in any field declared
     * in this class.
     */
    public LockBox(ContentReader cr) {
        super(cr);

        rowId = cr.getInt(LockBox.COLUMNS.ID);
        minEnergyRequired = cr.getInt(LockBox.COLUMNS.MIN_ENERGY_REQUIRED);
        isAvailable = cr.getBoolean(LockBox.COLUMNS.IS_AVAILABLE);
        dropRate = cr.getFloat(LockBox.COLUMNS.DROP_RATE);
        eventId = cr.getInt(LockBox.COLUMNS.EVENT_ID);
        itemId = cr.getInt(LockBox.COLUMNS.ITEM_ID);
    }

    /**
     * Skips VERSION for a VersionlessContentValues writer, by the same rule as Level.writeTo.
     */
    public void writeTo(ContentValuesWriter ucvw, String v) {
        ucvw.put(LockBox.COLUMNS.ID, rowId);
        ucvw.put(LockBox.COLUMNS.MIN_ENERGY_REQUIRED, minEnergyRequired);
        ucvw.put(LockBox.COLUMNS.IS_AVAILABLE, isAvailable);
        ucvw.put(LockBox.COLUMNS.DROP_RATE, dropRate);
        ucvw.put(LockBox.COLUMNS.EVENT_ID, eventId);
        ucvw.put(LockBox.COLUMNS.ITEM_ID, itemId);
        if (!(ucvw instanceof VersionlessContentValues)) {
            ucvw.put(LockBox.COLUMNS.VERSION, v);
        }
    }

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(contentUri, columnNames, LockBox.COLUMNS.ID);
    }

    /**
     * The composite key of id and version allows one row per id per version.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + LockBox.COLUMNS.ID.getColumnName() + " integer, "
                + LockBox.COLUMNS.MIN_ENERGY_REQUIRED.getColumnName() + " integer, "
                + LockBox.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
                + LockBox.COLUMNS.DROP_RATE.getColumnName() + " real, "
                + LockBox.COLUMNS.EVENT_ID.getColumnName() + " integer, "
                + LockBox.COLUMNS.ITEM_ID.getColumnName() + " integer, "
                + LockBox.COLUMNS.VERSION.getColumnName() + " text, " + "PRIMARY KEY ("
                + LockBox.COLUMNS.ID.getColumnName() + ", " + LockBox.COLUMNS.VERSION.getColumnName() + ")" + ");");
    }

    /**
     * Both version numbers are ignored; any upgrade empties the table by dropping and recreating
     * it.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        LockBox.createTable(db);
    }

    /**
     * Seven placeholders in ordinal order, matching bind positions 1 to 7.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO " + TABLE_NAME + " ( " + LockBox.COLUMNS.ID.getColumnName() + ", "
                + LockBox.COLUMNS.MIN_ENERGY_REQUIRED.getColumnName() + ", "
                + LockBox.COLUMNS.IS_AVAILABLE.getColumnName() + ", " + LockBox.COLUMNS.DROP_RATE.getColumnName()
                + ", " + LockBox.COLUMNS.EVENT_ID.getColumnName() + ", " + LockBox.COLUMNS.ITEM_ID.getColumnName()
                + ", " + LockBox.COLUMNS.VERSION.getColumnName() + " ) VALUES (" + "?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Each position is the ordinal plus one, e.g. DROP_RATE has ordinal 3 and binds at 4. Numeric
     * entries must be present and convertible, since unboxing a null from getAsLong or getAsDouble
     * throws NullPointerException.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        statement.bindLong(1, (long)values.getAsLong(LockBox.COLUMNS.ID.getColumnName()));
        statement.bindLong(2, (long)values.getAsLong(LockBox.COLUMNS.MIN_ENERGY_REQUIRED.getColumnName()));
        statement.bindLong(3, (long)values.getAsLong(LockBox.COLUMNS.IS_AVAILABLE.getColumnName()));
        statement.bindDouble(4, values.getAsDouble(LockBox.COLUMNS.DROP_RATE.getColumnName()));
        statement.bindLong(5, (long)values.getAsLong(LockBox.COLUMNS.EVENT_ID.getColumnName()));
        statement.bindLong(6, (long)values.getAsLong(LockBox.COLUMNS.ITEM_ID.getColumnName()));
        // bindString throws IllegalArgumentException on null, so a missing version is replaced
        // before binding.
        String version = values.getAsString(LockBox.COLUMNS.VERSION.getColumnName());
        if (version == null) {
            version = "";
        }
        statement.bindString(7, version);
    }

    // Picks at most one lock box of the running event, weighted by drop rate.
    public static LockBox pickLockBox(int userEnergy, GenericEvent currentEvent) {

        // Three early exits: the game state reports locked, there is no event, or the event's end
        // time is at or before the server time, so an end 0 ms away already counts as ended.
        if (GameState.getInstance().getLocked() || currentEvent == null
                || currentEvent.mEndDate.getTime() - ServerClock.getInstance().getServerTime() <= 0) { return null; }

        // GameState keeps the event's boxes as database rows of another type, so these are
        // loaded on each call.
        ArrayList<LockBox> availableLockBoxes = new ArrayList<LockBox>();
        // The scan below depends on this sort by minEnergyRequired, because it stops at the first
        // box the user cannot afford.
        Collection<LockBox> data = RPGDataDictionary
                .getInstance()
                .findAllByQuery(LockBox.class,
                        new DataQuery(LockBox.COLUMNS.EVENT_ID, currentEvent.mObjectId)
                                .orderBy(LockBox.COLUMNS.MIN_ENERGY_REQUIRED, true));
        // Copying into an ArrayList gives the index access used by get(0) below.
        for (Iterator<LockBox> it = data.iterator(); it.hasNext();) {
            LockBox lb = it.next();
            availableLockBoxes.add(lb);
        }

        // An event with no lock boxes returns null here.
        if (availableLockBoxes != null && availableLockBoxes.isEmpty()) { return null; }

        // Defaults to the lowest-requirement box. If the user cannot afford it, the loop breaks on
        // the first element and nothing drops.
        LockBox lb1 = availableLockBoxes.get(0);
        LockBox lb2 = null;
        ArrayList<LockBox> candidates = new ArrayList<LockBox>();
        // Walks the affordable boxes from the lowest requirement up. Outside invasion events each
        // one replaces lb1, which ends as the most demanding affordable box. In an invasion, a box
        // whose item differs from both lb1's current item and the event item becomes lb2 instead,
        // so lb2 ends as the last such box and lb1 as the last box matching one of those items.
        for (LockBox lb : availableLockBoxes) {
            if (lb.minEnergyRequired <= userEnergy) {
                if (currentEvent.mEventType.equals("invasion")
                        && !(lb.itemId == lb1.itemId || lb.itemId == currentEvent.mEventItemID)) {
                    lb2 = lb;
                    continue;
                }
                lb1 = lb;
                continue;
            }
            break;
        }
        // True only when the very first box was unaffordable, because otherwise lb1 has been
        // replaced by an affordable box.
        if (lb1.minEnergyRequired > userEnergy) { return null; }
        int pts = 0;

        // Each box is rolled on its own, so both, one or neither may drop. pts sums dropRate*100,
        // truncated to int by the compound assignment; rates of 0.3 and 0.5 give 30, then 80.
        if (lb2 != null) {
            float randomDrop1 = new Random().nextFloat();
            if (randomDrop1 <= (lb2.dropRate)) {
                candidates.add(lb2);
                pts += lb2.dropRate * 100;
            }
        }
        float randomDrop2 = new Random().nextFloat();
        if (randomDrop2 <= (lb1.dropRate)) {
            candidates.add(lb1);
            pts += lb1.dropRate * 100;
        }

        if (candidates.isEmpty()) { return null; }
        // When the truncated sum is 0, e.g. a single drop at rate 0.004 gives 0.4, which truncates
        // to 0, nextInt(0) would throw IllegalArgumentException, so a uniform pick is made
        // instead.
        if (pts <= 0) { return candidates.get(new Random().nextInt(candidates.size())); }
        // Weighted choice: rand falls in [0, pts) and the first candidate whose running total
        // exceeds it wins. With lb2 at 0.3 and lb1 at 0.5, rand values 0 to 29 return lb2 and 30
        // to 79 return lb1.
        int rand = new Random().nextInt(pts);

        int index = 0;
        int aggregate = 0;
        for (LockBox lb : candidates) {
            aggregate += lb.dropRate * 100;
            if (aggregate > rand) {
                return candidates.get(index);
            }
            index++;
        }
        return candidates.get(index);
    }


    /**
     * Declaration order gives each column's index through getIndex and is shared by columnNames,
     * the SQL strings and the bind positions; the constructor takes the column name first.
     */
    public enum COLUMNS implements ColumnDefinition {
        /**
         * Named _id, the row-id column name Android's cursor adapters expect.
         */
        ID("_id", "id"),
        MIN_ENERGY_REQUIRED("minEnergyRequired", "min_energy_required"),
        IS_AVAILABLE("isAvailable", "is_available"),
        DROP_RATE("dropRate", "drop_rate"),
        EVENT_ID("eventId", "event_id"),
        ITEM_ID("itemId", "item_id"),
        VERSION("version", "");

        private final String fileName;
        private final String columnName;

        COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        @Override
        public int getIndex() {
            // The ordinal is the index, e.g. EVENT_ID is 4 and VERSION is 6.
            return this.ordinal();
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
