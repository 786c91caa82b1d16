package com.lorsarix.crimecity.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.communication.CommandQueue;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodelnew.BonusCarrier;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.loader.FileCache;
import com.lorsarix.crimecity.services.data.CCDataDictionary;
import com.lorsarix.crimecity.services.data.GameDataMd5Generator;
import com.lorsarix.crimecity.util.NotificationHelper;
import com.lorsarix.crimecity.util.UserKeyGenerator;
import com.lorsarix.framework.ExecutionCtxt;
import com.lorsarix.framework.services.assets.AssetStore;
import com.lorsarix.framework.services.assets.impl.AssetStoreImpl;
import com.lorsarix.framework.services.data.DataDictionary;
import com.lorsarix.framework.services.device.DeviceManager;
import com.lorsarix.framework.services.device.SoundKey;
import com.lorsarix.framework.services.device.SoundManager;
import com.lorsarix.framework.services.lifecycle.GameLifecycleStub;
import com.lorsarix.framework.services.lifecycle.LifecycleManager;
import com.lorsarix.framework.services.preferences.GamePreferences;
import com.lorsarix.framework.services.time.Scheduler;
import com.lorsarix.framework.services.time.TimeChangeListener;
import com.lorsarix.framework.services.time.TimeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * This class is a memory of the game.
 * 
 */
public class Game
{
    /**
     * Seeded from the wall clock at class load, so every process gets a different sequence; all
     * callers share this one instance through random().
     */
    private static final Random sRandom = new Random(System.currentTimeMillis());
    /**
     * Created at class load rather than in initialize(), so time() works and keeps its listeners
     * even before the game state exists.
     */
    private static final TimeManager timeManager = new TimeManager();

    private static volatile State state;
    private static volatile LifecycleManager lifecycle;
    private static volatile ExecutionCtxt.UI uiCtxt;
    private static volatile Context sContext;
    private static volatile String sUDID;

    // Use by all GL Bitmap
    public static BitmapFactory.Options sGlDefaultOptions = new BitmapFactory.Options();

    // Use by all UI bitmap
    public static BitmapFactory.Options sUiDefaultOptions;

    // Use by all bitmap load from apk file
    public static BitmapFactory.Options sApkDefaultOptions;

    /**
     * This block runs when Game is first touched, so CrimeCityApplication must already have a
     * context by then or the density lookups below fail.
     */
    static
    {
        sGlDefaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sGlDefaultOptions.inDither = true;
        sGlDefaultOptions.inScaled = false;
        sGlDefaultOptions.inPurgeable = true;
        // Source and target density are both the device density, and inScaled is false, so GL
        // bitmaps decode at their pixel size with no rescaling.
        sGlDefaultOptions.inDensity = CrimeCityApplication.getContext().getResources().getDisplayMetrics().densityDpi;
        sGlDefaultOptions.inTargetDensity = CrimeCityApplication.getContext().getResources().getDisplayMetrics().densityDpi;

        sUiDefaultOptions = new BitmapFactory.Options();
        sUiDefaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // UI bitmaps are declared as 160 dpi with scaling left on, so they are scaled up or down
        // to the device density on decode.
        sUiDefaultOptions.inDensity = 160;
        sUiDefaultOptions.inPurgeable = true;

        sApkDefaultOptions = new BitmapFactory.Options();
        sApkDefaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sApkDefaultOptions.inScaled = false;
        sApkDefaultOptions.inPurgeable = true;
    }

    /**
     * Order matters: the context must be set before udid() and the db install, and the db must be
     * in place before State opens its data dictionary.
     */
    public static synchronized void initialize()
    {
        lifecycle = new LifecycleManager();
        sContext = CrimeCityApplication.getContext();

        // need to get this ready in the beginning
        udid();
        // Needs to be done before the state object is created.
        installDbIfMissing();

        // The Handler binds to the looper of the calling thread, so the Scheduler posts work to
        // whichever thread first calls initialize().
        state = new State(sContext, new Handler(), new AssetStoreImpl(sContext), new CCDataDictionary(sContext));
        lifecycle.add(state);

        // Each call to initialize() registers another listener on the shared timeManager, and none
        // is ever removed.
        timeManager.addListener(new TimeChangeListener()
        {
            @Override
            public void onTimeChanged(Context context)
            {
                /*
                 * Remove all pending alarms from the alarm service
                 */
                NotificationHelper.removeAlarms(sContext);
            }
        });
    }

