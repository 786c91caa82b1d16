/*
 * An Android IntentService that prefetches game assets in the background, one start intent at a
 * time. Each intent names a job type: the level job walks the areas near a new level and the store
 * catalogue and downloads their images and animation zips, while the plist job fetches the
 * game-data plists. A battery receiver registered in onCreate keeps a volatile flag up to date.
 * onHandleIntent checks that flag first, and both download helpers check it before each fetch,
 * throwing BatteryThresholdException so the run is abandoned. Other failures go through one shared
 * handler that stops the service and logs the stack trace, and progress is recorded through
 * BgLoaderUtil.
 */
package com.lorsarix.crimecity.backgroundloader;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Process;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.AreaBuilding;
import com.lorsarix.crimecity.datamodelnew.AreaProp;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.datamodelnew.Loot;
import com.lorsarix.crimecity.datamodelnew.LootGroupLocation;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.services.data.BgLoaderUtil;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.framework.services.assets.AssetException;
import com.lorsarix.framework.services.data.DataDictionary;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * As an IntentService, queued intents are handled one after another on a single worker thread, so
 * the download methods below never run concurrently with each other.
 */
public class BackgroundLoaderService extends IntentService {
    static final String LOG_TAG = BackgroundLoaderService.class.getSimpleName();
    /**
     * Holds the CDN base URL, which is written into Config at the start of every job before any
     * download happens.
     */
    public final static String INTENT_EXTRA_CDN_URL = "com.lorsarix.crimecity.extras.cdnUrl";
    /**
     * Read only for plist jobs and passed on as the notifyPlist argument, where true skips the
     * version comparison.
     */
    public final static String INTENT_EXTRA_FORCE_DL_PLIST = "com.lorsarix.crimecity.extras.forceDlPlist";
    public final static String INTENT_EXTRA_NEW_PLIST = "com.lorsarix.crimecity.extras.newPlist";
    public final static String INTENT_EXTRA_NEW_LEVEL = "com.lorsarix.crimecity.extras.newLevel";
    public final static String INTENT_EXTRA_NEW_OUTFIT = "com.lorsarix.crimecity.extras.newOutfit";
    /**
     * Selects the branch in onHandleIntent; a missing extra defaults to -1, which matches no case,
     * so the intent does nothing.
     */
    public final static String INTENT_EXTRA_TYPE = "com.lorsarix.crimecity.extras.type";
    public final static int TYPE_LEVEL = 0;
    public final static int TYPE_OUTFIT = 1;
    public final static int TYPE_PLIST = 2;

    static final boolean ACTIVATE_ALL_LOGS = true;

    /**
     * One handler instance serves three roles: it is installed as the default handler in the
     * constructor, installed again before each job, and called directly for exceptions caught in
     * onHandleIntent.
     */
    private DefaultUncaughtExceptionHandler mUncaughtExceptionHandler =
            new DefaultUncaughtExceptionHandler();
    /**
     * A fraction of the battery scale, so 0.3f means below 30 percent charge.
     */
    private static final float BATTERY_THRESHOLD = 0.3f;
    /**
     * Volatile because the receiver writes it on the main thread while onHandleIntent and the
     * download helpers read it on the worker thread.
     */
    volatile boolean mIsBatteryTooLow;

