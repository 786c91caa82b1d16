/*
 * Loads the game's static data tables from JSON files into the app's content provider on a
 * background AsyncTask, tagging every row with a version name. loadPlistData picks the source from
 * a stored version name: an empty name or the bundled name reads the local asset root, and any
 * other name reads the network asset root for that name. Both source methods set the shared static
 * fields and then call loadPlistDataFromPath. The task walks 28 files in a fixed order, skips each
 * table that already holds rows of the version, inserts the rest in batches, and publishes one
 * progress step per table plus a final one. onPostExecute reads the same static fields, so one
 * load has to finish before the next begins: on success it marks the version in use, and on
 * failure it deletes the version's rows and may retry with bundled data.
 */
package com.lorsarix.crimecity.services.data;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.datamodelnew.AnimationMap;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.AreaBuilding;
import com.lorsarix.crimecity.datamodelnew.AreaFlag;
import com.lorsarix.crimecity.datamodelnew.AreaMasteryReward;
import com.lorsarix.crimecity.datamodelnew.AreaProp;
import com.lorsarix.crimecity.datamodelnew.BonusCarrier;
import com.lorsarix.crimecity.datamodelnew.BonusGroup;
import com.lorsarix.crimecity.datamodelnew.BonusType;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.CharacterClass;
import com.lorsarix.crimecity.datamodelnew.CharacterClassBuff;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.datamodelnew.CrateItem;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.datamodelnew.JobReq;
import com.lorsarix.crimecity.datamodelnew.Level;
import com.lorsarix.crimecity.datamodelnew.LockBox;
import com.lorsarix.crimecity.datamodelnew.Loot;
import com.lorsarix.crimecity.datamodelnew.LootGroup;
import com.lorsarix.crimecity.datamodelnew.LootGroupLocation;
import com.lorsarix.crimecity.datamodelnew.Npc;
import com.lorsarix.crimecity.datamodelnew.NpcOutfit;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.loader.FileCache;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.ProgressCallback;
import com.lorsarix.crimecity.util.WorkDoneWithResultCallback;
import com.lorsarix.framework.services.assets.AssetException;
import com.lorsarix.framework.services.assets.parser.JsonNodeParser;
import com.lorsarix.framework.services.data.provider.Criteria;
import com.lorsarix.framework.services.data.source.DatabaseDataOutputSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataSource;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * Holds only static state and methods. Every load writes the fields below before its task starts,
 * and onPostExecute reads them on the main thread after the background work, so they always
 * describe the most recently started load.
 */
public class GameDataLoader {
    /**
     * Marks a load of a network version. Only a failed load of this kind, started from login,
     * triggers the removal of its cached files and the fallback to bundled data.
     */
    private static final int PLIST_CURRENT = 1;

    /**
     * Marks a load of the bundled asset data. A failure of this kind is never retried: a failed
     * network load at login switches to this kind, and if this load fails too it only removes its
     * rows and reports false, which ends the chain.
     */
    private static final int PLIST_DEFAULT = 2;

    // version name of the plist data bundled with the app
    private static final String PLIST_VERSION = "20120806_0";

    /**
     * Reset to false at the start of each asset or network load, before the task is created.
     */
    public static boolean sWasCanceled;

    /**
     * Kind of the last load started, PLIST_CURRENT or PLIST_DEFAULT. onPostExecute combines it
     * with sIsCalledFromLogin to choose between fallback and plain failure.
     */
    private static int sPlistVersion = PLIST_CURRENT;

    /**
     * Version name of the last load started. It selects existing rows in each skip check, tags
     * every inserted row, selects the rows to delete on failure, names the cached files to remove
     * on fallback, and becomes the version in use on success. It stays null until the first load
     * chooses a source.
     */
    private static String sPlistVersionName = null;

    /**
     * Whether the last call came from login. It decides which stored name loadPlistData reads,
     * whether a failed network load falls back to bundled data, and whether a success is also
     * persisted as the plist in use.
     */
    private static boolean sIsCalledFromLogin;

    /**
     * Number of progress steps a full load publishes: one per table, 28 in all, plus one final
     * step, so the progress callback receives 1 through 29 in order. Adding or removing a table
     * block in the task means changing this count as well.
     */
    public final static int NB_STEPS = 29;

    private GameDataLoader() {
        // static access only
    }

