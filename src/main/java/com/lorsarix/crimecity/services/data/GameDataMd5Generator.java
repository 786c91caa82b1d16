/*
 * Builds one MD5 fingerprint of the game's static data tables, so callers can tell whether that
 * data has changed. computeGameDataMd5 starts with the background-loader plist name. It then walks
 * a fixed sequence of tables through Game.data() cursors ordered on ID, writing each row as
 * comma-separated values under a ":table:" header, and appends a salt section before hashing the
 * whole text. generateGameDataMd5 runs this on an AsyncTask and stores the digest in the static
 * sGameDataMd5 on the main thread before notifying its callback. checkGameDataMd5 recomputes and
 * compares against that stored value without replacing it, so a generation must have finished
 * before a check can report "unchanged".
 */
package com.lorsarix.crimecity.services.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;

import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.AreaMasteryReward;
import com.lorsarix.crimecity.datamodelnew.BonusCarrier;
import com.lorsarix.crimecity.datamodelnew.BonusGroup;
import com.lorsarix.crimecity.datamodelnew.BonusType;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.CharacterClass;
import com.lorsarix.crimecity.datamodelnew.CharacterClassBuff;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.datamodelnew.JobReq;
import com.lorsarix.crimecity.datamodelnew.Level;
import com.lorsarix.crimecity.datamodelnew.LockBox;
import com.lorsarix.crimecity.datamodelnew.Loot;
import com.lorsarix.crimecity.datamodelnew.LootGroup;
import com.lorsarix.crimecity.datamodelnew.LootGroupLocation;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.util.Md5Generator;
import com.lorsarix.crimecity.util.WorkDoneCallback;
import com.lorsarix.framework.services.data.provider.Criteria;

public class GameDataMd5Generator {
	/**
	 * Receives the outcome of checkGameDataMd5 on the main thread; changed is true when the
	 * freshly computed digest differs from the stored one or when either of them is null.
	 */
	public static interface OnGameDataMd5CheckedListener {
		public void onGameDataMd5Checked(boolean changed);
	}

	private static final String MD5_FILENAME = "md5_full.txt";
	private static final boolean SAVE_FULL_STRING = false;

	/**
	 * Digest stored by generateGameDataMd5, written only from onPostExecute on the main thread; it
	 * stays null until the first generation completes, and resetGameDataMd5 sets it back to null.
	 */
	private static String sGameDataMd5 = null;

	/**
	 * Gives callers a non-null string either way; checkGameDataMd5 reads the field itself, so the
	 * NO_MD5_GENERATED text never takes part in its comparison.
	 */
	public static String getGameDataMd5() {
		return sGameDataMd5 == null ? "NO_MD5_GENERATED" : sGameDataMd5;
	}

	/**
	 * After this, getGameDataMd5 returns its fallback text and every checkGameDataMd5 reports
	 * changed until generateGameDataMd5 completes again.
	 */
	public static void resetGameDataMd5() {
		sGameDataMd5 = null;
	}

	/**
	 * Computes the digest off the main thread, then stores it and calls callback.onWorkDone on the
	 * main thread; the callback is used without a null check, so it must be non-null. The NewApi
	 * suppression covers executeOnExecutor, which is only reached behind the version test below.
	 */
	@SuppressLint("NewApi")
	public static void generateGameDataMd5(final Context context, final WorkDoneCallback callback) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// This raises the priority of a thread that belongs to the AsyncTask pool, and the
				// previous priority is put back on that thread when this task ends.
				final int previousPriority = Thread.currentThread().getPriority();
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