    /**
     * The UI context is created and bound here, not in initialize(), so onExit() finds uiCtxt null
     * if start() never ran.
     */
    public static synchronized void start()
    {
        uiCtxt = ExecutionCtxt.newUICtxt();
        uiCtxt.bind();
        CommandQueue.getInstance().initialize();
        timeManager.onGameStart();
        clearStaticState();
    }

    /**
     * Drops MD5 results and static caches left over from an earlier run in the same process, then
     * marks the game as running.
     */
    private static void clearStaticState()
    {
        // Reset MD5
        GameDataMd5Generator.resetGameDataMd5();
        CCGameInformation.getInstance().clearMD5Failure();

        // clear the static variables.
        CCMapCity.clear();
        CCGoal.sGoalsMap.clear();

        CCGameController.setGameRunning();
    }

    /**
     * If the sqlite db file bundled in the apk is newer than the one in use, it is installed.
     */
    private static void installDbIfMissing()
    {
        // Version 3 marks the current data model; anything older still has json cache files from
        // the old one.
        int gameDataDbVersion = 0;
        String plistLoaded = null;
        // Format is yyyyMMdd_n; only the date part decides whether this is newer than the
        // installed copy.
        String installDbPlist = "20120806_0";

        SharedPreferences sp = sContext.getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                SharedPrefsConfig.getSharedPrefsMode());

        gameDataDbVersion = sp.getInt("gameDataDbVersion", 0);

        // A stored version below 3 leaves plistLoaded null, and a null in-use version always
        // counts as outdated, so the bundled db is installed.
        if (3 > gameDataDbVersion)
        {
            // delete cache files from old data model
            FileCache.deleteFileFromCache(sContext, "json");
        }
        else
        {
            plistLoaded = sp.getString("installDbPlistInUse", null);
        }

