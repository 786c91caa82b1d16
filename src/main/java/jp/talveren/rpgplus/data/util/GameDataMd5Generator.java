/*
 * Computes one upper-case digest over the active game data. buildGameDataString reads each game
 * table in turn through RPGDataDictionary, in ID order, and flattens the rows into one text block
 * headed by the database version and ended by a salt section. It then hashes that block through
 * HashUtils.md5Joined. generateGameDataMd5 and checkGameDataMd5 start GameDataMd5GenerateTask or
 * GameDataMd5CheckTask off the calling thread, passing along a callback or an
 * OnGameDataMd5CheckedListener. The static gameDataMd5 field is the shared result that
 * getGameDataMd5 reads and clearGameDataMd5 resets.
 */
package jp.talveren.rpgplus.data.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.lorsarix.crimecity.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Area;
import jp.talveren.rpgplus.data.AreaMasteryReward;
import jp.talveren.rpgplus.data.BonusCarrier;
import jp.talveren.rpgplus.data.BonusGroup;
import jp.talveren.rpgplus.data.BonusType;
import jp.talveren.rpgplus.data.Boss;
import jp.talveren.rpgplus.data.Building;
import jp.talveren.rpgplus.data.CharacterClass;
import jp.talveren.rpgplus.data.CharacterClassBuff;
import jp.talveren.rpgplus.data.Crate;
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
import jp.talveren.rpgplus.data.Prop;
import jp.talveren.rpgplus.data.ScratcherReward;

import unnamed.DataQuery;
import unnamed.FileUtil;
import unnamed.GameDataMd5Callback;
import unnamed.HashUtils;

/**
 * This class generates a md5 string of the plist data and the game table data.
 *
 * To generate the md5: call GameDataMd5Generator.generateGameDataMd5(). It will compute the string on a background thread
 * due to the time consuming request query. The result is then returned by getGameDataMd5().
 */
public class GameDataMd5Generator {
    /**
     * Shared result slot. It is package-private, so other code in the same package can set it.
     * Null means no digest is currently held.
     */
    static String gameDataMd5 = null;

    /**
     * Never returns null. While the field is null, either before a digest is stored or after
     * clearGameDataMd5, callers get the sentinel text NO_MD5_GENERATED, so they must compare
     * against that text rather than test for null.
     */
    public static String getGameDataMd5() {
        return gameDataMd5 == null ? "NO_MD5_GENERATED" : gameDataMd5;
    }

    /**
     * Only resets the stored value and starts no new computation, so getGameDataMd5 returns the
     * sentinel until a value is stored again.
     */
    public static void clearGameDataMd5() {
        gameDataMd5 = null;
    }

