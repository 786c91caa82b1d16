/*
 * Holds a boss row read from a DataSource and writes it back column by column. Two raw text
 * columns are turned into lists only when first asked for. The verb list comes from splitting a
 * comma-and-space separated string, and the loot list from a JSON array of id and chance pairs.
 * Each parsed list is built on the first call to its getter and kept in a field for later calls.
 */
package com.lorsarix.crimecity.datamodelnew;

import android.text.TextUtils;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbBoss;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Boss extends Data {
    private static final String LOG_TAG = Boss.class.getSimpleName();
    public final int mId;
    public final String mName;
    public final int mNumClicks;
    public final int mExpPayout;
    public final int mMoneyPayoutMin;
    public final int mMoneyPayoutMax;
    public final String mCompletionText;
    /**
     * The raw strings are kept unparsed so that writeTo stores exactly the text that was read.
     */
    public final String mVerbListRaw;
    public final String mLootItemListRaw;
    public final boolean mUseRandomVerb;
    // transient
    private List<String> mVerbList;
    private List<LootItem> mLootItemList;

    public Boss(final DataSource ds) {
        super(ds);
        mId = ds.getInt(DbBoss.COLUMNS.ID);
        mName = ds.getString(DbBoss.COLUMNS.NAME);
        mNumClicks = ds.getInt(DbBoss.COLUMNS.NUM_CLICKS);
        mExpPayout = ds.getInt(DbBoss.COLUMNS.EXP_PAYOUT);
        mMoneyPayoutMin = ds.getInt(DbBoss.COLUMNS.MONEY_PAYOUT_MIN);
        mMoneyPayoutMax = ds.getInt(DbBoss.COLUMNS.MONEY_PAYOUT_MAX);
        mCompletionText = ds.getString(DbBoss.COLUMNS.COMPLETION_TEXT);
        mVerbListRaw = ds.getString(DbBoss.COLUMNS.VERB_LIST_RAW);
        mLootItemListRaw = ds.getString(DbBoss.COLUMNS.LOOT_ITEM_LIST_RAW);
        mUseRandomVerb = ds.getBoolean(DbBoss.COLUMNS.USE_RANDOM_VERB);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(DbBoss.COLUMNS.ID, mId);
        dos.put(DbBoss.COLUMNS.NAME, mName);
        dos.put(DbBoss.COLUMNS.NUM_CLICKS, mNumClicks);
        dos.put(DbBoss.COLUMNS.EXP_PAYOUT, mExpPayout);
        dos.put(DbBoss.COLUMNS.MONEY_PAYOUT_MIN, mMoneyPayoutMin);
        dos.put(DbBoss.COLUMNS.MONEY_PAYOUT_MAX, mMoneyPayoutMax);
        dos.put(DbBoss.COLUMNS.COMPLETION_TEXT, mCompletionText);
        dos.put(DbBoss.COLUMNS.VERB_LIST_RAW, mVerbListRaw);
        dos.put(DbBoss.COLUMNS.LOOT_ITEM_LIST_RAW, mLootItemListRaw);
        dos.put(DbBoss.COLUMNS.USE_RANDOM_VERB, mUseRandomVerb);

        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbBoss.COLUMNS.VERSION, version);
        }
    }

    public List<String> getVerbList() {
        if (mVerbList == null) {

            // TextUtils.split treats the separator as a regular expression and keeps empty
            // trailing pieces. For example, "punch, kick" gives [punch, kick], while "punch,kick"
            // without the space stays one entry. An empty raw string gives an empty list.
            String[] verbListArray = TextUtils.split(mVerbListRaw, ", ");
            int verbListArrayLength = verbListArray.length;
            mVerbList = new ArrayList<String>(verbListArrayLength);
            for (int i = 0; i < verbListArrayLength; i++) {
                mVerbList.add(verbListArray[i]);
            }

        }

        return mVerbList;
    }

    public List<LootItem> getLootItemList() {
        if (mLootItemList == null) {
            // The list is assigned before parsing starts, so a malformed string still leaves a
            // cached, possibly partial list, and parsing is not tried again.
            mLootItemList = new ArrayList<LootItem>();
            try {
                // each entry is [itemId, lootChance]
                JSONArray root = new JSONArray(mLootItemListRaw);

                for (int i = 0; i < root.length(); i++) {
                    JSONArray lootItem = root.optJSONArray(i);
                    // Entries that are not two-element arrays are skipped. For
                    // [[12,0.25],[7],[30,0.5]] the result is item 12 at 0.25 and item 30 at 0.5.
                    if (lootItem != null && lootItem.length() == 2) {
                        LootItem lootObj = new LootItem();
                        lootObj.mItemId = lootItem.getInt(0);
                        lootObj.mLootChance = (float) lootItem.getDouble(1);

                        mLootItemList.add(lootObj);
                    }
                }
            } catch (JSONException e) {
            }
        }

        return mLootItemList;
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to its Boss. Its
     * fields are filled only by getLootItemList.
     */
    public class LootItem {
        public int mItemId;
        public float mLootChance;
    }
}
