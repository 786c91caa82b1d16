/*
 * Exposes a set of SQLite tables through Android's ContentProvider interface, mapping each content
 * URI to one table and to either all its rows or one row chosen by numeric _id. Each of delete,
 * insert, query and update matches the URI against URI_MATCHER and shifts the match code right by
 * 12 bits to get an index into TABLE_NAMES. Every operation runs on one lazily opened database
 * that getDatabase shares across calls. Writes call notifyChange on the URI they received, while
 * query registers its cursors on the base CONTENT_URI. bulkInsert compiles one INSERT per call
 * from the table's data class and replays it for each row in a single transaction, and applyBatch
 * also runs its operations inside one transaction.
 */
package jp.talveren.rpgplus.data.util;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.AnimationMap;
import jp.talveren.rpgplus.data.Area;
import jp.talveren.rpgplus.data.AreaBuilding;
import jp.talveren.rpgplus.data.AreaFlag;
import jp.talveren.rpgplus.data.AreaMasteryReward;
import jp.talveren.rpgplus.data.AreaProp;
import jp.talveren.rpgplus.data.BonusCarrier;
import jp.talveren.rpgplus.data.BonusGroup;
import jp.talveren.rpgplus.data.BonusType;
import jp.talveren.rpgplus.data.Boss;
import jp.talveren.rpgplus.data.Building;
import jp.talveren.rpgplus.data.CharacterClass;
import jp.talveren.rpgplus.data.CharacterClassBuff;
import jp.talveren.rpgplus.data.Crate;
import jp.talveren.rpgplus.data.CrateItem;
import jp.talveren.rpgplus.data.GuildBonusTree;
import jp.talveren.rpgplus.data.GuildDonateables;
import jp.talveren.rpgplus.data.Item;
import jp.talveren.rpgplus.data.ItemCost;
import jp.talveren.rpgplus.data.Job;
import jp.talveren.rpgplus.data.JobReq;
import jp.talveren.rpgplus.data.Level;
import jp.talveren.rpgplus.data.LockBox;
import jp.talveren.rpgplus.data.Loot;
import jp.talveren.rpgplus.data.LootGroup;
import jp.talveren.rpgplus.data.LootGroupLocation;
import jp.talveren.rpgplus.data.Npc;
import jp.talveren.rpgplus.data.NpcOutfit;
import jp.talveren.rpgplus.data.OutfitOption;
import jp.talveren.rpgplus.data.Prop;
import jp.talveren.rpgplus.data.ScratcherReward;

import unnamed.RPGPlusDatabaseHelper;

/**
 * The provider keeps one SQLiteDatabase in an instance field; onCreate does no work, so the first
 * data call opens it through getDatabase.
 */
public class RPGPlusProvider extends ContentProvider {
    /**
     * The simple class name, returned as is by getTag.
     */
    private static final String TAG = RPGPlusProvider.class.getSimpleName();
    /**
     * Position in this array is the table index encoded in the match codes: entry n belongs to
     * codes n << 12 and (n << 12) + 1, so "bgLoaderData" is 0, "animationMap" is 1 (4096) and
     * "itemCost", the 32nd entry, is 31 (126976). Reordering or inserting a name without
     * renumbering the constants below sends every operation for the shifted tables to the wrong
     * table.
     */
    private static final String[] TABLE_NAMES = { "bgLoaderData",
                                                  "animationMap",
                                                  "areaBuilding",
                                                  "areaFlag",
                                                  "areaMasteryReward",
                                                  "areaProp",
                                                  "area",
                                                  "boss",
                                                  "building",
                                                  "characterClassBuff",
                                                  "characterClass",
                                                  "item",
                                                  "jobReq",
                                                  "job",
                                                  "level",
                                                  "lockBox",
                                                  "lootGroupLocation",
                                                  "lootGroup",
                                                  "loot",
                                                  "crate",
                                                  "crateItem",
                                                  "npcOutfit",
                                                  "npc",
                                                  "outfitOption",
                                                  "prop",
                                                  "bonusCarrier",
                                                  "bonusGroup",
                                                  "bonusType",
                                                  "scratcherReward",
                                                  "guildBonusTree",
                                                  "guildDonateables",
                                                  "itemCost" };

    /**
     * Built with NO_MATCH (-1), so a URI with no registered pattern matches to -1 and each method
     * falls into its default branch and throws IllegalArgumentException; patterns are registered
     * in the static block at the end of the class.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Shared by every call on this provider instance; assigned only inside the synchronized
     * getDatabase and left open between calls.
     */
    private SQLiteDatabase database;