    /**
     * Re-generate the md5 whenever this is called. So make sure that you don't keep calling this method.
     */
    @SuppressLint("NewApi")
    public static void generateGameDataMd5(Context context, GameDataMd5Callback callback) {
        // Each call builds a fresh task, because an AsyncTask instance can run only once. The
        // context and callback are handed straight to the task.
        AsyncTask<Void, Void, String> task = new GameDataMd5GenerateTask(context, callback);
        // Above Honeycomb, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run
        // alongside other AsyncTasks instead of waiting in the default serial queue. The
        // comparison is strictly greater, so API level 11 itself and older levels take the plain
        // execute() branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            task.execute();
        }
    }

    /**
     * Same dispatch as generateGameDataMd5, but it creates GameDataMd5CheckTask with a listener
     * that receives a boolean. NewApi is suppressed because executeOnExecutor is reached only
     * after the SDK check.
     */
    @SuppressLint("NewApi")
    public static void checkGameDataMd5(Context context, GameDataMd5Generator.OnGameDataMd5CheckedListener listener) {
        AsyncTask<Void, Void, String> task = new GameDataMd5CheckTask(context, listener);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            task.execute();
        }
    }

    /**
     * This turns the contents of the game data table into a single string and then takes the md5.
     *
     * All items/areas/buildings/etc should be sorted by ID.
     *
     */
    static String buildGameDataString(Context context) {
        // Start time for the duration logged just before returning.
        long buildStartTime = System.currentTimeMillis();
        Cursor c;
        // The preallocated capacity lets the builder take every table without repeated growth. The
        // capacity is logged later next to the final length.
        StringBuilder tmp = new StringBuilder(200000);

        // The game data (active database) version leads the string, so a version change alone changes the md5. A null
        // version adds nothing rather than the text "null".
        String version = RPGPlusApplication.getActiveDatabaseVersion();
        tmp.append( (version != null) ? version : "" );

        // Each section is a blank line and a ':name:' header, then one line per row with fields
        // joined by commas. Changing a header, the field order, a separator or the number
        // formatting changes the hashed text and therefore the digest.
        tmp.append("\n:area:\n");
        // Ordering by ID fixes the row order regardless of how rows are stored, so the same data
        // always yields the same string.
        c = RPGDataDictionary.getInstance().queryCursor(Area.class, new DataQuery().orderBy(Area.COLUMNS.ID, true));
        // moveToFirst must succeed before the do-while reads its first row. An empty result skips
        // the loop, leaving only the header for this section.
        if (c != null && c.moveToFirst()) {
            do {
                // getString returns null for a NULL column, and StringBuilder appends that as the
                // text null, so a missing value still occupies its field.
                tmp.append(c.getString(Area.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Area.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
                // constant placeholder column
                tmp.append("0,");

                tmp.append(c.getString(Area.COLUMNS.IS_COMING_SOON.getIndex())).append(",");
                tmp.append(c.getString(Area.COLUMNS.IS_AVAILABLE.getIndex()));
                tmp.append("\n");
            } while (c.moveToNext());
        }
        // Each cursor is closed before the variable is reused for the next table.
        c.close();

        tmp.append("\n:job:\n");
        // Job rows mix raw text columns with one scaled number, the loot drop chance.
        c = RPGDataDictionary.getInstance().queryCursor(Job.class, new DataQuery().orderBy(Job.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(Job.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.BOSS_ID.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.AREA_ID.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.TARGET_ID.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.ENERGY_REQUIRED.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.EXP_PAYOUT.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.LOOT_ITEM_ID.getIndex())).append(",");
                // Fractions are scaled to whole hundredths and truncated, so the text does not
                // depend on float formatting. The tiny addend guards against a float read just
                // below its intended value: 0.35f is about 0.3499999940, times 100 is 34.9999994,
                // and adding 0.000001 gives 35.0000004, which truncates to 35 rather than 34.
                tmp.append((int) (100.0 * c.getFloat(Job.COLUMNS.LOOT_DROP_CHANCE.getIndex()) + 0.000001)).append(",");
                tmp.append(c.getString(Job.COLUMNS.AREA_JOB_INDEX.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.TARGET_TYPE.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.JOB_GROUP.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.MONEY_PAYOUT_MIN.getIndex())).append(",");
                tmp.append(c.getString(Job.COLUMNS.MONEY_PAYOUT_MAX.getIndex())).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:job_requirement:\n");
        c = RPGDataDictionary.getInstance().queryCursor( JobReq.class, new DataQuery().orderBy(JobReq.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(JobReq.COLUMNS.ID.getIndex()) ).append(",");
                tmp.append( c.getString(JobReq.COLUMNS.AREA_ID.getIndex()) ).append(",");
                tmp.append( c.getString(JobReq.COLUMNS.JOB_ID.getIndex()) ).append(",");
                tmp.append( c.getString(JobReq.COLUMNS.ITEM_ID.getIndex()) ).append(",");
                tmp.append( c.getString(JobReq.COLUMNS.QUANTITY.getIndex()) ).append( "\n" );
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:building:\n");
        // Unlike most sections, this query is built with IS_PLAYER_BUILDING and true, so which
        // building rows reach the string depends on that condition.
        c = RPGDataDictionary.getInstance().queryCursor( Building.class, new DataQuery(Building.COLUMNS.IS_PLAYER_BUILDING, true).orderBy(Building.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(Building.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Building.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
                tmp.append(c.getString(Building.COLUMNS.MIN_CLAN_SIZE.getIndex())).append(",");
                tmp.append(c.getString(Building.COLUMNS.MONEY_COST.getIndex())).append(",");
                tmp.append(c.getString(Building.COLUMNS.RESPECT_COST.getIndex())).append(",");
                tmp.append(c.getString(Building.COLUMNS.GOLD_COST.getIndex())).append(",");
                tmp.append(c.getString(Building.COLUMNS.IS_IN_STORE.getIndex())).append(",");
                // two constant placeholder columns
                tmp.append("0,");
                tmp.append("0,");
                tmp.append(c.getString(Building.COLUMNS.MAX_OWNABLE.getIndex())).append(",");
                tmp.append(c.getString(Building.COLUMNS.MAX_UPGRADE_RANK.getIndex())).append(",");
                // Hours are kept to two decimals through the same times-100 truncation; for
                // example, 1.5 hours is written as 150.
                tmp.append((int) (100.0 * c.getFloat(Building.COLUMNS.BASE_HOURS_TO_UPGRADE.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (100.0 * c.getFloat(Building.COLUMNS.BASE_HOURS_TO_OUTPUT.getIndex()) + 0.000001)).append(",");
                // Output quantity and footprint sizes are truncated to whole numbers without
                // scaling, so 2.9 is written as 2 and only the integer part affects the digest.
                tmp.append((int) (c.getFloat(Building.COLUMNS.BASE_OUTPUT_QTY.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (c.getFloat(Building.COLUMNS.ISO_WIDTH.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (c.getFloat(Building.COLUMNS.ISO_LENGTH.getIndex()) + 0.000001)).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:prop:\n");
        // Prop rows follow the building layout minus the placeholder, upgrade and output fields.
        // The trailing numbers count field positions after the ID.
        c = RPGDataDictionary.getInstance().queryCursor( Prop.class, new DataQuery().orderBy(Prop.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(Prop.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Prop.COLUMNS.UNLOCK_LEVEL.getIndex())).append(","); // 1
                tmp.append(c.getString(Prop.COLUMNS.MIN_CLAN_SIZE.getIndex())).append(","); // 2
                tmp.append(c.getString(Prop.COLUMNS.MONEY_COST.getIndex())).append(","); // 3
                tmp.append(c.getString(Prop.COLUMNS.RESPECT_COST.getIndex())).append(","); // 4
                tmp.append(c.getString(Prop.COLUMNS.GOLD_COST.getIndex())).append(","); // 5
                tmp.append(c.getString(Prop.COLUMNS.IS_IN_STORE.getIndex())).append(","); // 6
                tmp.append((int) (c.getFloat(Prop.COLUMNS.ISO_WIDTH.getIndex()) + 0.000001)).append(","); // 7
                tmp.append((int) (c.getFloat(Prop.COLUMNS.ISO_LENGTH.getIndex()) + 0.000001)).append("\n"); // 8
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:item:\n");
        c = RPGDataDictionary.getInstance().queryCursor(Item.class, new DataQuery().orderBy(Item.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(Item.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.MIN_CLAN_SIZE.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.MONEY_COST.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.RESPECT_COST.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.GOLD_COST.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.IS_IN_STORE.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.TYPE.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.ATTACK.getIndex())).append(",");
                tmp.append(c.getString(Item.COLUMNS.DEFENSE.getIndex())).append(",");
                // Both percentages are written in hundredths; for example, 0.25 becomes 25.
                tmp.append( (int) (100.0*c.getFloat(Item.COLUMNS.CONSUME_PERCENT.getIndex()) + 0.000001) ).append(",");
                tmp.append( (int) (100.0*c.getFloat(Item.COLUMNS.DIMINISH_PERCENT.getIndex()) + 0.000001) ).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:mystery_group:\n");
        // The Crate table feeds the mystery_group section, so the header name differs from the
        // class name.
        c = RPGDataDictionary.getInstance().queryCursor(Crate.class, new DataQuery().orderBy(Crate.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(Crate.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Crate.COLUMNS.GOLD_COST.getIndex())).append(",");
                tmp.append(c.getString(Crate.COLUMNS.IS_IN_STORE.getIndex())).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:area_mastery_reward:\n");
        c = RPGDataDictionary.getInstance().queryCursor(AreaMasteryReward.class, new DataQuery().orderBy(AreaMasteryReward.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.AREA_ID.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.MASTERY_LEVEL.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.EXPERIENCE_REWARD.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.MONEY_REWARD.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.RESPECT_REWARD.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.GOLD_REWARD.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.SKILL_POINT_REWARD.getIndex())).append(",");
                // Only this column turns a NULL into the text (null), while every other NULL field
                // comes out as null. Unifying the two spellings would change the digest. The
                // column is read twice: once for the test and once for the value.
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.REWARD_TYPE.getIndex()) == null ? "(null)" : c.getString(AreaMasteryReward.COLUMNS.REWARD_TYPE.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.ITEM_REWARD_ID.getIndex())).append(",");
                tmp.append(c.getString(AreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY.getIndex())).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:boss:\n");
        c = RPGDataDictionary.getInstance().queryCursor(Boss.class, new DataQuery().orderBy(Boss.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(Boss.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Boss.COLUMNS.EXP_PAYOUT.getIndex())).append(",");
                tmp.append(c.getString(Boss.COLUMNS.NUM_CLICKS.getIndex())).append(",");
                // The loot list goes in as its stored raw text, without parsing.
                tmp.append(c.getString(Boss.COLUMNS.LOOT_ITEM_LIST_RAW.getIndex())).append(",");
                tmp.append(c.getString(Boss.COLUMNS.MONEY_PAYOUT_MIN.getIndex())).append(",");
                tmp.append(c.getString(Boss.COLUMNS.MONEY_PAYOUT_MAX.getIndex())).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:level:\n");
        c = RPGDataDictionary.getInstance().queryCursor(Level.class, new DataQuery().orderBy(Level.COLUMNS.ID, true));
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append(c.getString(Level.COLUMNS.ID.getIndex())).append(",");
                tmp.append(c.getString(Level.COLUMNS.LEVEL.getIndex())).append(",");
                tmp.append(c.getString(Level.COLUMNS.EXP_TOTAL.getIndex())).append(",");
                tmp.append(c.getString(Level.COLUMNS.EXP_INCREMENT.getIndex())).append(",");
                // The level averages and the respect drop bounds are truncated to whole numbers,
                // so their fractions never affect the digest.
                tmp.append((int) (c.getFloat(Level.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (c.getFloat(Level.COLUMNS.AVERAGE_JOB_ENERGY_COST.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (c.getFloat(Level.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (c.getFloat(Level.COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (c.getFloat(Level.COLUMNS.MIN_RESPECT_DROP_AMOUNT.getIndex()) + 0.000001)).append(",");
                tmp.append((int) (c.getFloat(Level.COLUMNS.MAX_RESPECT_DROP_AMOUNT.getIndex()) + 0.000001)).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:loot:\n");
        c = RPGDataDictionary.getInstance().queryCursor( Loot.class, new DataQuery().orderBy(Loot.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(Loot.COLUMNS.ID.getIndex()) ).append( "," );
                tmp.append( c.getString(Loot.COLUMNS.ITEM_ID.getIndex()) ).append( "," );
                tmp.append( c.getString(Loot.COLUMNS.LOOT_GROUP_ID.getIndex()) ).append( "," );
                tmp.append( c.getString(Loot.COLUMNS.LOOT_WEIGHT.getIndex()) ).append( "\n" );
            } while(c.moveToNext());
        }
        c.close();

        tmp.append("\n:loot_group:\n");
        c = RPGDataDictionary.getInstance().queryCursor( LootGroup.class, new DataQuery().orderBy(LootGroup.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(LootGroup.COLUMNS.ID.getIndex()) ).append( "," );
                // Here the drop chance is appended as cursor text, not scaled as the job drop
                // chance is, so its exact spelling follows how the cursor renders the stored
                // value.
                tmp.append( c.getString(LootGroup.COLUMNS.DROP_CHANCE.getIndex()) ).append( "\n" );
            } while(c.moveToNext());
        }
        c.close();

        tmp.append("\n:loot_group_location:\n");
        c = RPGDataDictionary.getInstance().queryCursor( LootGroupLocation.class, new DataQuery().orderBy(LootGroupLocation.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(LootGroupLocation.COLUMNS.ID.getIndex()) ).append( "," );
                tmp.append( c.getString(LootGroupLocation.COLUMNS.LOOT_GROUP_ID.getIndex()) ).append( "," );
                tmp.append( c.getString(LootGroupLocation.COLUMNS.JOB_ID.getIndex()) ).append( "," );
                tmp.append( c.getString(LootGroupLocation.COLUMNS.MIN_LEVEL.getIndex()) ).append( "," );
                tmp.append( c.getString(LootGroupLocation.COLUMNS.MAX_LEVEL.getIndex()) ).append( "\n" );
            } while(c.moveToNext());
        }
        c.close();

        // BEGIN: character class data insertion
        tmp.append( "\n:character_class:\n" );
        c = RPGDataDictionary.getInstance().queryCursor( CharacterClass.class, new DataQuery().orderBy(CharacterClass.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                // Only IDs are hashed for character classes, so changes to their other columns
                // leave the digest unchanged.
                tmp.append( c.getString(CharacterClass.COLUMNS.ID.getIndex()) ).append( "\n" );
            } while(c.moveToNext());
        }
        c.close();
        // END: character class data insertion

        // BEGIN: character class buff data insertion
        tmp.append("\n:character_class_buff:\n");
        c = RPGDataDictionary.getInstance().queryCursor( CharacterClassBuff.class, new DataQuery().orderBy(CharacterClassBuff.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(CharacterClassBuff.COLUMNS.ID.getIndex()) ).append( "," );
                tmp.append( c.getString(CharacterClassBuff.COLUMNS.CHARACTER_CLASS_ID.getIndex()) ).append( "," );
                tmp.append( c.getString(CharacterClassBuff.COLUMNS.BUFF_TYPE.getIndex()) ).append( "," );
                // Additive and multiplicative values use the hundredths scaling; 1.1f reads as
                // about 1.10000002, which becomes 110.
                tmp.append( (int) (100.0*c.getFloat(CharacterClassBuff.COLUMNS.ADDITIVE.getIndex()) + 0.000001)).append(","); // percent
                tmp.append( (int) (100.0*c.getFloat(CharacterClassBuff.COLUMNS.MULTIPLICATIVE.getIndex()) + 0.000001)).append("\n"); // percent
            } while (c.moveToNext());
        }
        c.close();
        // END: character class buff data insertion

        tmp.append("\n:lockbox_drop:\n");
        c = RPGDataDictionary.getInstance().queryCursor( LockBox.class, new DataQuery().orderBy(LockBox.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(LockBox.COLUMNS.ID.getIndex()) ).append(",");
                // The drop rate is scaled to hundredths before the remaining raw text fields are
                // appended.
                tmp.append( (int) (100.0 * c.getFloat(LockBox.COLUMNS.DROP_RATE.getIndex()) + 0.000001) ).append(","); // percent
                tmp.append( c.getString(LockBox.COLUMNS.MIN_ENERGY_REQUIRED.getIndex()) ).append(",");
                tmp.append( c.getString(LockBox.COLUMNS.EVENT_ID.getIndex()) ).append(",");
                tmp.append( c.getString(LockBox.COLUMNS.ITEM_ID.getIndex()) ).append("\n");
            } while(c.moveToNext());
        }
        c.close();

        // BEGIN: scratcher reward data
        tmp.append( "\n:scratcher_reward:\n" );
        c = RPGDataDictionary.getInstance().queryCursor( ScratcherReward.class, new DataQuery().orderBy(ScratcherReward.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(ScratcherReward.COLUMNS.ID.getIndex()) ).append( "," );
                tmp.append( c.getString(ScratcherReward.COLUMNS.LEVEL.getIndex()) ).append( "," );
                tmp.append( c.getString(ScratcherReward.COLUMNS.GOLD_COST.getIndex()) ).append( "," );
                tmp.append( c.getString(ScratcherReward.COLUMNS.IS_IN_STORE.getIndex()) ).append( "\n" );
            } while(c.moveToNext());
        }
        c.close();
        // END: scratcher reward data

        tmp.append("\n:bonus_carrier:\n");
        // The bonus_carrier, bonus_group and bonus_type queries are each built with their
        // IS_AVAILABLE column and true, so the rows that reach the digest depend on that
        // condition.
        c = RPGDataDictionary.getInstance().queryCursor( BonusCarrier.class, new DataQuery(BonusCarrier.COLUMNS.IS_AVAILABLE, true).orderBy(BonusCarrier.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(BonusCarrier.COLUMNS.ID.getIndex()) ).append(",");
                tmp.append( c.getString(BonusCarrier.COLUMNS.CARRIER_ID.getIndex()) ).append(",");
                tmp.append( c.getString(BonusCarrier.COLUMNS.BONUS_GROUP_ID.getIndex()) ).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:bonus_group:\n");
        c = RPGDataDictionary.getInstance().queryCursor( BonusGroup.class, new DataQuery(BonusGroup.COLUMNS.IS_AVAILABLE, true).orderBy(BonusGroup.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(BonusGroup.COLUMNS.ID.getIndex()) ).append(",");
                tmp.append( c.getString(BonusGroup.COLUMNS.BONUS_TYPE_ID.getIndex()) ).append(",");
                tmp.append( c.getString(BonusGroup.COLUMNS.AMOUNT.getIndex()) ).append(",");
                tmp.append( c.getString(BonusGroup.COLUMNS.IS_PERCENT.getIndex()) ).append(",");
                tmp.append( c.getString(BonusGroup.COLUMNS.IS_STACKABLE.getIndex()) ).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:bonus_type:\n");
        c = RPGDataDictionary.getInstance().queryCursor( BonusType.class, new DataQuery(BonusType.COLUMNS.IS_AVAILABLE, true).orderBy(BonusType.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                // Only the bonus type ID is hashed.
                tmp.append( c.getString(BonusType.COLUMNS.ID.getIndex()) ).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:guild_bonus_tree:\n");
        c = RPGDataDictionary.getInstance().queryCursor( GuildBonusTree.class, new DataQuery().orderBy(GuildBonusTree.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(GuildBonusTree.COLUMNS.ID.getIndex()) ).append(",");
                tmp.append( c.getString(GuildBonusTree.COLUMNS.PREREQ_COUNT.getIndex()) ).append(",");
                tmp.append( c.getString(GuildBonusTree.COLUMNS.ITEM_ID.getIndex()) ).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:guild_donateables:\n");
        c = RPGDataDictionary.getInstance().queryCursor( GuildDonateables.class, new DataQuery().orderBy(GuildDonateables.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(GuildDonateables.COLUMNS.ID.getIndex()) ).append(",");
                tmp.append( c.getString(GuildDonateables.COLUMNS.DONATE_TYPE_ID.getIndex()) ).append(",");
                // Here IS_AVAILABLE is written as a field instead of being passed to the query as
                // in the bonus sections.
                tmp.append( c.getString(GuildDonateables.COLUMNS.IS_AVAILABLE.getIndex()) ).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        tmp.append("\n:item_cost:\n");
        // Item costs are hashed in full, including NUMBER_OWNED.
        c = RPGDataDictionary.getInstance().queryCursor( ItemCost.class, new DataQuery().orderBy(ItemCost.COLUMNS.ID, true) );
        if (c != null && c.moveToFirst()) {
            do {
                tmp.append( c.getString(ItemCost.COLUMNS.ID.getIndex()) ).append(",");
                tmp.append( c.getString(ItemCost.COLUMNS.ITEM_ID.getIndex()) ).append(",");
                tmp.append( c.getString(ItemCost.COLUMNS.MONEY_COST.getIndex()) ).append(",");
                tmp.append( c.getString(ItemCost.COLUMNS.RESPECT_COST.getIndex()) ).append(",");
                tmp.append( c.getString(ItemCost.COLUMNS.GOLD_COST.getIndex()) ).append(",");
                tmp.append( c.getString(ItemCost.COLUMNS.IS_AVAILABLE.getIndex()) ).append(",");
                tmp.append( c.getString(ItemCost.COLUMNS.NUMBER_OWNED.getIndex()) ).append("\n");
            } while (c.moveToNext());
        }
        c.close();

        // The salt section comes last, after every table, so it is part of the hashed text.
        tmp.append( "\n:salt:\n" );
        tmp.append( "MD5_SALT_PLACEHOLDER\n" );

        // Whether the full text is written to md5_full.txt depends on the save_md5_string boolean
        // resource, read through the application context rather than the context argument.
        // getBytes uses the platform default charset.
        if (RPGPlusApplication.getAppContext().getResources().getBoolean(R.bool.save_md5_string)) {
            try {
                FileUtil.writeFile(context, "md5_full.txt", new ByteArrayInputStream(tmp.toString().getBytes()));
            }
            catch (IOException ex) {
                // Ignored: the dump file is optional.
            }
        }

        String s;
        // md5Joined takes an array, and here it holds the whole text as its only element.
        String[] arr = { tmp.toString() };

        // Logging capacity next to length shows whether the text outgrew the preallocated 200000
        // characters.
        Log.d( "md5", "Capacity: " + tmp.capacity() + " | Length : " + tmp.length() );
        // The digest is upper-cased, so any comparison with it has to use the same case.
        s = HashUtils.md5Joined(arr).toUpperCase();

        // version may be null here, and string concatenation logs it as null, even though the
        // hashed text used an empty string in its place.
        Log.d("md5", "Plist version : " + version + " | md5 : " + s);
        Log.d("md5", "md5 generation : " + (System.currentTimeMillis() - buildStartTime) + "ms");

        return s;
    }

    /**
     * Receiver handed to checkGameDataMd5, which passes it on to GameDataMd5CheckTask. It carries
     * a single boolean.
     */
    public interface OnGameDataMd5CheckedListener
    {
        void onMd5Checked(final boolean p0);
    }
}