    /**
     * Entry point. Chooses the data source from a stored version name and starts the background
     * load; the result arrives later through callback on the main thread, and steps arrive through
     * progressCallback. The only synchronous outcome is the non-login case with no plist in use,
     * which reports false at once and starts no task.
     */
    public static void loadPlistData(final Context context, final WorkDoneWithResultCallback callback,
            final ProgressCallback progressCallback, final boolean isCalledFromLogin) {
        // Stored before any early return, so the flag is updated even when no load starts.
        sIsCalledFromLogin = isCalledFromLogin;

        String playListToLoad;
        // Login reads the name of the plist last loaded; every other caller reads the plist
        // currently in use.
        if (sIsCalledFromLogin) {
            playListToLoad = BgLoaderUtil.getCurrentPlistLoaded(context);
        } else {
            playListToLoad = BgLoaderUtil.getPlistInUse(context);
            // Outside login a missing plist in use ends here with false; sPlistVersion and
            // sPlistVersionName keep the values of the previous load.
            if (playListToLoad == null) {
                callback.onWorkDone(false);
                return;
            }
        }

        // Example: a stored name that is empty, or equal to PLIST_VERSION, loads the bundled
        // assets tagged PLIST_VERSION; any other name loads the files stored for that name under
        // the network root and tags the rows with that name.
        if (playListToLoad == null || TextUtils.isEmpty(playListToLoad)
                || playListToLoad.equals(GameDataLoader.PLIST_VERSION)) {
            loadPlistDataFromAsset(context, callback, progressCallback);
        } else {
            loadPlistDataFromNetwork(context, playListToLoad, callback, progressCallback);
        }
    }

    /**
     * Sets the shared fields for a bundled load before the task starts, so the task and its result
     * handler see PLIST_DEFAULT and PLIST_VERSION. onPostExecute also calls it as the fallback
     * target, with the same callbacks, so progress restarts at 1 in that case.
     */
    private static void loadPlistDataFromAsset(final Context context, final WorkDoneWithResultCallback callback,
            final ProgressCallback progressCallback) {
        sWasCanceled = false;
        sPlistVersion = PLIST_DEFAULT;
        sPlistVersionName = PLIST_VERSION;

        // The root is used as a prefix: each file name is appended to it with no separator, so the
        // returned root has to end with one.
        final String jsonPath = AssetUtils.getJsonLocalAssetRoot();

        loadPlistDataFromPath(context, jsonPath, callback, progressCallback);
    }

    /**
     * Same steps as the asset load, but rows are tagged with the given name and the load is marked
     * PLIST_CURRENT, which makes a failure during login eligible for fallback.
     */
    private static void loadPlistDataFromNetwork(final Context context, final String playListToLoad,
            final WorkDoneWithResultCallback callback, final ProgressCallback progressCallback) {
        sWasCanceled = false;
        sPlistVersion = PLIST_CURRENT;
        sPlistVersionName = playListToLoad;

        // Root of the files stored for this version name; whether each file is present is only
        // checked file by file inside the task.
        final String jsonPath = AssetUtils.getJsonNetworkAssetRoot(playListToLoad);

        loadPlistDataFromPath(context, jsonPath, callback, progressCallback);
    }