        // check if game data in apk is the new version
        if (compareIfBuiltInGameDataVersionIsNew(installDbPlist, plistLoaded))
        {
            // Replace db file with a new one
            try
            {
                // The write-ahead log is deleted first so that stale entries from the old database
                // are not replayed onto the new file.
                File wal_file = new File("/data/data/com.lorsarix.crimecity/databases/CrimeCityProvider.db-wal");
                wal_file.delete();

                File file = new File("/data/data/com.lorsarix.crimecity/databases/CrimeCityProvider.db");
                FileCache.createFileDir(file);

                // On an IOException the version prefs below are not written, so the copy is
                // tried again on the next start.
                FileOutputStream fout = new FileOutputStream(file);
                try
                {
                    // copy and unzip to file
                    FileCache.copyFromZip(sContext.getAssets().open("db/CrimeCityProvider.db.zip"), fout);

                    fout.flush();
                }
                finally
                {
                    fout.close();
                }
            }
            catch (IOException e)
            {
                return;
            }

            // update last version number
            SharedPreferences.Editor editor = sContext.getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                    SharedPrefsConfig.getSharedPrefsMode()).edit();
            // commit() writes synchronously, so the new version is stored before State is built.
            editor.putInt("gameDataDbVersion", 3).putString("installDbPlistInUse", installDbPlist).commit();
        }
    }

    /**
     * Use this method to get the UDID. It is generated once a context is available.
     * 
     * @return the user key, or an empty string if there is no context yet
     */
    public static String udid()
    {
        // The key is cached only once a context exists; calls made before that return an empty
        // string each time and try again later.
        if (sUDID == null)
        {
            if (sContext == null)
            {
                return "";
            }
            sUDID = UserKeyGenerator.generateUserKey(sContext);
        }
        return sUDID;
    }

    /**
     * Given two version strings, returns whether the built in data has a newer version.
     * 
     * @param installDbVersion
     * @param installDbVersionInUse
     * @return
     */
    public static boolean compareIfBuiltInGameDataVersionIsNew(String installDbVersion, String installDbVersionInUse)
    {
        // Defaults to true, so a missing in-use version, or any failure below, selects the
        // built-in data.
        boolean newVersionAvailable = true;

        // test if game data exists
        if (installDbVersionInUse != null)
        {
            String installPlistSplit[] = installDbVersion.split("_");
            String installDbPlistInUseSplit[] = installDbVersionInUse.split("_");

            try
            {
                // When either string lacks exactly one underscore, the date check is skipped and
                // the result stays true, unless the load test throws.
                if (2 == installPlistSplit.length && 2 == installDbPlistInUseSplit.length)
                {
                    // check dates in builtin db and db in use
                    DateFormat formatter = new SimpleDateFormat("yyyyMMdd");

                    Date install_db_date = formatter.parse(installPlistSplit[0]);
                    String install_db_version = installPlistSplit[1];
                    Date installDbInUse_date = formatter.parse(installDbPlistInUseSplit[0]);
                    String installDbInUse_version = installDbPlistInUseSplit[1];

                    // A same-day build counts as not new whatever the suffix; for example,
                    // 20120806_1 against 20120806_0 gives false.
                    if (install_db_date.before(installDbInUse_date) || installPlistSplit[0].equals(installDbPlistInUseSplit[0]))
                    {
                        // no new version
                        newVersionAvailable = false;
                    }
                }

                // test ability to load the game data in use
                CCDataDictionary tempDictionary = new CCDataDictionary(sContext);
                // Runs even when the dates say not newer; if the in-use data cannot be read, the
                // exception forces a reinstall.
                tempDictionary.getCursor(BonusCarrier.class, null, installDbVersionInUse);
            }
            catch (Exception e)
            {
                // if the data in use cannot be loaded, install the built in data
                newVersionAvailable = true;
            }

        }

        return newVersionAvailable;
    }

    public static synchronized boolean isInitialized()
    {
        return state != null;
    }

    public static Random random()
    {
        return sRandom;
    }

    // ========================================================================
    // State-based singletons
    // ========================================================================

    private static State getState()
    {
        // Lazily initializes on first access. The check is repeated under the lock so only one
        // thread calls initialize().
        if (state == null)
        {
            synchronized (Game.class)
            {
                if (state == null)
                {
                    initialize();
                }
            }
        }

        return state;
    }

    public static AssetStore assets()
    {
        return getState().assets;
    }

    public static DataDictionary data()
    {
        return getState().dictionaryNew;
    }

    public static DeviceManager device()
    {
        return getState().device;
    }

    /**
     * Unlike the other accessors, this does not trigger initialization and returns null until
     * initialize() has run.
     */
    public static LifecycleManager lifecycle()
    {
        return lifecycle;
    }

    public static TimeManager time()
    {
        return timeManager;
    }

    // ========================================================================
    // App-based singletons
    // ========================================================================

    public static GamePreferences preferences()
    {
        return getState().preferences;
    }

    public static Scheduler scheduler()
    {
        return getState().scheduler;
    }

    public static <T extends SoundKey> SoundManager<T> sounds()
    {
        return getState().device.sounds();
    }

    // ========================================================================
    // Holders
    // ========================================================================

    private static class State extends GameLifecycleStub
    {
        final AssetStore assets;
        final DataDictionary dictionaryNew;
        final Scheduler scheduler;
        final DeviceManager device;
        final GamePreferences preferences;

        public State(Context ctxt, Handler handler, AssetStore assets, DataDictionary data)
        {
            this.assets = assets;
            this.dictionaryNew = data;
            scheduler = new Scheduler(handler);
            device = new DeviceManager(ctxt);
            preferences = new GamePreferences(ctxt);
        }

        @Override
        public void onRestart()
        {
        }

        @Override
        public void onStop()
        {
        }

        @Override
        public void onExit()
        {
            // uiCtxt is null when start() was never called.
            if (uiCtxt != null)
            {
                uiCtxt.terminate();
            }
        }
    }
}