    /**
     * The name passed to the superclass becomes the worker thread's name, and the default handler
     * set here is process-wide.
     */
    public BackgroundLoaderService() {
        super(LOG_TAG);
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    /**
     * The battery counts as too low only when unplugged (EXTRA_PLUGGED is 0) and the charge
     * fraction is under the threshold. For example, level 25 of scale 100 while unplugged gives
     * 0.25 < 0.3, so true; any nonzero plugged value gives false. The float cast avoids integer
     * division, which would turn 25/100 into 0, and a missing scale defaults to 100.
     */
    private boolean isBatteryTooLow(Intent batteryStatus) {
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return status == 0 && level / (float) scale < BATTERY_THRESHOLD;
    }

    /**
     * Re-evaluates the flag on every battery broadcast, so a job already running sees the change
     * at its next download.
     */
    private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsBatteryTooLow = isBatteryTooLow(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the latest battery intent
        // and the flag is correct before the first job runs.
        Intent batteryStatus = registerReceiver(mBatteryInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        mIsBatteryTooLow = isBatteryTooLow(batteryStatus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, then tells the game lifecycle that the service
        // is exiting.
        unregisterReceiver(mBatteryInfoReceiver);
        Game.lifecycle().onExit();
    }

    /**
     * The IntentService calls this method from the default worker thread
     * with the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Checked before any work so that a low battery at start ends the service without touching
        // the CDN config or the loaded-level state.
        if (mIsBatteryTooLow) {
            stopSelf();
            return;
        }
        // Installed again on the worker thread before each job so that uncaught errors during this
        // job reach the logging handler.
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);

        // getStringExtra returns null when the extra is absent, so a missing URL overwrites the
        // config value with null.
        Config.ASSET_NETWORK_CDN.setValue(intent.getStringExtra(INTENT_EXTRA_CDN_URL));
        // Background priority keeps the long download loop from competing with foreground threads
        // for CPU.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            switch (intent.getIntExtra(INTENT_EXTRA_TYPE, -1)) {
                case TYPE_LEVEL:
                    downloadAssetsForLevel(intent.getIntExtra(INTENT_EXTRA_NEW_LEVEL, -1));
                    break;
                case TYPE_PLIST:
                    downloadAssetsForPlist(intent.getStringExtra(INTENT_EXTRA_NEW_PLIST), intent.getBooleanExtra(INTENT_EXTRA_FORCE_DL_PLIST, false));
                    break;
            }

        } catch (BatteryThresholdException ex) {
            // A battery abort stops quietly without logging. Nothing has been recorded yet,
            // because the level and the plist are only saved after their downloads finish.
            stopSelf();
        } catch (Exception e) {
            // Any other failure is logged and stops the service through the same path as a truly
            // uncaught exception.
            mUncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    private class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Stops the service first, then prints the trace to stderr and captures it again into
            // a byte buffer so that it can be sent as one log message string.
            stopSelf();
            ex.printStackTrace();
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(bStream);
            ex.printStackTrace(printStream);

            Logger.log(new Logger.LogMessage("BgLoader - Uncaught Exception: " + bStream.toString(),
                            "ANDROID_CRIMECITY_ERROR"));
        }
    }

    /**
     * Downloads the assets that may be displayed around the given level: buildings, props,
     * animations and loot items of the nearby areas, plus the store items, buildings, props
     * and outfits. The loaded level is only updated when every download succeeded.
     *
     * @param newLevel
     */
    private void downloadAssetsForLevel(int newLevel) throws BatteryThresholdException {
        // A value of -1 means no level has been recorded yet, and the job always runs. Otherwise
        // it returns early when nothing is newer: with 10 loaded, newLevel 8 or 10 returns, while
        // 11 proceeds.
        int currentLevelLoaded = BgLoaderUtil.getCurrentLevelLoaded(this);
        //already loaded => nothing to do
        if (currentLevelLoaded != -1 && newLevel <= currentLevelLoaded) {
            return;
        }
        // Every check below calls the download first and only then reads this flag, so the
        // short-circuit never skips a download. One failure clears the flag for the rest of the
        // run, and nothing ever sets it back to true.
        boolean allContentDownloaded = true;

        String currentPlist = BgLoaderUtil.getPlistInUse(this);
        // When the game data for the plist in use is not loaded, the method does nothing and
        // records no progress.
        if (BackgroundGameDataDownloader.gameDataIsLoaded(this, currentPlist)) {
            DataDictionary data = Game.data();
            // Selects areas whose unlock level lies between newLevel - 2 and newLevel + 3 (for
            // newLevel 10, between 8 and 13), leaves out three areas by name, and sorts them by
            // unlock level.
            Criteria crt = new Criteria()
            .addGt(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL, newLevel - 2, true)
            .addLt(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL, newLevel + 3, true)
            .addNe(CrimeCityContent.DbArea.COLUMNS.NAME, "Hometown")
            .addNe(CrimeCityContent.DbArea.COLUMNS.NAME, "Canal Street")
            .addNe(CrimeCityContent.DbArea.COLUMNS.NAME, "East Side")
            .addSortOrder(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL, true);
            List<Area> areas = data
                    .getList(Area.class, crt, currentPlist);
            // For each area the order is: placed building images, placed prop images, the
            // animation zip, then item images from boss loot and job loot.
            for (Area area : areas) {
                int areaId = area.mId;
                //download building images
                data = Game.data();
                crt = new Criteria(CrimeCityContent.DbAreaBuilding.COLUMNS.AREA_ID, areaId);
                List<AreaBuilding> areaBuildings = data.getList(AreaBuilding.class, crt, currentPlist);
                for (AreaBuilding areaBuilding : areaBuildings) {
                    // Entries without a linked building are skipped and do not count as failures.
                    if (areaBuilding.mBuilding != null) {
                        // The path depends on the placement direction, so only the orientation
                        // actually used in the area is fetched here.
                        String buildingImagePath = AssetUtils.getBuildingImagePath(areaBuilding.mBuilding.mBaseCacheKey, areaBuilding.mIsoDirection);
                        if (!downloadAsset(buildingImagePath) || !allContentDownloaded) {
                            allContentDownloaded = false;
                        }
                    }
                }

                //download props images
                data = Game.data();
                crt = new Criteria(CrimeCityContent.DbAreaProp.COLUMNS.AREA_ID, areaId);
                List<AreaProp> areaProps = data.getList(AreaProp.class, crt, currentPlist);
                for (AreaProp areaProp : areaProps) {
                    if (areaProp.mProp != null) {
                        String propImagePath = AssetUtils.getPropImagePath(areaProp.mProp.mBaseCacheKey, areaProp.mIsoDirection);
                        if (!downloadAsset(propImagePath) || !allContentDownloaded) {
                            allContentDownloaded = false;
                        }
                    }
                }

                //download animations zip
                String animationPath = AssetUtils.getCompressedAnimationAssetPath(area.mName);
                // The zip helper reports failure only for an AssetException and, unlike
                // downloadAsset, has no cache check or pause.
                if (!downloadAnimationZip(animationPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }

                //download items images
                data = Game.data();
                crt = new Criteria(CrimeCityContent.DbJob.COLUMNS.AREA_ID, areaId);
                List<Job> jobsPerZone = data.getList(Job.class, crt, currentPlist);
                for (Job job : jobsPerZone) {
                    //Boss
                    if (job.mBoss != null) {
                        // Boss loot lists may be null or empty. Each entry is resolved to an Item
                        // by id, and ids with no matching item are skipped silently.
                        List<Boss.LootItem> items = job.mBoss.getLootItemList();
                        if (items != null && !items.isEmpty()) {
                            for (Boss.LootItem lootItem : items) {
                                Item item = Game.data().get(Item.class, lootItem.mItemId, currentPlist);
                                if (item != null) {
                                    String storeItemPath = AssetUtils.getStoreItemImagePath(item.mBaseCacheKey);
                                    if (!downloadAsset(storeItemPath) || !allContentDownloaded) {
                                        allContentDownloaded = false;
                                    }
                                }
                            }
                        }
                    }
                    //Loot from Jobs
                    List<LootGroupLocation> locations = Game.data().getList(LootGroupLocation.class,
                            new Criteria(CrimeCityContent.DbLootGroupLocation.COLUMNS.JOB_ID,
                                    job.mId), currentPlist);
                    if (!locations.isEmpty()) {
                        for (LootGroupLocation location : locations) {
                            // Job loot is reached through a chain: job to loot group locations,
                            // then to the loots of each group, then to each loot's item. Loots
                            // without an item are skipped.
                            List<Loot> loots = Game.data()
                                    .getList(Loot.class,
                                            new Criteria(
                                                    CrimeCityContent.DbLoot.COLUMNS.LOOT_GROUP_ID,
                                                    location.mLootGroupId), currentPlist);
                            if (!loots.isEmpty()) {
                                for (Loot loot : loots) {
                                    if (loot.mItem != null) {
                                        String storeItemPath = AssetUtils
                                                .getStoreItemImagePath(loot.mItem.mBaseCacheKey);
                                        if (!downloadAsset(storeItemPath) || !allContentDownloaded) {
                                            allContentDownloaded = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //Download all items available in the store (based on the newLevel)
            data = Game.data();
            // Store items unlocking below newLevel + 2 (12 for newLevel 10). There is no lower
            // bound, so items from earlier levels are checked again; cached ones are only checked
            // through the contains test and are not downloaded again.
            crt = new Criteria(CrimeCityContent.DbItem.COLUMNS.IS_IN_STORE, 1).addLt(
                    CrimeCityContent.DbItem.COLUMNS.UNLOCK_LEVEL, newLevel + 2, true);
            List<Item> items = data.getList(Item.class, crt, currentPlist);
            for (Item item : items) {
                String storeItemPath = AssetUtils.getStoreItemImagePath(item.mBaseCacheKey);
                if (!downloadAsset(storeItemPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }
            }

            //Download all buildings available in the store (based on the newLevel)
            data = Game.data();
            // Store buildings that are also flagged available, with the same unlock bound as
            // items.
            crt = new Criteria(CrimeCityContent.DbBuilding.COLUMNS.IS_IN_STORE, 1)
            .addEq(CrimeCityContent.DbBuilding.COLUMNS.IS_AVAILABLE, 1)
            .addLt(CrimeCityContent.DbItem.COLUMNS.UNLOCK_LEVEL, newLevel + 2, true);
            List<Building> buildings = data.getList(Building.class, crt, currentPlist);
            for (Building building : buildings) {
                // Five fetches per building: the store image plus the isometric image in each of
                // the four orientations, whatever orientation is placed in areas.
                String storeBuildingPath = AssetUtils.getStoreBuildingImagePath(building.mBaseCacheKey);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }
                //extra download of the isometric images in every direction
                storeBuildingPath = AssetUtils.getBuildingImagePath(building.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_SE);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }

                storeBuildingPath = AssetUtils.getBuildingImagePath(building.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_SW);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }

                storeBuildingPath = AssetUtils.getBuildingImagePath(building.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_NE);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }

                storeBuildingPath = AssetUtils.getBuildingImagePath(building.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_NW);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }
            }

            //Download all props available in the store (based on the newLevel)
            data = Game.data();
            // Store props use the same unlock bound and the same five-image pattern as buildings.
            crt = new Criteria(CrimeCityContent.DbProp.COLUMNS.IS_IN_STORE, 1).addLt(
                    CrimeCityContent.DbProp.COLUMNS.UNLOCK_LEVEL, newLevel + 2,
                    true);
            List<Prop> props = data.getList(Prop.class, crt, currentPlist);
            for (Prop prop : props) {
                String storeBuildingPath = AssetUtils.getStorePropImagePath(prop.mBaseCacheKey);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }
                //extra download of the isometric images in every direction
                storeBuildingPath = AssetUtils.getPropImagePath(prop.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_SE);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }

                storeBuildingPath = AssetUtils.getPropImagePath(prop.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_SW);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }

                storeBuildingPath = AssetUtils.getPropImagePath(prop.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_NE);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }

                storeBuildingPath = AssetUtils.getPropImagePath(prop.mBaseCacheKey, AssetUtils.IMAGE_ORIENTATION_NW);
                if (!downloadAsset(storeBuildingPath) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }
            }
            // Passes no criteria, so outfit options are not filtered by level here, and every
            // returned option's image is fetched on each level job.
            List<OutfitOption> outfitOptions = Game.data().getList(OutfitOption.class, null, currentPlist);

            for (OutfitOption outfitOption : outfitOptions) {
                String path = AssetUtils.getOutfitImagePath(outfitOption.getBaseCacheKey());
                if (!downloadAsset(path) || !allContentDownloaded) {
                    allContentDownloaded = false;
                }
            }

            //Update the LastLevelLoaded if all downloads succeeded only
            if (allContentDownloaded) {
                // When any download failed the stored level stays put, so a later intent for the
                // same level passes the early-return check and retries the whole pass.
                BgLoaderUtil.updateCurrentLevelLoaded(this, newLevel);
            }
        }
    }

    /**
     * Downloads the plists for the given plist version. When forced, the download is always
     * done; otherwise the loaded plist is only updated when it differs from the given one and
     * its game data is available.
     * @param newPlist
     * @param notifyPlist
     * @throws BatteryThresholdException
     */
    private void downloadAssetsForPlist(String newPlist, boolean notifyPlist) throws BatteryThresholdException {
        // Forced mode hands off to the three-argument downloadPlists and records nothing here; the
        // comparison and bookkeeping below apply only when not forced.
        if (notifyPlist) {
            BackgroundGameDataDownloader.downloadPlists(this, newPlist, notifyPlist);
        } else {

            // Reads the loaded-plist value, which is a different getter from the plist-in-use
            // value that the level job reads.
            String currentPlist = BgLoaderUtil.getCurrentPlistLoaded(this);

             // Runs when nothing is recorded yet or the versions differ: current "v1" and new "v2"
             // proceed, while equal strings do nothing.
             if (currentPlist == null || !currentPlist.equals(newPlist)){
                // When the data for the new plist is already present, only the record is updated;
                // otherwise the plists are downloaded and recorded only on success. The old value
                // is passed along in both cases.
                if (BackgroundGameDataDownloader.gameDataIsLoaded(this, newPlist)) {
                    BgLoaderUtil.updatePlistLoaded(this, newPlist, currentPlist);
                } else {

                    boolean successUpdate = BackgroundGameDataDownloader.downloadPlists(this, newPlist);
                    if (successUpdate) {
                        BgLoaderUtil.updatePlistLoaded(this, newPlist, currentPlist);
                    }
                }
            }
        }
    }

    /**
     * calls downloadAsset for one asset and returns the result
     * current implementation does two things:
     * a) throws the exception in case the battery is below threshold
     * b) checks if the asset is already available before calling download (to make downloadAssets faster)
     * @param asset
     * @return
     */
    boolean downloadAsset(String asset) throws BatteryThresholdException {
        // Checked before every asset, so a battery drop in the middle of a run aborts at the next
        // asset and not at the end.
        if (mIsBatteryTooLow) {
            throw new BatteryThresholdException();
        }

        // Pauses 250 ms before every asset, cached or not, so 200 assets take at least 50 seconds.
        // An interrupt is printed and swallowed, and the download goes ahead.
        try {
            // short pause between downloads
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        boolean result = false;
        // A cache hit counts as success without any network call; otherwise the result of
        // downloadAsset is returned as is.
        if (Game.assets().contains(asset)) {
            result = true;
        } else {
            //the asset is not available in any cache => try to call the downloadAsset method
            result = Game.assets().downloadAsset(asset);
        }

        return result;
    }

    /**
     * Used only for area animation zips. Exceptions other than AssetException propagate to the
     * generic catch in onHandleIntent and end the job.
     */
    private boolean downloadAnimationZip(String asset) throws BatteryThresholdException {
        if (mIsBatteryTooLow) {
            throw new BatteryThresholdException();
        }

        boolean result = true;
        try {
            Game.assets().downloadAndUnpackZip(asset);
        } catch (AssetException e) {
            result = false;
        }


        return result;
    }
}
