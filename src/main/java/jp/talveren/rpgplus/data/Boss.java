/*
 * Maps one boss row between a ContentReader, ContentValuesWriter output and a SQLite table keyed
 * by id plus version string. COLUMNS fixes the column order shared by projection, createTable, the
 * bulk insert string and bind indexes 1 to 11. Two text columns hold packed data that is parsed
 * only on demand: the verb list as words separated by comma and space, and the loot list as a JSON
 * array of [itemId, chance] pairs. Each parsed list is built on the first getter call and then
 * cached on the instance, so the raw strings are never parsed twice.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;

public class Boss extends CachedEntity {
	/**
	 * Tag for the error logged when the loot JSON cannot be parsed.
	 */
	private static final String logTag = Boss.class.getSimpleName();

	/**
	 * Order must match COLUMNS and the eleven placeholders in getBulkInsertString.
	 */
	public static final String[] projection = { Boss.COLUMNS.ID.getColumnName(), Boss.COLUMNS.NAME.getColumnName(), Boss.COLUMNS.NUM_CLICKS.getColumnName(), Boss.COLUMNS.EXP_PAYOUT.getColumnName(),
            Boss.COLUMNS.MONEY_PAYOUT_MIN.getColumnName(), Boss.COLUMNS.MONEY_PAYOUT_MAX.getColumnName(), Boss.COLUMNS.COMPLETION_TEXT.getColumnName(), Boss.COLUMNS.VERB_LIST_RAW.getColumnName(),
            Boss.COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName(), Boss.COLUMNS.USE_RANDOM_VERB.getColumnName(), Boss.COLUMNS.VERSION.getColumnName() };
	public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/boss");

	public final int id;
	public final String name;
	public final int numClicks;
	public final int expPayout;
	public final int moneyPayoutMin;
	public final int moneyPayoutMax;
	public final String completionText;
	/**
	 * Stored as is; getVerbList splits it into words.
	 */
	public final String verbListRaw;
	/**
	 * JSON text of [itemId, chance] pairs; getLootItemList parses it.
	 */
	public final String lootItemListRaw;
	public final boolean useRandomVerb;
	
	/**
	 * Both lists stay null until their getter first runs, then cache the parsed form.
	 */
	private List<String> verbList;
	private List<Boss.LootItem> lootItemList; 

	/**
	 * Only raw values are read here; a malformed loot string surfaces only when getLootItemList is
	 * called.
	 */
	public Boss(ContentReader cr) {
        super(cr);
        id = cr.getInt(Boss.COLUMNS.ID);
        name = cr.getString(Boss.COLUMNS.NAME);
        numClicks = cr.getInt(Boss.COLUMNS.NUM_CLICKS);
        expPayout = cr.getInt(Boss.COLUMNS.EXP_PAYOUT);
        moneyPayoutMin = cr.getInt(Boss.COLUMNS.MONEY_PAYOUT_MIN);
        moneyPayoutMax = cr.getInt(Boss.COLUMNS.MONEY_PAYOUT_MAX);
        completionText = cr.getString(Boss.COLUMNS.COMPLETION_TEXT);
        verbListRaw = cr.getString(Boss.COLUMNS.VERB_LIST_RAW);
        lootItemListRaw = cr.getString(Boss.COLUMNS.LOOT_ITEM_LIST_RAW);
        useRandomVerb = cr.getBoolean(Boss.COLUMNS.USE_RANDOM_VERB);
    }

    @Override
    public void writeTo(ContentValuesWriter cvw, String versionString) {
        cvw.put(Boss.COLUMNS.ID, id);
        cvw.put(Boss.COLUMNS.NAME, name);
        cvw.put(Boss.COLUMNS.NUM_CLICKS, numClicks);
        cvw.put(Boss.COLUMNS.EXP_PAYOUT, expPayout);
        cvw.put(Boss.COLUMNS.MONEY_PAYOUT_MIN, moneyPayoutMin);
        cvw.put(Boss.COLUMNS.MONEY_PAYOUT_MAX, moneyPayoutMax);
        cvw.put(Boss.COLUMNS.COMPLETION_TEXT, completionText);
        cvw.put(Boss.COLUMNS.VERB_LIST_RAW, verbListRaw);
        cvw.put(Boss.COLUMNS.LOOT_ITEM_LIST_RAW, lootItemListRaw);
        cvw.put(Boss.COLUMNS.USE_RANDOM_VERB, useRandomVerb);
        // Versionless writers get no version column, so this method fills both keyed rows and
        // version-free value sets.
        if (!(cvw instanceof VersionlessContentValues)) {
            cvw.put(Boss.COLUMNS.VERSION, versionString);
        }
    }

	public static ContentMetadata getMetadata() {
		return new ContentMetadata(contentUri, projection, Boss.COLUMNS.ID);
	}

	public static void createTable(SQLiteDatabase db) {
        // The composite key (id, version) allows one row per id per version string; SQLite rejects
        // a duplicate pair.
        String sql = "CREATE TABLE boss (" + 			Boss.COLUMNS.ID.getColumnName() +" integer, "+
                                                        Boss.COLUMNS.NAME.getColumnName() +" text, "+
                                                        Boss.COLUMNS.NUM_CLICKS.getColumnName() +" integer, "+
                                                        Boss.COLUMNS.EXP_PAYOUT.getColumnName() +" integer, "+
                                                        Boss.COLUMNS.MONEY_PAYOUT_MIN.getColumnName() +" integer, "+
                                                        Boss.COLUMNS.MONEY_PAYOUT_MAX.getColumnName() +" integer, "+
                                                        Boss.COLUMNS.COMPLETION_TEXT.getColumnName() +" text, "+
                                                        Boss.COLUMNS.VERB_LIST_RAW.getColumnName() +" text, "+
                                                        Boss.COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName() +" text, "+
                                                        Boss.COLUMNS.USE_RANDOM_VERB.getColumnName() +" integer, "+
                                                        Boss.COLUMNS.VERSION.getColumnName() +" text, "+
                                                        "PRIMARY KEY ("+Boss.COLUMNS.ID.getColumnName()+", "+Boss.COLUMNS.VERSION.getColumnName()+"));";
        db.execSQL(sql);
    }

    /**
     * Ignores both version numbers: every upgrade discards all stored bosses and recreates the
     * current schema.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS boss;");
        createTable(db);
    }

	public static String getBulkInsertString() {
	    // Placeholder order mirrors the column list, so bindValues can use fixed indexes 1 to 11.
	    return "INSERT INTO boss ( "+ Boss.COLUMNS.ID.getColumnName() +", "+ Boss.COLUMNS.NAME.getColumnName() +", "+ Boss.COLUMNS.NUM_CLICKS.getColumnName() +", "+
	            Boss.COLUMNS.EXP_PAYOUT.getColumnName() +", "+ Boss.COLUMNS.MONEY_PAYOUT_MIN.getColumnName() +", "+ Boss.COLUMNS.MONEY_PAYOUT_MAX.getColumnName() +", "+ 
	            Boss.COLUMNS.COMPLETION_TEXT.getColumnName() +", "+ Boss.COLUMNS.VERB_LIST_RAW.getColumnName() +", "+ Boss.COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName() +", "+ 
	            Boss.COLUMNS.USE_RANDOM_VERB.getColumnName() +", "+ Boss.COLUMNS.VERSION.getColumnName() +" )"+
	            		" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

    /**
     * Binds one row for the bulk insert statement. Text columns fall back to an empty string when
     * null; the numeric and flag columns are unboxed from getAsLong, so a missing value there
     * throws NullPointerException.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        statement.bindLong(1, values.getAsLong(Boss.COLUMNS.ID.getColumnName()));
        
        String temp = values.getAsString(Boss.COLUMNS.NAME.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(2, temp);
        
        // The four counters are bound with no null substitution, unlike the text columns around
        // them.
        statement.bindLong(3, values.getAsLong(Boss.COLUMNS.NUM_CLICKS.getColumnName()));
        statement.bindLong(4, values.getAsLong(Boss.COLUMNS.EXP_PAYOUT.getColumnName()));
        statement.bindLong(5, values.getAsLong(Boss.COLUMNS.MONEY_PAYOUT_MIN.getColumnName()));
        statement.bindLong(6, values.getAsLong(Boss.COLUMNS.MONEY_PAYOUT_MAX.getColumnName()));
        
        temp = values.getAsString(Boss.COLUMNS.COMPLETION_TEXT.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(7, temp);
        
        temp = values.getAsString(Boss.COLUMNS.VERB_LIST_RAW.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(8, temp);
        
        temp = values.getAsString(Boss.COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(9, temp);
        
        statement.bindLong(10, values.getAsLong(Boss.COLUMNS.USE_RANDOM_VERB.getColumnName()));
        
        temp = values.getAsString(Boss.COLUMNS.VERSION.getColumnName());
        if (temp == null) {
            temp = "";
        }
        statement.bindString(11, temp);
    }

    /**
     * Splits on the exact separator ", ": "hit, slash, bite" gives [hit, slash, bite], while words
     * joined by a bare comma stay as one entry. TextUtils.split returns an empty array for an
     * empty string, which gives an empty list. The mutable list is cached, so every later call
     * returns the same object.
     */
    public List<String> getVerbList() {
        if (verbList == null) {
            String[] split = TextUtils.split(verbListRaw, ", ");
            verbList = new ArrayList<String>(split.length);
            for (int i=0; i<split.length; i++) {
                verbList.add(split[i]);
            }
        }
        return verbList;
    }

    public List<Boss.LootItem> getLootItemList() {
        if (lootItemList == null) {
            lootItemList = new ArrayList<Boss.LootItem>();
            try {
                // Expected shape, for example [[12, 0.25], [7, 0.5]], which yields two items: id
                // 12 with chance 0.25 and id 7 with chance 0.5.
                JSONArray itemChanceList = new JSONArray(lootItemListRaw);
                for (int i=0; i < itemChanceList.length(); i++) {
                    JSONArray itemChance = itemChanceList.optJSONArray(i);
                    // Elements that are not arrays, or that do not hold exactly two values, are
                    // skipped without logging.
                    if (itemChance != null && itemChance.length() == 2) {
                        Boss.LootItem item = new Boss.LootItem(this);
                        item.itemId = itemChance.getInt(0);
                        // The chance is read as a double and narrowed to float.
                        item.chance = (float) itemChance.getDouble(1);

                        lootItemList.add(item);
                    }
                }
            } catch (JSONException e) {
                // Items added before the failing element are kept; because lootItemList is no
                // longer null, later calls return this partial list without parsing again.
                Log.e(logTag, "crash while loading loot item list", e);
            }
        }
        return lootItemList;
    }

    /**
     * Same layout as the other entity column enums; the verb and loot columns use file names
     * (verb_list, loot_list) that differ from their field-style column names.
     */
    public enum COLUMNS implements ColumnDefinition
    {
        ID
        ("id", "_id"),
        NAME
        ("name", "name"),
        NUM_CLICKS
        ("num_clicks", "numClicks"),
        EXP_PAYOUT
        ("exp_payout", "expPayout"),
        MONEY_PAYOUT_MIN
        ("money_payout_min", "moneyPayoutMin"),
        MONEY_PAYOUT_MAX
        ("money_payout_max", "moneyPayoutMax"),
        COMPLETION_TEXT
        ("completion_text", "completionText"),
        VERB_LIST_RAW
        ("verb_list", "verbListRaw"),
        LOOT_ITEM_LIST_RAW
        ("loot_list", "lootItemListRaw"),
        USE_RANDOM_VERB
        ("use_random_verb", "useRandomVerb"),
        VERSION
        ("", "version");

        private final String fileName;

        private final String columnName;

        private COLUMNS(final String fName, final String cName) {
            this.fileName = fName;
            this.columnName = cName;
        }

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

    /**
     * One loot table entry as parsed from the boss JSON: an item id, its chance, and a link back
     * to the boss it came from.
     */
    public static class LootItem
    {
        public int itemId;

        /**
         * Package-private back reference, set once at construction; itemId and chance are public
         * and filled in afterwards by getLootItemList.
         */
        final Boss boss;

        public LootItem(Boss boss) {
            this.boss = boss;
        }

        /**
         * Second element of the JSON pair; its range is not checked here.
         */
        public float chance;
    }
}