				// The finally block restores the priority whether computeGameDataMd5 returns or
				// throws, so the pooled thread does not keep maximum priority into later tasks.
				try {
					return computeGameDataMd5(context);
				} finally {
					Thread.currentThread().setPriority(previousPriority);
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the main thread, so the shared field is written there
				// rather than from the worker; it is set before the callback fires so the callback
				// can already read the new digest through getGameDataMd5.
				sGameDataMd5 = result;

				callback.onWorkDone();
			}
		};

		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
		// AsyncTasks, since from Honeycomb onward plain execute() queues tasks on a serial
		// executor. The test is strictly greater, so Honeycomb itself takes the execute() path.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Recomputes the digest in the background and reports through the listener whether it matches
	 * the one stored by generateGameDataMd5. The stored value is left untouched, so repeated
	 * checks keep comparing against the same baseline. A null listener is allowed; the result is
	 * then discarded.
	 */
	@SuppressLint("NewApi")
	public static void checkGameDataMd5(final Context context, final OnGameDataMd5CheckedListener listener) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Unlike generateGameDataMd5, this task leaves its worker thread's priority as it
				// is.
				return computeGameDataMd5(context);
			}

			@Override
			protected void onPostExecute(String result) {
				// A missing value on either side counts as changed; for example, a check that
				// finishes before any generation has completed always reports true. Otherwise the
				// two upper-cased digests are compared as plain strings.
				boolean changed = result == null || sGameDataMd5 == null ? true : !result.equals(sGameDataMd5);

				if (listener != null) {
					listener.onGameDataMd5Checked(changed);
				}
			}
		};

		// Same executor choice as in generateGameDataMd5, so a check can run in parallel with
		// other AsyncTasks on newer releases.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Runs on a worker thread. Builds one text document from the plist name and twenty table
	 * sections followed by a salt section, then hashes it. The order of sections, the order and
	 * formatting of columns in each row and the row filters all feed the digest. Changing any of
	 * them changes the result for identical data, so previously stored digests stop matching.
	 */
	private static String computeGameDataMd5(final Context context) {
		System.currentTimeMillis();

		// The capacity is only a starting size in characters; the builder grows past it if the
		// tables produce more text.
		StringBuilder stringBuilder = new StringBuilder(200000);

		// BgLoader plist.
		String plistInUse = BgLoaderUtil.getPlistInUse(context);
		// A null plist name contributes nothing rather than the text null, so the digest can still
		// be computed without one.
		stringBuilder.append(plistInUse == null ? "" : plistInUse);

		// Areas.
		stringBuilder.append("\n:area:\n");
		// Each section follows the same pattern: a header line naming the table, then one line per
		// row with values joined by commas. Rows come in ID order, so the text does not depend on
		// the order rows are stored in. The blank line before each header keeps section boundaries
		// distinct, and an empty table leaves just its header.
		Cursor cursor = Game.data().getCursor(Area.class,
				new Criteria().addSortOrder(CrimeCityContent.DbArea.COLUMNS.ID, true));
		// moveToFirst returns false for an empty result, so the do-while body only runs when at
		// least one row exists.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// A NULL column makes getString return null, which StringBuilder appends as the
				// four characters null, so empty values still occupy their slot in the row.
				stringBuilder.append(cursor.getString(CrimeCityContent.DbArea.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
				stringBuilder.append("0,"); // fixed placeholder column
				stringBuilder.append(cursor.getString(CrimeCityContent.DbArea.COLUMNS.IS_COMING_SOON.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbArea.COLUMNS.IS_AVAILABLE.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Jobs.
		stringBuilder.append("\n:job:\n");
		cursor = Game.data().getCursor(Job.class,
				new Criteria().addSortOrder(CrimeCityContent.DbJob.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.BOSS_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.AREA_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.TARGET_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.ENERGY_REQUIRED.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.EXP_PAYOUT.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.LOOT_ITEM_ID.getIndex())).append(",");
				// Fractional chances are scaled to hundredths and truncated, giving a whole number
				// instead of float text. The small epsilon stops values held just under a round
				// number from truncating one step low: 0.29 as a float is about 0.2899999917,
				// times 100 is 28.99999917, plus 0.000001 is 29.0000002, which casts to 29 instead
				// of 28. Anything finer than a hundredth is dropped, so 0.155 gives 15.
				stringBuilder.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbJob.COLUMNS.LOOT_DROP_CHANCE.getIndex()) + 0.000001)).append(
						",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.AREA_JOB_INDEX.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.TARGET_TYPE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.JOB_GROUP.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.MONEY_PAYOUT_MIN.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJob.COLUMNS.MONEY_PAYOUT_MAX.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Job requirements.
		stringBuilder.append("\n:job_requirement:\n");
		cursor = Game.data().getCursor(JobReq.class,
				new Criteria().addSortOrder(CrimeCityContent.DbJobReq.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJobReq.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJobReq.COLUMNS.AREA_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJobReq.COLUMNS.JOB_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJobReq.COLUMNS.ITEM_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbJobReq.COLUMNS.QUANTITY.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Buildings.
		stringBuilder.append("\n:building:\n");
		// Only rows whose IS_PLAYER_BUILDING column equals true are read, so edits to other
		// buildings leave the digest unchanged.
		cursor = Game.data().getCursor(
				Building.class,
				new Criteria().addEq(CrimeCityContent.DbBuilding.COLUMNS.IS_PLAYER_BUILDING, true).addSortOrder(
						CrimeCityContent.DbBuilding.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.MIN_CLAN_SIZE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.MONEY_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.RESPECT_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.GOLD_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.IS_IN_STORE.getIndex())).append(",");
				stringBuilder.append("0,"); // fixed placeholder column
				stringBuilder.append("0,"); // fixed placeholder column
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.MAX_OWNABLE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBuilding.COLUMNS.MAX_UPGRADE_RANK.getIndex())).append(",");
				// Hours use the same hundredths scaling and epsilon as the job drop chance, so 1.5
				// hours is written as 150.
				stringBuilder
						.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE.getIndex()) + 0.000001))
						.append(",");
				stringBuilder
						.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT.getIndex()) + 0.000001))
						.append(",");
				// Quantity and footprint sizes are truncated to whole numbers without scaling; the
				// epsilon lifts a value like 2.9999998 to 3, while a real fraction such as 2.5
				// still becomes 2.
				stringBuilder.append((int) (cursor.getFloat(CrimeCityContent.DbBuilding.COLUMNS.BASE_OUTPUT_QTY.getIndex()) + 0.000001)).append(",");
				stringBuilder.append((int) (cursor.getFloat(CrimeCityContent.DbBuilding.COLUMNS.ISO_WIDTH.getIndex()) + 0.000001)).append(",");
				stringBuilder.append((int) (cursor.getFloat(CrimeCityContent.DbBuilding.COLUMNS.ISO_LENGTH.getIndex()) + 0.000001)).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Props.
		stringBuilder.append("\n:prop:\n");
		// Props carry the same cost and footprint columns as buildings but are read without any
		// filter.
		cursor = Game.data().getCursor(Prop.class,
				new Criteria().addSortOrder(CrimeCityContent.DbProp.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbProp.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbProp.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbProp.COLUMNS.MIN_CLAN_SIZE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbProp.COLUMNS.MONEY_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbProp.COLUMNS.RESPECT_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbProp.COLUMNS.GOLD_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbProp.COLUMNS.IS_IN_STORE.getIndex())).append(",");
				stringBuilder.append((int) (cursor.getFloat(CrimeCityContent.DbProp.COLUMNS.ISO_WIDTH.getIndex()) + 0.000001)).append(",");
				stringBuilder.append((int) (cursor.getFloat(CrimeCityContent.DbProp.COLUMNS.ISO_LENGTH.getIndex()) + 0.000001)).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Items.
		stringBuilder.append("\n:item:\n");
		cursor = Game.data().getCursor(Item.class,
				new Criteria().addSortOrder(CrimeCityContent.DbItem.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.UNLOCK_LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.MIN_CLAN_SIZE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.MONEY_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.RESPECT_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.GOLD_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.IS_IN_STORE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.TYPE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.ATTACK.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbItem.COLUMNS.DEFENSE.getIndex())).append(",");
				// Consume and diminish percents are held as fractions and written in hundredths,
				// so 0.25 becomes 25.
				stringBuilder.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbItem.COLUMNS.CONSUME_PERCENT.getIndex()) + 0.000001)).append(",");
				stringBuilder.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbItem.COLUMNS.DIMINISH_PERCENT.getIndex()) + 0.000001)).append(
						"\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Mystery groups.
		stringBuilder.append("\n:mystery_group:\n");
		// The header text is hashed together with the rows, so the section name written here for
		// the Crate rows cannot be renamed without changing every digest.
		cursor = Game.data().getCursor(Crate.class,
				new Criteria().addSortOrder(CrimeCityContent.DbCrate.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbCrate.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbCrate.COLUMNS.GOLD_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbCrate.COLUMNS.IS_IN_STORE.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Area mastery rewards.
		stringBuilder.append("\n:area_mastery_reward:\n");
		cursor = Game.data().getCursor(AreaMasteryReward.class,
				new Criteria().addSortOrder(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.AREA_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.MASTERY_LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.EXPERIENCE_REWARD.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.MONEY_REWARD.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.RESPECT_REWARD.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.GOLD_REWARD.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.SKILL_POINT_REWARD.getIndex())).append(",");
				// A null reward type is written as (null) in parentheses, whereas nulls in the
				// other columns appear as bare null; both spellings are part of the hashed text
				// and must stay as they are for digests to match.
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.REWARD_TYPE.getIndex()) == null ? "(null)" : cursor
						.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.REWARD_TYPE.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ITEM_REWARD_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Bosses.
		stringBuilder.append("\n:boss:\n");
		cursor = Game.data().getCursor(Boss.class,
				new Criteria().addSortOrder(CrimeCityContent.DbBoss.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBoss.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBoss.COLUMNS.EXP_PAYOUT.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBoss.COLUMNS.NUM_CLICKS.getIndex())).append(",");
				// The loot list is hashed as the raw text of a single column, so any change of
				// spacing or order inside that text changes the digest even when the same items
				// remain.
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBoss.COLUMNS.LOOT_ITEM_LIST_RAW.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBoss.COLUMNS.MONEY_PAYOUT_MIN.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBoss.COLUMNS.MONEY_PAYOUT_MAX.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Levels.
		stringBuilder.append("\n:level:\n");
		cursor = Game.data().getCursor(Level.class,
				new Criteria().addSortOrder(CrimeCityContent.DbLevel.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.EXP_TOTAL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.EXP_INCREMENT.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_JOB_ENERGY_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.MIN_RESPECT_DROP_AMOUNT.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLevel.COLUMNS.MAX_RESPECT_DROP_AMOUNT.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Loot.
		stringBuilder.append("\n:loot:\n");
		// Loot rows keep their weight as the column's own text, unscaled, unlike the float columns
		// in earlier sections.
		cursor = Game.data().getCursor(Loot.class,
				new Criteria().addSortOrder(CrimeCityContent.DbLoot.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLoot.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLoot.COLUMNS.ITEM_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLoot.COLUMNS.LOOT_GROUP_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLoot.COLUMNS.LOOT_WEIGHT.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Loot group.
		stringBuilder.append("\n:loot_group:\n");
		cursor = Game.data().getCursor(LootGroup.class,
				new Criteria().addSortOrder(CrimeCityContent.DbLootGroup.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLootGroup.COLUMNS.ID.getIndex())).append(",");
				// This drop chance is read with getString, so it enters the digest as stored text,
				// not scaled to hundredths like the job and lock box drop values.
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLootGroup.COLUMNS.DROP_CHANCE.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Loot group location.
		stringBuilder.append("\n:loot_group_location:\n");
		// Level bounds are hashed as text, so each loot group placement on a job counts as its own
		// row.
		cursor = Game.data().getCursor(LootGroupLocation.class,
				new Criteria().addSortOrder(CrimeCityContent.DbLootGroupLocation.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLootGroupLocation.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLootGroupLocation.COLUMNS.LOOT_GROUP_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLootGroupLocation.COLUMNS.JOB_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLootGroupLocation.COLUMNS.MIN_LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLootGroupLocation.COLUMNS.MAX_LEVEL.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Player Classes.
		stringBuilder.append("\n:character_class:\n");
		// Only the IDs of character classes are hashed, so edits to their other columns do not
		// affect the digest; their buffs are covered by the next section.
		cursor = Game.data().getCursor(CharacterClass.class,
				new Criteria().addSortOrder(CrimeCityContent.DbCharacterClass.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbCharacterClass.COLUMNS.ID.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Player Class bonuses.
		stringBuilder.append("\n:character_class_buff:\n");
		cursor = Game.data().getCursor(CharacterClassBuff.class,
				new Criteria().addSortOrder(CrimeCityContent.DbCharacterClassBuff.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbCharacterClassBuff.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbCharacterClassBuff.COLUMNS.CHARACTER_CLASS_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbCharacterClassBuff.COLUMNS.BUFF_TYPE.getIndex())).append(",");
				// Additive and multiplicative buff values are scaled to hundredths and truncated;
				// a multiplier of 1.1, held as about 1.10000002, becomes 110.
				stringBuilder.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbCharacterClassBuff.COLUMNS.ADDITIVE.getIndex()) + 0.000001))
						.append(",");
				stringBuilder
						.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbCharacterClassBuff.COLUMNS.MULTIPLICATIVE.getIndex()) + 0.000001))
						.append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Lock box.
		stringBuilder.append("\n:lockbox_drop:\n");
		cursor = Game.data().getCursor(LockBox.class,
				new Criteria().addSortOrder(CrimeCityContent.DbLockBox.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLockBox.COLUMNS.ID.getIndex())).append(",");
				// The drop rate uses the same hundredths scaling, so 0.05 is written as 5 while
				// the minimum energy stays as text.
				stringBuilder.append((int) (100.0 * cursor.getFloat(CrimeCityContent.DbLockBox.COLUMNS.DROP_RATE.getIndex()) + 0.000001)).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbLockBox.COLUMNS.MIN_ENERGY_REQUIRED.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Scratcher reward.
		stringBuilder.append("\n:scratcher_reward:\n");
		// Scratcher rewards are read without a filter; IS_IN_STORE is hashed as a column, so rows
		// out of the store still count.
		cursor = Game.data().getCursor(ScratcherReward.class,
				new Criteria().addSortOrder(CrimeCityContent.DbScratcherReward.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbScratcherReward.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbScratcherReward.COLUMNS.LEVEL.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbScratcherReward.COLUMNS.GOLD_COST.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbScratcherReward.COLUMNS.IS_IN_STORE.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Bonus carrier.
		stringBuilder.append("\n:bonus_carrier:\n");
		// Only bonus carriers whose IS_AVAILABLE column is true are included; the bonus group and
		// bonus type sections apply the same filter, so switching a row's availability changes the
		// digest.
		cursor = Game.data().getCursor(
				BonusCarrier.class,
				new Criteria().addEq(CrimeCityContent.DbBonusCarrier.COLUMNS.IS_AVAILABLE, true).addSortOrder(
						CrimeCityContent.DbBonusCarrier.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusCarrier.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusCarrier.COLUMNS.CARRIER_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusCarrier.COLUMNS.BONUS_GROUP_ID.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Bonus group.
		stringBuilder.append("\n:bonus_group:\n");
		cursor = Game.data().getCursor(BonusGroup.class,
				new Criteria().addEq(CrimeCityContent.DbBonusGroup.COLUMNS.IS_AVAILABLE, true).addSortOrder(CrimeCityContent.DbBonusGroup.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusGroup.COLUMNS.ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusGroup.COLUMNS.BONUS_TYPE_ID.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusGroup.COLUMNS.AMOUNT.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusGroup.COLUMNS.IS_PERCENT.getIndex())).append(",");
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusGroup.COLUMNS.IS_STACKABLE.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Bonus type.
		stringBuilder.append("\n:bonus_type:\n");
		// Only the IDs of available bonus types are hashed.
		cursor = Game.data().getCursor(BonusType.class,
				new Criteria().addEq(CrimeCityContent.DbBonusType.COLUMNS.IS_AVAILABLE, true).addSortOrder(CrimeCityContent.DbBonusType.COLUMNS.ID, true));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				stringBuilder.append(cursor.getString(CrimeCityContent.DbBonusType.COLUMNS.ID.getIndex())).append("\n");
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Salt.
		stringBuilder.append("\n:salt:\n");
		// A fixed salt section ends the text, so the digest differs from an MD5 of the table text
		// alone.
		stringBuilder.append("GAME_DATA_SALT_PLACEHOLDER\n");

		// The whole document goes to the shared MD5 helper as a single-element array.
		String[] source = new String[1];
		source[0] = stringBuilder.toString();

		String md5 = Md5Generator.generateMd5HashForArray(source);

		// Leave it upper-case.
		md5 = md5.toUpperCase();

		// This upper-cased value is what generateGameDataMd5 stores and checkGameDataMd5 compares,
		// so both sides of the comparison use the same case.
		return md5;
	}
}
