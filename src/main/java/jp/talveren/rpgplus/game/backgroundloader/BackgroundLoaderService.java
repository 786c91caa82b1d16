/*
 * Downloads data in the background on an intent worker thread, handling two kinds of request: a
 * newer SQLite database version, or image assets around a player level. startDownload sends a
 * database request only when ServerClock.isNewerVersion accepts the version against the pending
 * one. Each intent is dropped when the battery is low, tracked by a battery receiver registered in
 * onCreate, or when 16 MB or less is free. A level request walks the database tables to build
 * asset paths and fetches each missing one through the asset store; it records the level only when
 * all of them succeed, and a low battery aborts it through DownloadException.
 */
package jp.talveren.rpgplus.game.backgroundloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.databasesdk.DatabaseIntentService;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaBuilding;
import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.data.databaserow.LootGroupLocation;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.databaserow.Prop;

import unnamed.BackgroundDatabaseDownloader;
import unnamed.ImagePaths;
import unnamed.ConfigKey;
import unnamed.DatabaseSelector;
import unnamed.DownloadException;
import unnamed.Game;
import unnamed.GameState;
import unnamed.Logger2;
import unnamed.ResourceException;
import unnamed.ServerClock;

public class BackgroundLoaderService extends DatabaseIntentService {

    public static final String INTENT_EXTRA_TYPE = "jp.talveren.rpgplus.extras.type";
    public static final String INTENT_EXTRA_NEW_LEVEL = "jp.talveren.rpgplus.extras.newLevel";
    /**
     * Holds the database version string for TYPE_SQLITE requests.
     */
    public static final String INTENT_EXTRA_NEW_SQLITE = "jp.talveren.rpgplus.extras.newPlist";
    public static final String INTENT_EXTRA_FORCE_DL_PLIST = "jp.talveren.rpgplus.extras.forceDlPlist";
    public static final String INTENT_EXTRA_CDN_URL = "jp.talveren.rpgplus.extras.cdnUrl";

    public static final int TYPE_LEVEL = 0;

    public static final int TYPE_SQLITE = 2;

    public static final String TAG = BackgroundLoaderService.class.getSimpleName();

    /**
     * Volatile because the battery receiver writes it on the main thread while onHandleIntent and
     * ensureAsset read it on the worker thread.
     */
    public volatile boolean batteryLow;
    /**
     * Static, so it is shared by every instance of the service in the process; it is set only
     * around a non-forced database download, never on the forced path.
     */
    private static boolean downloading = false;