    /**
     * Builds and starts the AsyncTask that does the work. The SuppressLint covers
     * executeOnExecutor, which the SDK check at the end guards. doInBackground runs on a worker
     * thread and returns true only after all 28 files were handled; onProgressUpdate and
     * onPostExecute run on the main thread, so both callbacks are called there.
     */
    @SuppressLint("NewApi")
    private static void loadPlistDataFromPath(final Context context, final String jsonRootPath,
            final WorkDoneWithResultCallback callback, final ProgressCallback progressCallback) {
        // One parser shared by every getAsset call of this task, created once per load rather than
        // once per file.
        final JsonNodeParser parser = new JsonNodeParser();

        final AsyncTask<Void, Integer, Boolean> plistTask = new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                // One cursor variable reused for each table's existence check. It is declared
                // outside the try so the finally block can close a cursor left open by an early
                // return or an exception.
                Cursor c = null;
                try {
                    // Counts published steps. Each table block adds one whether it inserted rows
                    // or skipped the file, so progress advances by the same amount per table even
                    // when most tables already exist.
                    int curProgress = 0;
                    // Pending insert operations for the current table. It is flushed to the
                    // provider whenever it grows past the batch limit and once more at the end of
                    // each file, and cleared after each flush so no operation is applied twice.
                    final ArrayList<ContentProviderOperation> actionList = new ArrayList<ContentProviderOperation>();
                    // Reused row buffer shared by all tables: clear() empties it and returns it,
                    // writeTo fills it with the row's columns plus the version name, and its
                    // ContentValues feed the insert.
                    final DatabaseDataOutputSource rowData = new DatabaseDataOutputSource();

                    // animation_map.json
                    c = Game.data().getCursor(AnimationMap.class, null, sPlistVersionName);
                    // Every table follows the same pattern. If any row tagged with this version
                    // already exists, the whole file is skipped. A failed load removes every row
                    // of its version, so no table is left partly written for the next load.
                    if (c == null || c.getCount() == 0) {
                        // Worked example of the batching below: with 120 rows the list reaches 51
                        // operations at row 51 and is applied, again at row 102, and the last 18
                        // are applied after the loop.
                        final String path = jsonRootPath + "animation_map.json";
                        if (!Game.assets().contains(path)) {
                            // A missing file aborts the whole load with false. Tables already
                            // written are removed in onPostExecute.
                            return false;
                        }

                        // getAsset parses the file with the shared parser; an AssetException from
                        // it skips the remaining tables and ends the task with false through the
                        // catch below.
                        final JsonNode node = Game.assets().getAsset(path, parser);
                        // Rows come from the top-level "array" field. Jackson's path() returns a
                        // missing node rather than null when the field is absent, and iterating it
                        // yields nothing, so such a file inserts zero rows and this table stays
                        // empty for the version.
                        for (final JsonNode row : node.path("array")) {
                            // Each JSON row is wrapped in a data source and turned into a model
                            // object, which then writes itself into the cleared buffer with the
                            // version name added.
                            final AnimationMap obj = new AnimationMap(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbAnimationMap.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            // Strictly greater than 50, so each full batch holds 51 operations;
                            // lowering the limit only changes how many provider calls are made,
                            // not which rows are inserted.
                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        // Applies what is left after the last full batch. It also runs when
                        // nothing is left, for example for a file with no rows or with a row count
                        // that is a multiple of 51.
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    // Closing here, before the variable is reassigned for the next table, keeps at
                    // most one cursor open at a time.
                    if (c != null) {
                        c.close();
                    }
                    // Step 1 of NB_STEPS.
                    publishProgress(++curProgress);

                    // area_building.json
                    c = Game.data().getCursor(AreaBuilding.class, null, sPlistVersionName);
                    // A null cursor counts as no rows, so the table is loaded rather than skipped.
                    if (c == null || c.getCount() == 0) {
                        final String path = jsonRootPath + "area_building.json";
                        if (!Game.assets().contains(path)) {
                            // Returning here leaves this table's cursor open; the finally block
                            // closes it. The animation_map rows written earlier in this run stay
                            // until onPostExecute deletes them by version.
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final AreaBuilding obj = new AreaBuilding(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbAreaBuilding.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 2 of 29.
                    publishProgress(++curProgress);

                    // area_flag.json
                    c = Game.data().getCursor(AreaFlag.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // Same flow as the tables before; on failure its rows go through the
                        // DbAreaFlag delete and, on fallback, its cached files under "area_flag"
                        // are removed.
                        final String path = jsonRootPath + "area_flag.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final AreaFlag obj = new AreaFlag(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbAreaFlag.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            // This table flushes past 5 operations instead of 50: for example 14
                            // rows are applied as 6, then 6, then the final 2 after the loop.
                            if (actionList.size() > 5) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 3 of 29.
                    publishProgress(++curProgress);

                    // area_mastery_reward.json
                    c = Game.data().getCursor(AreaMasteryReward.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbAreaMasteryReward delete; on
                        // fallback the cached "area_mastery_reward" files are removed.
                        final String path = jsonRootPath + "area_mastery_reward.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final AreaMasteryReward obj = new AreaMasteryReward(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbAreaMasteryReward.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 4 of 29.
                    publishProgress(++curProgress);

                    // area_prop.json
                    c = Game.data().getCursor(AreaProp.class, null, sPlistVersionName);
                    // If an earlier run already wrote area_prop rows for this version, the file is
                    // skipped here, yet the step below is still counted, so progress moves from 4
                    // to 5 either way.
                    if (c == null || c.getCount() == 0) {
                        final String path = jsonRootPath + "area_prop.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final AreaProp obj = new AreaProp(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbAreaProp.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 5 of 29.
                    publishProgress(++curProgress);

                    // area.json
                    c = Game.data().getCursor(Area.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // area.json comes after the area_* tables in this order; the order only
                        // sets the progress numbering and which tables are already written when a
                        // later file fails.
                        final String path = jsonRootPath + "area.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Area obj = new Area(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbArea.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 6 of 29.
                    publishProgress(++curProgress);

                    // boss.json
                    c = Game.data().getCursor(Boss.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        final String path = jsonRootPath + "boss.json";
                        if (!Game.assets().contains(path)) {
                            // Example: if boss.json is absent, up to six tables before it may
                            // already hold rows of this version; returning false hands them to
                            // onPostExecute, which deletes all 28 tables by version, including
                            // ones never reached.
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Boss obj = new Boss(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbBoss.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 7 of 29.
                    publishProgress(++curProgress);

                    // building.json
                    c = Game.data().getCursor(Building.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbBuilding delete; on fallback
                        // the cached "building" files are removed.
                        final String path = jsonRootPath + "building.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Building obj = new Building(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbBuilding.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 8 of 29.
                    publishProgress(++curProgress);

                    // character_class_buff.json
                    c = Game.data().getCursor(CharacterClassBuff.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // character_class_buff is loaded before character_class; both are removed
                        // by version through their own delete entries.
                        final String path = jsonRootPath + "character_class_buff.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final CharacterClassBuff obj = new CharacterClassBuff(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbCharacterClassBuff.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 9 of 29.
                    publishProgress(++curProgress);

                    // character_class.json
                    c = Game.data().getCursor(CharacterClass.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // Cached files for this table are removed under the name "character_class"
                        // on fallback.
                        final String path = jsonRootPath + "character_class.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final CharacterClass obj = new CharacterClass(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbCharacterClass.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 10 of 29.
                    publishProgress(++curProgress);

                    // item.json
                    c = Game.data().getCursor(Item.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbItem delete; on fallback the
                        // cached "item" files are removed.
                        final String path = jsonRootPath + "item.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Item obj = new Item(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbItem.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 11 of 29.
                    publishProgress(++curProgress);

                    // job_req.json
                    c = Game.data().getCursor(JobReq.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // job_req is loaded before job; each has its own delete entry and cache
                        // name.
                        final String path = jsonRootPath + "job_req.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final JobReq obj = new JobReq(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbJobReq.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 12 of 29.
                    publishProgress(++curProgress);

                    // job.json
                    c = Game.data().getCursor(Job.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbJob delete; on fallback the
                        // cached "job" files are removed.
                        final String path = jsonRootPath + "job.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Job obj = new Job(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbJob.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 13 of 29.
                    publishProgress(++curProgress);

                    // level.json
                    c = Game.data().getCursor(Level.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbLevel delete; on fallback the
                        // cached "level" files are removed.
                        final String path = jsonRootPath + "level.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Level obj = new Level(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbLevel.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 14 of 29.
                    publishProgress(++curProgress);

                    // lockbox_drop.json
                    c = Game.data().getCursor(LockBox.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // The file is lockbox_drop.json but its rows go to the LockBox table; the
                        // delete uses DbLockBox while the cache cleanup uses the file name
                        // "lockbox_drop".
                        final String path = jsonRootPath + "lockbox_drop.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final LockBox obj = new LockBox(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbLockBox.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 15 of 29.
                    publishProgress(++curProgress);

                    // loot_group_location.json
                    c = Game.data().getCursor(LootGroupLocation.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // loot_group_location, loot_group and loot are loaded in that order, each
                        // with its own delete and cache entries.
                        final String path = jsonRootPath + "loot_group_location.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final LootGroupLocation obj = new LootGroupLocation(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbLootGroupLocation.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 16 of 29.
                    publishProgress(++curProgress);

                    // loot_group.json
                    c = Game.data().getCursor(LootGroup.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbLootGroup delete; on fallback
                        // the cached "loot_group" files are removed.
                        final String path = jsonRootPath + "loot_group.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final LootGroup obj = new LootGroup(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbLootGroup.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 17 of 29.
                    publishProgress(++curProgress);

                    // loot.json
                    c = Game.data().getCursor(Loot.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbLoot delete; on fallback the
                        // cached "loot" files are removed.
                        final String path = jsonRootPath + "loot.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Loot obj = new Loot(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbLoot.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 18 of 29.
                    publishProgress(++curProgress);

                    // mystery_group.json
                    c = Game.data().getCursor(Crate.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // The file is mystery_group.json but its rows go to the Crate table; the
                        // delete uses DbCrate while the cache cleanup uses "mystery_group".
                        final String path = jsonRootPath + "mystery_group.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Crate obj = new Crate(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbCrate.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 19 of 29.
                    publishProgress(++curProgress);

                    // mystery_gift.json
                    c = Game.data().getCursor(CrateItem.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // The file is mystery_gift.json but its rows go to the CrateItem table;
                        // the delete uses DbCrateItem while the cache cleanup uses "mystery_gift".
                        final String path = jsonRootPath + "mystery_gift.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final CrateItem obj = new CrateItem(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbCrateItem.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 20 of 29.
                    publishProgress(++curProgress);

                    // npc_outfit.json
                    c = Game.data().getCursor(NpcOutfit.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // npc_outfit is loaded before npc; both are removed by version through
                        // their own delete entries.
                        final String path = jsonRootPath + "npc_outfit.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final NpcOutfit obj = new NpcOutfit(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbNpcOutfit.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 21 of 29.
                    publishProgress(++curProgress);

                    // npc.json
                    c = Game.data().getCursor(Npc.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbNpc delete; on fallback the
                        // cached "npc" files are removed.
                        final String path = jsonRootPath + "npc.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Npc obj = new Npc(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbNpc.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 22 of 29.
                    publishProgress(++curProgress);

                    // outfit_option.json
                    c = Game.data().getCursor(OutfitOption.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbOutfitOption delete; on
                        // fallback the cached "outfit_option" files are removed.
                        final String path = jsonRootPath + "outfit_option.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final OutfitOption obj = new OutfitOption(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbOutfitOption.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 23 of 29.
                    publishProgress(++curProgress);

                    // prop.json
                    c = Game.data().getCursor(Prop.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbProp delete; on fallback the
                        // cached "prop" files are removed.
                        final String path = jsonRootPath + "prop.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final Prop obj = new Prop(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation.newInsert(CrimeCityContent.DbProp.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 24 of 29.
                    publishProgress(++curProgress);

                    // bonus_carrier.json
                    c = Game.data().getCursor(BonusCarrier.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // The three bonus tables follow in the order carrier, group, type, each
                        // with its own delete entry and cache name.
                        final String path = jsonRootPath + "bonus_carrier.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final BonusCarrier obj = new BonusCarrier(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbBonusCarrier.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 25 of 29.
                    publishProgress(++curProgress);

                    // bonus_group.json
                    c = Game.data().getCursor(BonusGroup.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbBonusGroup delete; on
                        // fallback the cached "bonus_group" files are removed.
                        final String path = jsonRootPath + "bonus_group.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final BonusGroup obj = new BonusGroup(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbBonusGroup.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 26 of 29.
                    publishProgress(++curProgress);

                    // bonus_type.json
                    c = Game.data().getCursor(BonusType.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // On failure these rows are removed by the DbBonusType delete; on fallback
                        // the cached "bonus_type" files are removed.
                        final String path = jsonRootPath + "bonus_type.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final BonusType obj = new BonusType(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbBonusType.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 27 of 29.
                    publishProgress(++curProgress);

                    // scratcher_reward.json
                    c = Game.data().getCursor(ScratcherReward.class, null, sPlistVersionName);
                    if (c == null || c.getCount() == 0) {
                        // Last of the 28 files; a new table added after it needs a block here, a
                        // delete entry, two cache deletions and a higher NB_STEPS.
                        final String path = jsonRootPath + "scratcher_reward.json";
                        if (!Game.assets().contains(path)) {
                            return false;
                        }

                        final JsonNode node = Game.assets().getAsset(path, parser);
                        for (final JsonNode row : node.path("array")) {
                            final ScratcherReward obj = new ScratcherReward(new JsonNodeDataSource(row));
                            obj.writeTo(rowData.clear(), sPlistVersionName);
                            actionList.add(ContentProviderOperation
                                    .newInsert(CrimeCityContent.DbScratcherReward.CONTENT_URI)
                                    .withValues(rowData.getContentValues()).build());

                            if (actionList.size() > 50) {
                                context.getContentResolver().applyBatch(
                                        "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                        actionList);
                                actionList.clear();
                            }
                        }
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                        actionList.clear();
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Step 28 of 29, the last table.
                    publishProgress(++curProgress);

                    if (!actionList.isEmpty()) {
                        context.getContentResolver().applyBatch(
                                "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                actionList);
                    }
                    // Step 29, the final one, equal to NB_STEPS.
                    publishProgress(++curProgress);

                    // True means every file was found and all its batches were applied without one
                    // of the caught exceptions; onPostExecute then records the version.
                    return true;
                } catch (final AssetException e) {
                    // A read or parse failure of an asset file ends the load with false; the
                    // tables written so far are left to the failure handler.
                    return false;
                } catch (final RemoteException e) {
                    // applyBatch declares this exception; it ends the load with false like a
                    // missing file.
                    return false;
                } catch (final OperationApplicationException e) {
                    // Thrown by applyBatch when an operation in a batch cannot be applied. Batches
                    // applied before it are not undone here; the failure handler deletes them by
                    // version.
                    return false;
                } catch (SQLiteDatabaseCorruptException err) {
                    // A corrupt database reported during the queries or inserts also ends with
                    // false. Any other runtime exception is not caught here, so it leaves
                    // doInBackground without reaching onPostExecute.
                    return false;
                } finally {
                    // Closes the cursor of the table being processed when a return or exception
                    // left the try before its usual close; cursors already closed are skipped by
                    // the isClosed check.
                    if (c != null && !c.isClosed())
                        c.close();
                }
            }

            @Override
            protected void onProgressUpdate(final Integer... progressArray) {
                // Each publishProgress call sends one value, the step count, which is forwarded as
                // is; the receiver can compare it with NB_STEPS to show a fraction.
                progressCallback.onProgress(progressArray[0]);
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                // result is a boxed Boolean compared with false, which unboxes it; every return in
                // doInBackground is a literal true or false, so it is never null here.
                if (result == false) {
                    // Rows stored for the failed version are always removed. Only a network
                    // version loaded during login is also rolled back and falls back; every other
                    // failure then reports false.
                    final boolean fallBack = sIsCalledFromLogin && sPlistVersion == PLIST_CURRENT;
                    // Removing rows needs a version name to select them. With a name, the rows are
                    // deleted whether or not fallback applies; what happens afterwards depends on
                    // fallBack.
                    if (fallBack || sPlistVersionName != null) {
                        if (fallBack) {
                            // current couldn't be loaded, set plists in use to
                            // null
                            BgLoaderUtil.updatePlistLoaded(context, null, null);
                        }

                        // remove all rows stored for this version
                        final ArrayList<ContentProviderOperation> actionList = new ArrayList<ContentProviderOperation>();
                        // One delete per table, in the same order as the load, each limited to
                        // rows whose VERSION column equals the failed version, so rows of every
                        // other version, including the one in use, stay.
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbAnimationMap.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbAnimationMap.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbAreaBuilding.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbAreaBuilding.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbAreaFlag.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbAreaFlag.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbAreaMasteryReward.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbAreaMasteryReward.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbAreaProp.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbAreaProp.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbArea.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbArea.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbBoss.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbBoss.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbBuilding.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbBuilding.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbCharacterClassBuff.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbCharacterClassBuff.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbCharacterClass.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbCharacterClass.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbItem.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbItem.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbJobReq.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbJobReq.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbJob.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbJob.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbLevel.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbLevel.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        // Rows loaded from lockbox_drop.json live in this table.
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbLockBox.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbLockBox.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbLootGroupLocation.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbLootGroupLocation.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbLootGroup.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbLootGroup.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbLoot.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbLoot.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        // Rows loaded from mystery_group.json live in this table.
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbCrate.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbCrate.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        // Rows loaded from mystery_gift.json live in this table.
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbCrateItem.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbCrateItem.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbNpcOutfit.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbNpcOutfit.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbNpc.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbNpc.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbOutfitOption.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbOutfitOption.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbProp.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbProp.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbBonusCarrier.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbBonusCarrier.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbBonusGroup.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbBonusGroup.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbBonusType.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbBonusType.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());
                        // Last of the 28 deletes; this list has to name the same tables as the
                        // load blocks, or rows of a failed version stay in any table left out and
                        // would make a later load of that version skip it.
                        actionList.add(ContentProviderOperation
                                .newDelete(CrimeCityContent.DbScratcherReward.CONTENT_URI)
                                .withSelection(new Criteria(CrimeCityContent.DbScratcherReward.COLUMNS.VERSION,
                                        sPlistVersionName)
                                        .getWhereClause(), new String[] { sPlistVersionName })
                                .build());

                        // All deletes go in one batch after the list is complete. A failure of
                        // that batch is swallowed, so the callback or the fallback below still
                        // runs even if some rows were left behind.
                        try {
                            context.getContentResolver().applyBatch(
                                    "com.lorsarix.crimecity.provider.CrimeCityProvider",
                                    actionList);
                        } catch (RemoteException e) {
                            // ignored
                        } catch (OperationApplicationException e) {
                            // ignored
                        }

                        // Plain failure: every load other than a network load started from login
                        // ends here with false once its rows were removed.
                        if (!fallBack) {
                            callback.onWorkDone(false);
                            return;
                        }

                        // remove the cached plist and json files of this version
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "animation_map"));
                        // Each file name gets two deletions, its plist path and its json path for
                        // this version, so neither format of the failed version stays in the
                        // cache.
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "animation_map"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "area_building"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "area_building"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "area_flag"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "area_flag"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "area_mastery_reward"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "area_mastery_reward"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "area_prop"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "area_prop"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "area"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "area"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "boss"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "boss"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "building"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "building"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "character_class_buff"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "character_class_buff"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "character_class"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "character_class"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName,
                                        "item"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName,
                                        "item"));
                        // The cache names follow the JSON file names, not the table classes,
                        // matching the order of the load blocks.
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "job_req"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "job_req"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "job"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "job"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "level"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "level"));
                        // Cache name for the LockBox table's file.
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "lockbox_drop"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "lockbox_drop"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "loot_group_location"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "loot_group_location"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "loot_group"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "loot_group"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "loot"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "loot"));
                        // Cache names for the Crate and CrateItem files are "mystery_group" and
                        // "mystery_gift".
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "mystery_group"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "mystery_group"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "mystery_gift"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "mystery_gift"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "npc_outfit"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "npc_outfit"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "npc"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "npc"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "outfit_option"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "outfit_option"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "prop"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "prop"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "bonus_carrier"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "bonus_carrier"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "bonus_group"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "bonus_group"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "bonus_type"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "bonus_type"));
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getPlistNetworkAssetPath(sPlistVersionName, "scratcher_reward"));
                        // Last of the 56 cache deletions, two for each of the 28 names.
                        FileCache.deleteFileFromCache(
                                context,
                                AssetUtils.getJsonNetworkAssetPath(sPlistVersionName, "scratcher_reward"));

                        // Retries with bundled data using the same callbacks. The new load sets
                        // sPlistVersion to PLIST_DEFAULT, so if it fails too, fallBack is false
                        // and the chain ends with callback false; sIsCalledFromLogin stays true,
                        // so a successful retry is persisted as the plist in use.
                        loadPlistDataFromAsset(context, callback, progressCallback);
                    } else {
                        // Without a version name and without fallback there are no rows or files
                        // to remove, so the load only reports false.
                        callback.onWorkDone(false);
                    }
                } else {
                    // Only a login load records the version it loaded as the plist in use, both
                    // through BgLoaderUtil and in shared preferences.
                    if (sIsCalledFromLogin) {
                        BgLoaderUtil.updatePlistInUse(context, sPlistVersionName);
                        // commit() writes the preference synchronously on the main thread before
                        // the callback is called, so the stored name is already in place when the
                        // caller continues.
                        context
                                .getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                                        SharedPrefsConfig.getSharedPrefsMode())
                                .edit()
                                .putString("installDbPlistInUse", sPlistVersionName)
                                .commit();
                    }
                    // Every successful load, login or not, switches the data layer to this
                    // version, the same name the skip checks and inserts used.
                    Game.data().setVersionInUse(sPlistVersionName);
                    callback.onWorkDone(true);
                }
            }
        };

        // executeOnExecutor exists from HONEYCOMB (API 11) on; the strict comparison means API 12
        // and later run the task on the shared thread pool, while API 11 and earlier call
        // execute(). Either call has to come from the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            plistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            plistTask.execute();
        }
    }
}