    /**
     * Same authority as CONTENT_URI with an "integrityCheck" path segment appended.
     */
    public static final Uri INTEGRITY_CHECK_URI = Uri.parse("content://com.lorsarix.crimecity.provider.RPGPlusProvider/integrityCheck");
    /**
     * Base URI of the provider. Cursor notification registration covers descendants, so the
     * cursors that query registers here are told of a notifyChange on any table or row URI under
     * this one.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.RPGPlusProvider");

    public static String getTag() {
        return TAG;
    }
    
    /**
     * Obtains the RPGPlusProvider database, opening it if needed.
     * @param context The context with which to obtain the database.
     * @return A database which contains RPGPlusProvider data.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        RPGPlusDatabaseHelper databaseHelper;
        // The handle is rebuilt when the field is still null or when it has been closed, so a
        // caller that closes the returned database does not break later calls; because the method
        // is synchronized, two threads cannot both build a helper and race to assign the field.
        if (database == null || !database.isOpen()) {
            // A new helper is made on each reopen, given this provider, the context and the file
            // name "RPGPlusProvider.db".
            databaseHelper = new RPGPlusDatabaseHelper(this, context, "RPGPlusProvider.db");
            database = databaseHelper.getWritableDatabase();

            // The null check guards only the locking call; a null result is returned as is.
            if (database != null)
                database.setLockingEnabled(true);
        }
        return database;
    }

    /**
     * Deletes from the table the URI names and returns SQLite's count of removed rows; table URIs
     * take the caller's selection as is, row URIs restrict it to one _id, and observers of the
     * given URI are notified afterwards.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The code carries the table index in bits 12 and up and marks the single-row form with
        // its low bit.
        int table = URI_MATCHER.match(uri);
        String id;
        int returncode;
        SQLiteDatabase db = getDatabase(getContext());
        // Computed for every match, including NO_MATCH (-1 >> 12 is still -1), but read only
        // inside the matched cases, so an unknown URI reaches default and never indexes the array.
        int tableIndex = table >> 12;

        switch (table) {
            // Whole-table URIs: selection and selectionArgs go straight to SQLiteDatabase.delete,
            // so a null selection deletes every row of the table.
            case BG_LOADER_DATA:
            case ANIMATIONMAP:
            case AREABUILDING:
            case AREAFLAG:
            case AREAMASTERYREWARD:
            case AREAPROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTERCLASSBUFF:
            case CHARACTERCLASS:
            case ITEM:
            case JOBREQ:
            case JOB:
            case LEVEL:
            case LOCKBOX:
            case LOOTGROUPLOCATION:
            case LOOTGROUP:
            case LOOT:
            case CRATE:
            case CRATEITEM:
            case NPCOUTFIT:
            case NPC:
            case OUTFITOPTION:
            case PROP:
            case BONUSCARRIER:
            case BONUSGROUP:
            case BONUSTYPE:
            case SCRATCHERREWARD:
            case GUILDBONUSTREE:
            case GUILDDONATEABLES:
            case ITEMCOST:
                // For ANIMATIONMAP, 4096 >> 12 is 1, so the delete runs on "animationMap"; for
                // CRATE, 77824 >> 12 is 19, which is "crate".
                returncode = db.delete(TABLE_NAMES[tableIndex], selection, selectionArgs);
                break;

            // Single-row URIs of the form name/#, whose second segment the matcher accepted only
            // because it is numeric.
            case BG_LOADER_DATA_ROW:
            case ANIMATIONMAP_ROW:
            case AREABUILDING_ROW:
            case AREAFLAG_ROW:
            case AREAMASTERYREWARD_ROW:
            case AREAPROP_ROW:
            case AREA_ROW:
            case BOSS_ROW:
            case BUILDING_ROW:
            case CHARACTERCLASSBUFF_ROW:
            case CHARACTERCLASS_ROW:
            case ITEM_ROW:
            case JOBREQ_ROW:
            case JOB_ROW:
            case LEVEL_ROW:
            case LOCKBOX_ROW:
            case LOOTGROUPLOCATION_ROW:
            case LOOTGROUP_ROW:
            case LOOT_ROW:
            case CRATE_ROW:
            case CRATEITEM_ROW:
            case NPCOUTFIT_ROW:
            case NPC_ROW:
            case OUTFITOPTION_ROW:
            case PROP_ROW:
            case BONUSCARRIER_ROW:
            case BONUSGROUP_ROW:
            case BONUSTYPE_ROW:
            case SCRATCHERREWARD_ROW:
            case GUILDBONUSTREE_ROW:
            case GUILDDONATEABLES_ROW:
            case ITEMCOST_ROW:
                // Segment 0 is the table name and segment 1 the row id, for example "12" from a
                // path "item/12".
                id = uri.getPathSegments().get(1);
                // buildIdSelection combines the id test with any caller selection, so only rows
                // with that _id that also meet the selection are removed; 0 is returned when none
                // qualifies.
                returncode = db.delete(TABLE_NAMES[tableIndex],
                        buildIdSelection(id, selection),
                        selectionArgs);
                break;

            default:
                // Reached for NO_MATCH and for any code not listed above, before any database
                // change or notification.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Sent after the delete returns and even when 0 rows were removed, using the URI the
        // caller passed, whether table or row form.
        getContext().getContentResolver().notifyChange(uri, null);
        return returncode;
    }

    /**
     * Maps each matched URI to a MIME type without touching the database, so it never opens or
     * creates it.
     */
    @Override
    public String getType(Uri uri) {
        String retval = null;
        // Whole-table URIs get a "vnd.android.cursor.dir" type and name/# URIs a
        // "vnd.android.cursor.item" type, with the same subtype after the slash for both forms of
        // a table.
        switch (URI_MATCHER.match(uri)) {
            // The background-loader table uses the subtype "bg-loader-data", while the other
            // tables use "rpgplus-" followed by the lowercased table name.
            case BG_LOADER_DATA:
                retval = "vnd.android.cursor.dir/bg-loader-data";
                break;
            case ANIMATIONMAP:
                retval = "vnd.android.cursor.dir/rpgplus-animationmap";
                break;
            case AREABUILDING:
                retval = "vnd.android.cursor.dir/rpgplus-areabuilding";
                break;
            case AREAFLAG:
                retval = "vnd.android.cursor.dir/rpgplus-areaflag";
                break;
            case AREAMASTERYREWARD:
                retval = "vnd.android.cursor.dir/rpgplus-areamasteryreward";
                break;
            case AREAPROP:
                retval = "vnd.android.cursor.dir/rpgplus-areaprop";
                break;
            case AREA:
                retval = "vnd.android.cursor.dir/rpgplus-area";
                break;
            case BOSS:
                retval = "vnd.android.cursor.dir/rpgplus-boss";
                break;
            case BUILDING:
                retval = "vnd.android.cursor.dir/rpgplus-building";
                break;
            case CHARACTERCLASSBUFF:
                retval = "vnd.android.cursor.dir/rpgplus-characterclassbuff";
                break;
            case CHARACTERCLASS:
                retval = "vnd.android.cursor.dir/rpgplus-characterclass";
                break;
            case ITEM:
                retval = "vnd.android.cursor.dir/rpgplus-item";
                break;
            case JOBREQ:
                retval = "vnd.android.cursor.dir/rpgplus-jobreq";
                break;
            case JOB:
                retval = "vnd.android.cursor.dir/rpgplus-job";
                break;
            case LEVEL:
                retval = "vnd.android.cursor.dir/rpgplus-level";
                break;
            case LOCKBOX:
                retval = "vnd.android.cursor.dir/rpgplus-lockbox";
                break;
            case LOOTGROUPLOCATION:
                retval = "vnd.android.cursor.dir/rpgplus-lootgrouplocation";
                break;
            case LOOTGROUP:
                retval = "vnd.android.cursor.dir/rpgplus-lootgroup";
                break;
            case LOOT:
                retval = "vnd.android.cursor.dir/rpgplus-loot";
                break;
            case CRATE:
                retval = "vnd.android.cursor.dir/rpgplus-crate";
                break;
            case CRATEITEM:
                retval = "vnd.android.cursor.dir/rpgplus-crateitem";
                break;
            case NPCOUTFIT:
                retval = "vnd.android.cursor.dir/rpgplus-npcoutfit";
                break;
            case NPC:
                retval = "vnd.android.cursor.dir/rpgplus-npc";
                break;
            case OUTFITOPTION:
                retval = "vnd.android.cursor.dir/rpgplus-outfitoption";
                break;
            case PROP:
                retval = "vnd.android.cursor.dir/rpgplus-prop";
                break;
            case BONUSCARRIER:
                retval = "vnd.android.cursor.dir/rpgplus-bonuscarrier";
                break;
            case BONUSGROUP:
                retval = "vnd.android.cursor.dir/rpgplus-bonusgroup";
                break;
            case BONUSTYPE:
                retval = "vnd.android.cursor.dir/rpgplus-bonustype";
                break;
            case SCRATCHERREWARD:
                retval = "vnd.android.cursor.dir/rpgplus-scratcherreward";
                break;
            case GUILDBONUSTREE:
                retval = "vnd.android.cursor.dir/rpgplus-guildbonustree";
                break;
            case GUILDDONATEABLES:
                retval = "vnd.android.cursor.dir/rpgplus-guilddonateables";
                break;
            case ITEMCOST:
                retval = "vnd.android.cursor.dir/rpgplus-itemcost";
                break;

            // Single-row forms, matching the directory cases above one for one.
            case BG_LOADER_DATA_ROW:
                retval = "vnd.android.cursor.item/bg-loader-data";
                break;
            case ANIMATIONMAP_ROW:
                retval = "vnd.android.cursor.item/rpgplus-animationmap";
                break;
            case AREABUILDING_ROW:
                retval = "vnd.android.cursor.item/rpgplus-areabuilding";
                break;
            case AREAFLAG_ROW:
                retval = "vnd.android.cursor.item/rpgplus-areaflag";
                break;
            case AREAMASTERYREWARD_ROW:
                retval = "vnd.android.cursor.item/rpgplus-areamasteryreward";
                break;
            case AREAPROP_ROW:
                retval = "vnd.android.cursor.item/rpgplus-areaprop";
                break;
            case AREA_ROW:
                retval = "vnd.android.cursor.item/rpgplus-area";
                break;
            case BOSS_ROW:
                retval = "vnd.android.cursor.item/rpgplus-boss";
                break;
            case BUILDING_ROW:
                retval = "vnd.android.cursor.item/rpgplus-building";
                break;
            case CHARACTERCLASSBUFF_ROW:
                retval = "vnd.android.cursor.item/rpgplus-characterclassbuff";
                break;
            case CHARACTERCLASS_ROW:
                retval = "vnd.android.cursor.item/rpgplus-characterclass";
                break;
            case ITEM_ROW:
                retval = "vnd.android.cursor.item/rpgplus-item";
                break;
            case JOBREQ_ROW:
                retval = "vnd.android.cursor.item/rpgplus-jobreq";
                break;
            case JOB_ROW:
                retval = "vnd.android.cursor.item/rpgplus-job";
                break;
            case LEVEL_ROW:
                retval = "vnd.android.cursor.item/rpgplus-level";
                break;
            case LOCKBOX_ROW:
                retval = "vnd.android.cursor.item/rpgplus-lockbox";
                break;
            case LOOTGROUPLOCATION_ROW:
                retval = "vnd.android.cursor.item/rpgplus-lootgrouplocation";
                break;
            case LOOTGROUP_ROW:
                retval = "vnd.android.cursor.item/rpgplus-lootgroup";
                break;
            case LOOT_ROW:
                retval = "vnd.android.cursor.item/rpgplus-loot";
                break;
            case CRATE_ROW:
                retval = "vnd.android.cursor.item/rpgplus-crate";
                break;
            case CRATEITEM_ROW:
                retval = "vnd.android.cursor.item/rpgplus-crateitem";
                break;
            case NPCOUTFIT_ROW:
                retval = "vnd.android.cursor.item/rpgplus-npcoutfit";
                break;
            case NPC_ROW:
                retval = "vnd.android.cursor.item/rpgplus-npc";
                break;
            case OUTFITOPTION_ROW:
                retval = "vnd.android.cursor.item/rpgplus-outfitoption";
                break;
            case PROP_ROW:
                retval = "vnd.android.cursor.item/rpgplus-prop";
                break;
            case BONUSCARRIER_ROW:
                retval = "vnd.android.cursor.item/rpgplus-bonuscarrier";
                break;
            case BONUSGROUP_ROW:
                retval = "vnd.android.cursor.item/rpgplus-bonusgroup";
                break;
            case BONUSTYPE_ROW:
                retval = "vnd.android.cursor.item/rpgplus-bonustype";
                break;
            case SCRATCHERREWARD_ROW:
                retval = "vnd.android.cursor.item/rpgplus-scratcherreward";
                break;
            case GUILDBONUSTREE_ROW:
                retval = "vnd.android.cursor.item/rpgplus-guildbonustree";
                break;
            case GUILDDONATEABLES_ROW:
                retval = "vnd.android.cursor.item/rpgplus-guilddonateables";
                break;
            case ITEMCOST_ROW:
                retval = "vnd.android.cursor.item/rpgplus-itemcost";
                break;
            default:
                // An unrecognized URI throws instead of returning a type, so retval is never null
                // when the method returns normally.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return retval;
    }

    /**
     * Inserts one row into the table a whole-table URI names and returns that URI with the new row
     * id appended, or null when SQLite rejects the row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int table = URI_MATCHER.match(uri);
        // Stays null when the insert fails, so the caller gets null rather than an exception in
        // that case.
        Uri returnuri = null;
        // Overwritten by the insert before it is read; the 0 is never used.
        long id = 0;
        SQLiteDatabase db = getDatabase(getContext());
        // Same decoding as in delete, though only the whole-table codes are accepted below.
        int tableIndex = table >> 12;

        switch (table) {
            // Only whole-table URIs accept an insert; any ..._ROW code, even one naming an
            // existing row, reaches default and throws.
            case BG_LOADER_DATA:
            case ANIMATIONMAP:
            case AREABUILDING:
            case AREAFLAG:
            case AREAMASTERYREWARD:
            case AREAPROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTERCLASSBUFF:
            case CHARACTERCLASS:
            case ITEM:
            case JOBREQ:
            case JOB:
            case LEVEL:
            case LOCKBOX:
            case LOOTGROUPLOCATION:
            case LOOTGROUP:
            case LOOT:
            case CRATE:
            case CRATEITEM:
            case NPCOUTFIT:
            case NPC:
            case OUTFITOPTION:
            case PROP:
            case BONUSCARRIER:
            case BONUSGROUP:
            case BONUSTYPE:
            case SCRATCHERREWARD:
            case GUILDBONUSTREE:
            case GUILDDONATEABLES:
            case ITEMCOST:
                // "foo" is the null-column hack: when values is null or empty, SQLite cannot run
                // an INSERT with no columns, so SQLiteDatabase inserts NULL into a column named
                // foo instead; if the table has no such column the insert fails and returns -1.
                id = db.insert(TABLE_NAMES[tableIndex], "foo", values);
                // SQLiteDatabase.insert reports a failed row as -1 instead of throwing, which
                // leaves returnuri null.
                if (id != -1) {
                    // The new row id is appended to the table URI, so an insert into "boss" that
                    // yields id 5 returns a URI ending in "boss/5", which matches BOSS_ROW for
                    // later reads.
                    returnuri = ContentUris.withAppendedId(uri, id);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Runs even when the insert returned -1, so observers can get a notification for a row
        // that was not added.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnuri;
    }

    /**
     * Runs a list of ContentProviderOperations inside one database transaction and returns their
     * results in the order the operations were given.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The insert, update and delete calls that each operation makes back into this provider
        // use this same handle on this thread, so their writes join the transaction begun here.
        SQLiteDatabase db = getDatabase(getContext());
        // An empty list begins and commits an empty transaction and returns an empty array.
        int size = operations.size();
        // Filled in order; handing apply the array and the index lets an operation use
        // back-references to results of earlier operations in this batch.
        ContentProviderResult[] results = new ContentProviderResult[size];

        db.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                // An exception from any operation skips setTransactionSuccessful, so
                // endTransaction in the finally block rolls back the uncommitted work and the
                // exception reaches the caller.
                results[i] = operations.get(i).apply(this, results, i);
                // When another thread is waiting on the database, this call commits the work so
                // far, lets that thread run and begins a new transaction, so operations applied
                // before such a yield stay committed even if a later one throws.
                db.yieldIfContendedSafely();
            }

            // Marks the current transaction for commit; the commit itself happens in
            // endTransaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Each entry holds what the operation at the same index returned, such as the URI from an
        // insert or the count from an update or delete.
        return results;
    }

    /**
     * Inserts many rows into one table with a single precompiled statement in a single transaction
     * and returns the number of rows it was given.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The raw match code is used without a table index, because each case picks its own data
        // class to build and fill the statement.
        int table = URI_MATCHER.match(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        // Declared outside the try body so the finally block can close whichever statement was
        // compiled.
        SQLiteStatement statement = null;
        // All rows of the call share one transaction, so an exception part way through rolls back
        // every row inserted by this call, and the commit is paid once rather than per row.
        db.beginTransaction();
        try {
            switch (table) {
                // Each case follows the same steps: the table's data class supplies the INSERT
                // text through getBulkInsertString, and its bindValues is handed the compiled
                // statement and one row's ContentValues before each execute.
                case ANIMATIONMAP:
                    // Compiled once per call and reused for every row, so the SQL is parsed once
                    // rather than once per ContentValues.
                    statement = db.compileStatement(AnimationMap.getBulkInsertString());
                    for (ContentValues cv : values) {
                        AnimationMap.bindValues(statement, cv);
                        // One INSERT per element of values; an empty array executes nothing and
                        // the call still commits, notifies and returns 0.
                        statement.execute();
                        // Clearing resets every parameter to NULL, so a column that bindValues
                        // leaves unbound for the next row does not keep the previous row's value.
                        statement.clearBindings();
                    }
                    break;

                case AREABUILDING:
                    statement = db.compileStatement(AreaBuilding.getBulkInsertString());
                    for (ContentValues cv : values) {
                        AreaBuilding.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case AREAFLAG:
                    statement = db.compileStatement(AreaFlag.getBulkInsertString());
                    for (ContentValues cv : values) {
                        AreaFlag.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case AREAMASTERYREWARD:
                    statement = db.compileStatement(AreaMasteryReward.getBulkInsertString());
                    for (ContentValues cv : values) {
                        AreaMasteryReward.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case AREAPROP:
                    statement = db.compileStatement(AreaProp.getBulkInsertString());
                    for (ContentValues cv : values) {
                        AreaProp.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case AREA:
                    statement = db.compileStatement(Area.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Area.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case BOSS:
                    statement = db.compileStatement(Boss.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Boss.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case BUILDING:
                    statement = db.compileStatement(Building.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Building.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case CHARACTERCLASSBUFF:
                    statement = db.compileStatement(CharacterClassBuff.getBulkInsertString());
                    for (ContentValues cv : values) {
                        CharacterClassBuff.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case CHARACTERCLASS:
                    statement = db.compileStatement(CharacterClass.getBulkInsertString());
                    for (ContentValues cv : values) {
                        CharacterClass.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case ITEM:
                    statement = db.compileStatement(Item.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Item.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case JOBREQ:
                    statement = db.compileStatement(JobReq.getBulkInsertString());
                    for (ContentValues cv : values) {
                        JobReq.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case JOB:
                    statement = db.compileStatement(Job.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Job.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case LEVEL:
                    statement = db.compileStatement(Level.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Level.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case LOCKBOX:
                    statement = db.compileStatement(LockBox.getBulkInsertString());
                    for (ContentValues cv : values) {
                        LockBox.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case LOOTGROUPLOCATION:
                    statement = db.compileStatement(LootGroupLocation.getBulkInsertString());
                    for (ContentValues cv : values) {
                        LootGroupLocation.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case LOOTGROUP:
                    statement = db.compileStatement(LootGroup.getBulkInsertString());
                    for (ContentValues cv : values) {
                        LootGroup.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case LOOT:
                    statement = db.compileStatement(Loot.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Loot.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case CRATE:
                    statement = db.compileStatement(Crate.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Crate.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case CRATEITEM:
                    statement = db.compileStatement(CrateItem.getBulkInsertString());
                    for (ContentValues cv : values) {
                        CrateItem.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case NPCOUTFIT:
                    statement = db.compileStatement(NpcOutfit.getBulkInsertString());
                    for (ContentValues cv : values) {
                        NpcOutfit.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case NPC:
                    statement = db.compileStatement(Npc.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Npc.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case OUTFITOPTION:
                    statement = db.compileStatement(OutfitOption.getBulkInsertString());
                    for (ContentValues cv : values) {
                        OutfitOption.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case PROP:
                    statement = db.compileStatement(Prop.getBulkInsertString());
                    for (ContentValues cv : values) {
                        Prop.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case BONUSCARRIER:
                    statement = db.compileStatement(BonusCarrier.getBulkInsertString());
                    for (ContentValues cv : values) {
                        BonusCarrier.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case BONUSGROUP:
                    statement = db.compileStatement(BonusGroup.getBulkInsertString());
                    for (ContentValues cv : values) {
                        BonusGroup.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case BONUSTYPE:
                    statement = db.compileStatement(BonusType.getBulkInsertString());
                    for (ContentValues cv : values) {
                        BonusType.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case SCRATCHERREWARD:
                    statement = db.compileStatement(ScratcherReward.getBulkInsertString());
                    for (ContentValues cv : values) {
                        ScratcherReward.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;
                    
                case GUILDBONUSTREE:
                    statement = db.compileStatement(GuildBonusTree.getBulkInsertString());
                    for (ContentValues cv : values) {
                        GuildBonusTree.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case GUILDDONATEABLES:
                    statement = db.compileStatement(GuildDonateables.getBulkInsertString());
                    for (ContentValues cv : values) {
                        GuildDonateables.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;

                case ITEMCOST:
                    statement = db.compileStatement(ItemCost.getBulkInsertString());
                    for (ContentValues cv : values) {
                        ItemCost.bindValues(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    break;
                // bgLoaderData has no case here, so a bulk insert into it throws, as does any
                // name/# URI; the exception skips setTransactionSuccessful, so endTransaction
                // rolls back the still empty transaction.
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Reached only after every row executed; an exception from bindValues or execute skips
            // it, and the whole call is rolled back.
            db.setTransactionSuccessful();
        } finally {
            // Closed here, also when an execute throws, so the compiled statement is released.
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }

        // One notification for the whole call, sent after the commit and only when nothing threw.
        context.getContentResolver().notifyChange(uri, null);
        // The number of ContentValues passed in, which equals the inserts executed because any
        // failed row would have thrown before this point.
        return values.length;
    }

    @Override
    public boolean onCreate() {
        // No database work here; getDatabase opens the database on the first data call.
        return true;
    }

    /**
     * Reads from the table the URI names, narrowing to one _id for row URIs, and returns a cursor
     * watching the provider's base URI for changes.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Cursors are registered on the base URI rather than on the queried URI, so a notification
        // for any table reaches every cursor this method has returned, whichever table it reads.
        Uri notificationUri = CONTENT_URI;
        Cursor cursor;
        int table = URI_MATCHER.match(uri);
        String id;
        SQLiteDatabase db = getDatabase(getContext());
        // Decoded the same way as in delete; unused when the URI is unknown.
        int tableIndex = table >> 12;

        switch (table) {
            // Whole-table query with no GROUP BY or HAVING; a null projection returns all columns
            // and a null sortOrder leaves the row order to SQLite.
            case BG_LOADER_DATA:
            case ANIMATIONMAP:
            case AREABUILDING:
            case AREAFLAG:
            case AREAMASTERYREWARD:
            case AREAPROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTERCLASSBUFF:
            case CHARACTERCLASS:
            case ITEM:
            case JOBREQ:
            case JOB:
            case LEVEL:
            case LOCKBOX:
            case LOOTGROUPLOCATION:
            case LOOTGROUP:
            case LOOT:
            case CRATE:
            case CRATEITEM:
            case NPCOUTFIT:
            case NPC:
            case OUTFITOPTION:
            case PROP:
            case BONUSCARRIER:
            case BONUSGROUP:
            case BONUSTYPE:
            case SCRATCHERREWARD:
            case GUILDBONUSTREE:
            case GUILDDONATEABLES:
            case ITEMCOST:
                cursor = db.query(TABLE_NAMES[tableIndex], projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case BG_LOADER_DATA_ROW:
            case ANIMATIONMAP_ROW:
            case AREABUILDING_ROW:
            case AREAFLAG_ROW:
            case AREAMASTERYREWARD_ROW:
            case AREAPROP_ROW:
            case AREA_ROW:
            case BOSS_ROW:
            case BUILDING_ROW:
            case CHARACTERCLASSBUFF_ROW:
            case CHARACTERCLASS_ROW:
            case ITEM_ROW:
            case JOBREQ_ROW:
            case JOB_ROW:
            case LEVEL_ROW:
            case LOCKBOX_ROW:
            case LOOTGROUPLOCATION_ROW:
            case LOOTGROUP_ROW:
            case LOOT_ROW:
            case CRATE_ROW:
            case CRATEITEM_ROW:
            case NPCOUTFIT_ROW:
            case NPC_ROW:
            case OUTFITOPTION_ROW:
            case PROP_ROW:
            case BONUSCARRIER_ROW:
            case BONUSGROUP_ROW:
            case BONUSTYPE_ROW:
            case SCRATCHERREWARD_ROW:
            case GUILDBONUSTREE_ROW:
            case GUILDDONATEABLES_ROW:
            case ITEMCOST_ROW:
                // As in delete, segment 1 of a name/# path is the numeric row id.
                id = uri.getPathSegments().get(1);
                // The row query narrows by _id through buildIdSelection and still applies the
                // caller's selection, arguments and sort order.
                cursor = db.query(TABLE_NAMES[tableIndex], projection,
                        buildIdSelection(id, selection), selectionArgs,
                        null, null, sortOrder);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Temporary provider instances skip the registration; otherwise each returned cursor is
        // tied to CONTENT_URI.
        if (cursor != null && !isTemporary()) {
            cursor.setNotificationUri(getContext().getContentResolver(), notificationUri);
        }
        // The caller owns the returned cursor and must close it.
        return cursor;
    }

    // Build a string for matching a specific database id.
    private String buildIdSelection(String id, String selection) {
        // 256 is only the builder's starting capacity; a longer selection grows it.
        StringBuilder builder = new StringBuilder(256);
        builder.append("_id");
        builder.append(" = ");
        // The id comes from a segment UriMatcher accepted for "#", so it holds digits only and is
        // written into the SQL text rather than as a ? argument, which keeps the caller's
        // selectionArgs lined up with the placeholders in their own selection.
        builder.append(id);
        // For id "7" and selection "level > 3" the result is "_id = 7 AND (level > 3)"; with a
        // null selection it is just "_id = 7".
        if (selection != null) {
            // The parentheses keep an OR in the caller's selection from escaping the id test: "a
            // OR b" becomes "_id = 7 AND (a OR b)" rather than "_id = 7 AND a OR b".
            builder.append(" AND (");
            builder.append(selection);
            builder.append(')');
        }

        return builder.toString();
    }

    /**
     * Updates rows in the named table with values, using the same table and row decoding and id
     * narrowing as delete, and returns SQLite's count of changed rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int table = URI_MATCHER.match(uri);
        String id;
        int returncode;

        SQLiteDatabase db = getDatabase(getContext());
        // Decoded as in delete; only read inside the matched cases.
        int tableIndex = table >> 12;

        switch (table) {
            // Whole-table update applies values to every row the selection matches, or to all rows
            // when selection is null.
            case BG_LOADER_DATA:
            case ANIMATIONMAP:
            case AREABUILDING:
            case AREAFLAG:
            case AREAMASTERYREWARD:
            case AREAPROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTERCLASSBUFF:
            case CHARACTERCLASS:
            case ITEM:
            case JOBREQ:
            case JOB:
            case LEVEL:
            case LOCKBOX:
            case LOOTGROUPLOCATION:
            case LOOTGROUP:
            case LOOT:
            case CRATE:
            case CRATEITEM:
            case NPCOUTFIT:
            case NPC:
            case OUTFITOPTION:
            case PROP:
            case BONUSCARRIER:
            case BONUSGROUP:
            case BONUSTYPE:
            case SCRATCHERREWARD:
            case GUILDBONUSTREE:
            case GUILDDONATEABLES:
            case ITEMCOST:
                returncode = db.update(TABLE_NAMES[tableIndex], values, selection, selectionArgs);
                break;

            case BG_LOADER_DATA_ROW:
            case ANIMATIONMAP_ROW:
            case AREABUILDING_ROW:
            case AREAFLAG_ROW:
            case AREAMASTERYREWARD_ROW:
            case AREAPROP_ROW:
            case AREA_ROW:
            case BOSS_ROW:
            case BUILDING_ROW:
            case CHARACTERCLASSBUFF_ROW:
            case CHARACTERCLASS_ROW:
            case ITEM_ROW:
            case JOBREQ_ROW:
            case JOB_ROW:
            case LEVEL_ROW:
            case LOCKBOX_ROW:
            case LOOTGROUPLOCATION_ROW:
            case LOOTGROUP_ROW:
            case LOOT_ROW:
            case CRATE_ROW:
            case CRATEITEM_ROW:
            case NPCOUTFIT_ROW:
            case NPC_ROW:
            case OUTFITOPTION_ROW:
            case PROP_ROW:
            case BONUSCARRIER_ROW:
            case BONUSGROUP_ROW:
            case BONUSTYPE_ROW:
            case SCRATCHERREWARD_ROW:
            case GUILDBONUSTREE_ROW:
            case GUILDDONATEABLES_ROW:
            case ITEMCOST_ROW:
                id = uri.getPathSegments().get(1);
                // Returns 0 when no row has that _id or the row fails the caller's selection; the
                // notification below is still sent.
                returncode = db.update(TABLE_NAMES[tableIndex], values,
                        buildIdSelection(id, selection), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Cursors from query are registered on CONTENT_URI, an ancestor of this URI, so they are
        // notified of this update whether it came through a table or a row URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return returncode;
    }

    // Match codes hold the index into TABLE_NAMES from bit 12 up; the low bit marks a single-row URI.
    private static final int BG_LOADER_DATA = 0;
    /**
     * Example: ITEMCOST_ROW is 126977 and 126977 >> 12 is 31, the index of "itemCost". A new table
     * takes the next TABLE_NAMES slot, the next multiple of 4096 (131072 for index 32) and that
     * value plus 1, and needs cases in every switch and two patterns in the static block.
     */
    private static final int BG_LOADER_DATA_ROW = 1;
    /**
     * 1 << 12, the first table after bgLoaderData; ANIMATIONMAP_ROW adds the row bit.
     */
    private static final int ANIMATIONMAP = 4096;
    private static final int ANIMATIONMAP_ROW = 4097;
    private static final int AREABUILDING = 8192;
    private static final int AREABUILDING_ROW = 8193;
    private static final int AREAFLAG = 12288;
    private static final int AREAFLAG_ROW = 12289;
    private static final int AREAMASTERYREWARD = 16384;
    private static final int AREAMASTERYREWARD_ROW = 16385;
    private static final int AREAPROP = 20480;
    private static final int AREAPROP_ROW = 20481;
    private static final int AREA = 24576;
    private static final int AREA_ROW = 24577;
    private static final int BOSS = 28672;
    private static final int BOSS_ROW = 28673;
    private static final int BUILDING = 32768;
    private static final int BUILDING_ROW = 32769;
    private static final int CHARACTERCLASSBUFF = 36864;
    private static final int CHARACTERCLASSBUFF_ROW = 36865;
    private static final int CHARACTERCLASS = 40960;
    private static final int CHARACTERCLASS_ROW = 40961;
    private static final int ITEM = 45056;
    private static final int ITEM_ROW = 45057;
    private static final int JOBREQ = 49152;
    private static final int JOBREQ_ROW = 49153;
    private static final int JOB = 53248;
    private static final int JOB_ROW = 53249;
    private static final int LEVEL = 57344;
    private static final int LEVEL_ROW = 57345;
    private static final int LOCKBOX = 61440;
    private static final int LOCKBOX_ROW = 61441;
    private static final int LOOTGROUPLOCATION = 65536;
    private static final int LOOTGROUPLOCATION_ROW = 65537;
    private static final int LOOTGROUP = 69632;
    private static final int LOOTGROUP_ROW = 69633;
    private static final int LOOT = 73728;
    private static final int LOOT_ROW = 73729;
    private static final int CRATE = 77824;
    private static final int CRATE_ROW = 77825;
    private static final int CRATEITEM = 81920;
    private static final int CRATEITEM_ROW = 81921;
    private static final int NPCOUTFIT = 86016;
    private static final int NPCOUTFIT_ROW = 86017;
    private static final int NPC = 90112;
    private static final int NPC_ROW = 90113;
    private static final int OUTFITOPTION = 94208;
    private static final int OUTFITOPTION_ROW = 94209;
    private static final int PROP = 98304;
    private static final int PROP_ROW = 98305;
    private static final int BONUSCARRIER = 102400;
    private static final int BONUSCARRIER_ROW = 102401;
    private static final int BONUSGROUP = 106496;
    private static final int BONUSGROUP_ROW = 106497;
    private static final int BONUSTYPE = 110592;
    private static final int BONUSTYPE_ROW = 110593;
    private static final int SCRATCHERREWARD = 114688;
    private static final int SCRATCHERREWARD_ROW = 114689;
    private static final int GUILDBONUSTREE = 118784;
    private static final int GUILDBONUSTREE_ROW = 118785;
    private static final int GUILDDONATEABLES = 122880;
    private static final int GUILDDONATEABLES_ROW = 122881;
    private static final int ITEMCOST = 126976;    
    private static final int ITEMCOST_ROW = 126977;

    static {
        // Each table gets two patterns: the bare name for the whole table and name/# for one row,
        // where # matches only a numeric segment. Code 0 is a valid match here because NO_MATCH is
        // -1. This block has to stay below the URI_MATCHER declaration, since Java forbids using a
        // static field in an initializer placed before its declaration.
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bgLoaderData", BG_LOADER_DATA);
        // A bgLoaderData row URI matches code 1, and 1 >> 12 is 0, so it reaches the same table as
        // the whole-table form.
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bgLoaderData/#", BG_LOADER_DATA_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "animationMap", ANIMATIONMAP);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "animationMap/#", ANIMATIONMAP_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaBuilding", AREABUILDING);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaBuilding/#", AREABUILDING_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaFlag", AREAFLAG);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaFlag/#", AREAFLAG_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaMasteryReward", AREAMASTERYREWARD);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaMasteryReward/#", AREAMASTERYREWARD_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaProp", AREAPROP);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "areaProp/#", AREAPROP_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "area", AREA);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "area/#", AREA_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "boss", BOSS);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "boss/#", BOSS_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "building", BUILDING);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "building/#", BUILDING_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "characterClassBuff", CHARACTERCLASSBUFF);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "characterClassBuff/#", CHARACTERCLASSBUFF_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "characterClass", CHARACTERCLASS);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "characterClass/#", CHARACTERCLASS_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "item", ITEM);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "item/#", ITEM_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "jobReq", JOBREQ);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "jobReq/#", JOBREQ_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "job", JOB);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "job/#", JOB_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "level", LEVEL);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "level/#", LEVEL_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "lockBox", LOCKBOX);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "lockBox/#", LOCKBOX_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "lootGroupLocation", LOOTGROUPLOCATION);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "lootGroupLocation/#", LOOTGROUPLOCATION_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "lootGroup", LOOTGROUP);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "lootGroup/#", LOOTGROUP_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "loot", LOOT);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "loot/#", LOOT_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "crate", CRATE);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "crate/#", CRATE_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "crateItem", CRATEITEM);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "crateItem/#", CRATEITEM_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "npcOutfit", NPCOUTFIT);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "npcOutfit/#", NPCOUTFIT_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "npc", NPC);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "npc/#", NPC_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "outfitOption", OUTFITOPTION);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "outfitOption/#", OUTFITOPTION_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "prop", PROP);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "prop/#", PROP_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bonusCarrier", BONUSCARRIER);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bonusCarrier/#", BONUSCARRIER_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bonusGroup", BONUSGROUP);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bonusGroup/#", BONUSGROUP_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bonusType", BONUSTYPE);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "bonusType/#", BONUSTYPE_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "scratcherReward", SCRATCHERREWARD);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "scratcherReward/#", SCRATCHERREWARD_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "guildBonusTree", GUILDBONUSTREE);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "guildBonusTree/#", GUILDBONUSTREE_ROW);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "guildDonateables", GUILDDONATEABLES);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "guildDonateables/#", GUILDDONATEABLES_ROW);
        // The path strings equal the TABLE_NAMES entries, but the methods choose the table from
        // the code's upper bits, never from the path text.
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "itemCost", ITEMCOST);
        URI_MATCHER.addURI("com.lorsarix.crimecity.provider.RPGPlusProvider", "itemCost/#", ITEMCOST_ROW);
    }
}