    public BackgroundLoaderService() {
        super(TAG);
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            batteryLow = isBatteryLow(i);
        }
    };

    public static void startDownload(Context context, String databaseVersion) {
        // The request never sets the force extra, so onHandleIntent downloads only if this version
        // differs from the one already downloaded.
        if (ServerClock.isNewerVersion(databaseVersion, RPGPlusApplication.getPendingDatabaseVersion())) {

            Intent mIntent = new Intent(context, BackgroundLoaderService.class);
            mIntent.putExtra(BackgroundLoaderService.INTENT_EXTRA_TYPE, BackgroundLoaderService.TYPE_SQLITE);
            mIntent.putExtra(BackgroundLoaderService.INTENT_EXTRA_NEW_SQLITE, databaseVersion);
            mIntent.putExtra(BackgroundLoaderService.INTENT_EXTRA_CDN_URL, ConfigKey.ASSET_NETWORK_CDN.getString());

            context.startService(mIntent);
        }
    }

    public static long getFreeStorageMb() {
        final String state = Environment.getExternalStorageState();
        final boolean storageAvailable = state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);

        StatFs stat;
        if (storageAvailable) {
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } else {
            stat = new StatFs(Environment.getDataDirectory().getPath());
        }

        // The cast makes the product a long, because an int overflows, e.g. 1,000,000 blocks of
        // 4096 bytes is 4,096,000,000 bytes; dividing by 1,048,576 then gives 3906 MB.
        long freeSize = stat.getAvailableBlocks() * (long) stat.getBlockSize();

        return freeSize / (1024 * 1024);
    }

    // Unplugged and below 30% charge
    private static boolean isBatteryLow(Intent intent) {
        // Charge is level divided by scale as a float, e.g. level 25 of scale 100 gives 0.25,
        // which counts as low when unplugged; a missing level extra reads 0 and so always counts
        // as low while unplugged.
        return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0
                && (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) < 0.3F;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering for the sticky battery broadcast returns the latest battery intent at once,
        // so batteryLow has a value before any broadcast reaches the receiver.
        this.batteryLow = isBatteryLow(registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; leaving the receiver registered after the
        // service is destroyed would leak it.
        unregisterReceiver(this.batteryReceiver);

        ServerClock.getServices().onExit();
    }

    @Override
    protected final DatabaseAgent getDefaultAgent() {
        return RPGPlusApplication.getDatabaseAgent();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // The space check uses getAvailableSpaceMb, based on where the app is installed, not
        // getFreeStorageMb, and exactly 16 MB free already counts as too little.
        if (this.batteryLow || getAvailableSpaceMb() <= 16) {
            // User is in low battery state or out of space so don't do background loading
            stopSelf();
        } else {
            // The CDN URL carried by the intent replaces the configured value before any download
            // starts.
            ConfigKey.ASSET_NETWORK_CDN.setValue(intent.getStringExtra(BackgroundLoaderService.INTENT_EXTRA_CDN_URL));
            new StringBuilder("Download background assets from url: ").append(intent.getStringExtra(BackgroundLoaderService.INTENT_EXTRA_CDN_URL));

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // A missing type extra reads -1, which matches neither case, so the intent does
                // nothing.
                switch (intent.getIntExtra(BackgroundLoaderService.INTENT_EXTRA_TYPE, -1)) {

                    case BackgroundLoaderService.TYPE_LEVEL:

                        downloadAssetsForLevel(intent.getIntExtra(BackgroundLoaderService.INTENT_EXTRA_NEW_LEVEL, -1));

                        new StringBuilder("Done processing for level: ").append(intent.getIntExtra(BackgroundLoaderService.INTENT_EXTRA_NEW_LEVEL, -1));

                        break;

                    case BackgroundLoaderService.TYPE_SQLITE:
                        String databaseVersion = intent.getStringExtra(BackgroundLoaderService.INTENT_EXTRA_NEW_SQLITE);
                        boolean force = intent.getBooleanExtra(BackgroundLoaderService.INTENT_EXTRA_FORCE_DL_PLIST, false);
                        // A forced download neither sets the flag nor records the version; an
                        // unforced one runs only when the version differs from the recorded one,
                        // and records it, registers the database and sets Game.sNewData only when
                        // downloadAsset returns true.
                        if (BackgroundLoaderService.downloading == false) {
                            if (force) {
                                BackgroundDatabaseDownloader.downloadAsset(this, databaseVersion, false);
                            } else if (!databaseVersion.equals(RPGPlusApplication.getDownloadedDatabaseVersion())) {
                                BackgroundLoaderService.downloading = true;
                                try {
                                    if (BackgroundDatabaseDownloader.downloadAsset(this, databaseVersion, false)) {
                                        RPGPlusApplication.setDownloadedDatabaseVersion(databaseVersion);
                                        DatabaseSelector.addAvailableDatabase(databaseVersion);
                                        Game.sNewData = true;
                                    }
                                } finally {
                                    // Cleared in finally so that a failed or throwing download
                                    // does not block every later database request.
                                    BackgroundLoaderService.downloading = false;
                                }
                            }
                        }

                        new StringBuilder("Done processing for plist: ").append(intent.getStringExtra(BackgroundLoaderService.INTENT_EXTRA_NEW_SQLITE));

                        break;
                }

            } catch (DownloadException e) {
                // A DownloadException, raised when the battery turns low during downloads, stops
                // the service without logging; OutOfMemoryError is an Error rather than an
                // Exception, so it needs its own catch.
                stopSelf();
            } catch (Exception e) {
                logException(e);
                stopSelf();
            } catch (OutOfMemoryError oom) {
                logException(oom);
                stopSelf();
            }
        }
    }

    /**
     * Throttles by sleeping 250 ms before each asset, so a level pass over 200 assets spends at
     * least 50 seconds sleeping; an interrupt is printed and the check carries on. Returns true if
     * the store already holds the asset, otherwise the result of downloading it.
     */
    public final boolean ensureAsset(String asset) throws DownloadException {
        if (this.batteryLow)
            throw new DownloadException();
        // brief pause before each asset check
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return (ServerClock.getAssetStore().contains(asset) ? true : ServerClock.getAssetStore().downloadAsset(asset));
    }

    /**
     * A ResourceException becomes a false result, counted as one failed asset; any other exception
     * passes to the caller.
     */
    private boolean downloadZip(String zip) throws DownloadException {

        boolean success = false;

        if (this.batteryLow)
            throw new DownloadException();

        try {
            ServerClock.getAssetStore().downloadAndUnpackZip(zip);
            success = true;
        } catch (ResourceException e) {
        }
        return success;
    }

    /**
     * Runs only when no level is recorded (-1) or the new level is higher. It covers areas between
     * level - 2 and level + 3, e.g. level 10 passes 8 and 13 to getAreas, and store unlocks up to
     * 13. Every failed asset clears success, leaving the recorded level unchanged so a later
     * request retries the same range; a thrown exception leaves it unchanged too.
     */
    private void downloadAssetsForLevel(int level) throws DownloadException {
        int previousLevel = RPGPlusApplication.getDatabaseAssetLoadedLevel();

        if (previousLevel == -1 || level > previousLevel) {
            int lowerLevel = level - 2;
            int higherLevel = level + 3;

            DatabaseAdapter adapter = agent.adapter;

            boolean success = true;

            List<Area> nearbyAreas = RPGPlusApplication.getCustomDatabaseTable().getAreas(adapter, lowerLevel, higherLevel);
            for (Area a : nearbyAreas) {
                for (AreaBuilding ab : RPGPlusApplication.getCustomDatabaseTable().getAreaBuildings(adapter, a)) {
                    // Rows with id 0 are skipped, and a building lookup that returns null is
                    // skipped without counting as a failure.
                    if (ab.mId != 0) {
                        Building b = RPGPlusApplication.getCustomDatabaseTable().getBuilding(adapter, ab);
                        if (b != null && ensureAsset(ImagePaths.buildingImagePath(b.mBaseCacheKey, ab.mIsoDirection)) == false)
                            success = false;
                    }
                }

                for (AreaProp ap : RPGPlusApplication.getCustomDatabaseTable().getAreaProps(adapter, a)) {
                    if (ap.mId != 0) {
                        Prop p = RPGPlusApplication.getCustomDatabaseTable().getProp(adapter, ap);
                        if (p != null && ensureAsset(ImagePaths.propImagePath(p.mBaseCacheKey, ap.mIsoDirection)) == false)
                            success = false;
                    }
                }

                // Each area also needs its compressed animation archive, keyed by the area's name.
                if (downloadZip(ImagePaths.compressedAnimationPath(a.mName)) == false)
                    success = false;

                // Follows job, then loot group locations, then loots, then item, and fetches each
                // item's 2x store image.
                List<Job> jobs = RPGPlusApplication.getCustomDatabaseTable().getJobs(adapter, a);
                for (Job j : jobs) {
                    if (j.mId != 0) {
                        List<LootGroupLocation> locations = RPGPlusApplication.getCustomDatabaseTable().getLootGroupLocationsBySourceId(adapter, j.mId);
                        if (!locations.isEmpty()) {
                            for (LootGroupLocation l : locations) {
                                List<Loot> loots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupId(adapter, l.mLootGroupId);
                                if (!loots.isEmpty()) {
                                    for (Loot loot : loots) {
                                        Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, loot);
                                        if (item != null && item.mId != 0) {
                                            if (ensureAsset(ImagePaths.storeItemPath2x(item.mBaseCacheKey)) == false)
                                                success = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // Store unlocks are bounded only by higherLevel, so everything unlocked at or below it
            // is checked on every pass, not just items near the level.
            for (Item i : RPGPlusApplication.getCustomDatabaseTable().getUnlockedStoreItems(adapter, higherLevel)) {
                if (i.mId != 0) {
                    if (ensureAsset(ImagePaths.storeItemPath2x(i.mBaseCacheKey)) == false)
                        success = false;
                }
            }

            // Each store building needs five images: the store picture plus one for each of the
            // four orientations; props below follow the same pattern.
            for (Building b : RPGPlusApplication.getCustomDatabaseTable().getUnlockedStoreBuildings(adapter, higherLevel)) {
                if (b.mId != 0) {
                    if (ensureAsset(ImagePaths.storeBuildingPath(b.mBaseCacheKey)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.buildingImagePath(b.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.buildingImagePath(b.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SW)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.buildingImagePath(b.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_NE)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.buildingImagePath(b.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_NW)) == false)
                        success = false;
                }
            }

            for (Prop p : RPGPlusApplication.getCustomDatabaseTable().getUnlockedStoreProps(adapter, higherLevel)) {
                if (p.mId != 0) {
                    if (ensureAsset(ImagePaths.storePropPath(p.mBaseCacheKey)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.propImagePath(p.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.propImagePath(p.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SW)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.propImagePath(p.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_NE)) == false)
                        success = false;
                    if (ensureAsset(ImagePaths.propImagePath(p.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_NW)) == false)
                        success = false;
                }
            }

            for (OutfitOption outfitOption : RPGPlusApplication.getCustomDatabaseTable().getOutfitOptions(adapter)) {
                // Only outfit options offered in the store (mIsInStore == 1) are fetched, using
                // the display name GameState gives each option.
                if (outfitOption.mId != 0 && outfitOption.mIsInStore == 1) {
                    GameState.getInstance();
                    if (ensureAsset(ImagePaths.outfitOptionPath(GameState.getOutfitDisplayName(outfitOption))) == false)
                        success = false;
                }
            }

            if (success) {
                // Reached only when every asset in the pass succeeded.
                RPGPlusApplication.setDatabaseAssetLoadedLevel(level);
            }
        }
    }

    private static void logException(Throwable e) {
        e.printStackTrace();
        // The stack trace is printed to stderr and also captured as text, so the full trace goes
        // into the Logger2 error entry.
        ByteArrayOutputStream ostr = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(ostr);
        e.printStackTrace(ps);
        String error = ostr.toString();
        Logger2.error(TAG, "BgLoader - Uncaught Exception: " + error);

        e.getClass().getSimpleName();
    }

    /**
     * Unlike getFreeStorageMb, which chooses by whether external storage is mounted, this chooses
     * by where the app is installed; the block values are longs, so the multiplication does not
     * overflow.
     */
    public static long getAvailableSpaceMb() {
        File path;

        if (isInstalledOnSdCard()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
        }

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        long availableSpaceBytes = availableBlocks * blockSize;
        return availableSpaceBytes / (1024 * 1024);
    }

    private static boolean isInstalledOnSdCard() {
        boolean installOnSDCard = false;
        Context context = RPGPlusApplication.getAppContext();
        // FLAG_EXTERNAL_STORAGE is read only on API levels above ECLAIR_MR1; on older releases and
        // when the package lookup fails the result stays false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                int flags = 0;
                flags = pi.applicationInfo.flags;
                if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
                    installOnSDCard = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return installOnSDCard;
    }
}
