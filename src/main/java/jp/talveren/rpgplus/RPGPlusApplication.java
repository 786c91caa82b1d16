/*
 * Application subclass that prepares process-wide state in onCreate: frame timing, dialog lockout
 * timers, the analytics handler, reflective resource classes, typefaces, screen geometry, version
 * strings and the asset cache. Static accessors lazily build the shared ObjectMapper and
 * JsonFactory, a ServerConfig and a DatabaseAgent. Many helpers read appContext, which is assigned
 * only in onCreate, so they depend on onCreate having run first. Database version bookkeeping is
 * split: the active and downloaded versions and the asset level live in preferences from
 * Game.getPrefsService(), while the server and pending versions are static fields.
 */
package jp.talveren.rpgplus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.lorsarix.crimecity.R;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTable;

import org.acra.annotation.ReportsCrashes;

import unnamed.AnalyticsConfig;
import unnamed.AnalyticsHandler;
import unnamed.AnalyticsLog;
import unnamed.AnalyticsProvider;
import unnamed.AnalyticsSession;
import unnamed.ConfigKey;
import unnamed.DatabaseSelector;
import unnamed.DateDeserializer;
import unnamed.FrameTimer;
import unnamed.Game;
import unnamed.LockoutDetectTimer;
import unnamed.LogLevel;
import unnamed.LoginResultDeserializer;
import unnamed.LwfAssetCache;
import unnamed.PlayerBossList;
import unnamed.PlayerItemList;
import unnamed.ResourceLookup;
import unnamed.ServerConfig;
import unnamed.TypefaceCache;
import unnamed.WaitDialogHelper;
import unnamed.WaitProgressDialog;

/**
 * ACRA reads its crash-reporting settings from this annotation; it keeps its own preferences under
 * the name acra_prefs.
 */
@ReportsCrashes(formKey = "", sharedPreferencesName = "acra_prefs")
public class RPGPlusApplication extends Application {

    /**
     * Matches names made of "cc_", digits, an underscore and more digits, so "cc_12_3" matches but
     * "cc_12" does not.
     */
    public static final String DATABASE_FOLDER_PATTERN   = "cc_[0-9]+_[0-9]+";
    public static final int COMMAND_QUEUE_FLUSH_TIMEOUT_MS = 25000;
    public static final int CLICK_FILTER_TIMEOUT_MS = 1000;
    /**
     * Null until onCreate assigns the application context.
     */
    private static Context appContext;
    /**
     * Volatile so that the double-checked locking in getObjectMapper publishes a fully configured
     * mapper.
     */
    private static volatile ObjectMapper objectMapper;
    private static ServerConfig dataManager;
    /**
     * Assigned as the last step of onCreate, so getContentManager returns null before then.
     */
    private static LwfAssetCache contentManager;

    public static final boolean BG_LOADER_PLIST_ENABLED = true;
    private static DatabaseAgent databaseAgent;
    /**
     * Compared with ActivityManager.getMemoryClass() using a strict less-than, so a memory class
     * of 48 counts as low end and 64 does not.
     */
    public static final int LOW_END_MEMORY_THRESHOLD = 64;// 64 megs

    public static final String RESTART_EXTRA = "RESTART";
    public static final String DEFAULT_API_VERSION = "1";
    public static final int LEVELS_OF_MASTERY = 5;
    public static final String NEWRELIC_TOKEN = "YOUR_NEWRELIC_TOKEN";

    private static final CustomCrimeCityDatabaseTable customDatabaseTable = new CustomCrimeCityDatabaseTable();

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * For a 4-core device the core size is 5 and the maximum is 9.
     */
    private static final int corePoolSize = cpuCount + 1;
    private static final int maximumPoolSize = (cpuCount << 1) + 1;
    public static final String CEROD_SUFFIX = "_cerod";

    public static final String AREA_HOMETOWN = "Hometown";
    public static final String AREA_CANAL_STREET = "Canal Street";
    public static final String ASSET_FILE_CACHE_FOLDER = "/Android/data/" + ConfigKey.ASSET_PHONE_PACKAGE + "/files/";

    /**
     * Because the queue is an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues new tasks
     * once the core threads are busy instead of adding threads; the one-second keep-alive applies
     * only to threads above the core size.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Volatile for the same double-checked publication used by getJsonFactory.
     */
    private static volatile JsonFactory jsonFactory;

    public static int productCalculatedAmount = 0;
    public static int sPixelWidth;
    public static int sPixelHeight;
    public static float sAspectRatio;
    /**
     * These four bounds start as a 480x320 logical view; onCreate resets them and then widens or
     * narrows left and right to match the screen's aspect ratio.
     */
    public static float sLeft = 0;
    public static float sRight = 480;
    public static float sBottom = 0;
    public static float sTop = 320;
    public static int sDragThreshold;

    /**
     * Both version strings stay empty if the package lookup in onCreate fails.
     */
    public static String sVersionName = "";
    public static String sVersionCode = "";

    public static final String DATABASE_NAME = "RpgPlusProvider";
    /**
     * initDatabase reads this value to choose which database to open, so it must be set before a
     * database switch.
     */
    public static String serverDatabaseVersion = "";
    private static String pendingDatabaseVersion = "";

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized lazy creation; a call made before onCreate would pass a null context to
     * ServerConfig.
     */
    public static synchronized ServerConfig getDataManager() {
        if(dataManager == null) {
            dataManager = new ServerConfig(appContext);
        }
        return dataManager;
    }

    public static LwfAssetCache getContentManager() {
        return contentManager;
    }

    /**
     * The check is synchronized, so two threads calling at once do not both open the database.
     */
    public static synchronized DatabaseAgent getDatabaseAgent() {
        // If opening fails, initDatabase leaves databaseAgent null, so this returns null and the
        // next call tries to open the database again.
        if (RPGPlusApplication.databaseAgent == null) {
            initDatabase();
        }
        return databaseAgent;
    }

    public static CustomCrimeCityDatabaseTable getCustomDatabaseTable() {
        return customDatabaseTable;
    }

    public static JsonFactory getJsonFactory() {
        // Double-checked locking: the factory gets its codec while still local and is published to
        // the volatile field only afterwards, so other threads never see a factory without a
        // codec.
        if (jsonFactory == null) {
            synchronized (RPGPlusApplication.class) {
                if (jsonFactory == null) {
                    JsonFactory factory = new JsonFactory();
                    // getObjectMapper takes the same class monitor, which is reentrant, so calling
                    // it while the lock is held does not deadlock.
                    factory.setCodec(getObjectMapper());
                    jsonFactory = factory;
                }
            }
        }
        return jsonFactory;
    }

    public static ObjectMapper getObjectMapper() {
        // Same double-checked pattern; configureObjectMapper assigns the field only as its last
        // step.
        if (objectMapper == null) {
            synchronized (RPGPlusApplication.class) {
                if (objectMapper == null) {
                    configureObjectMapper();
                }
            }
        }
        return objectMapper;
    }

    /**
     * Each call builds a new mapper and replaces the shared one. A JsonFactory created earlier
     * keeps the previous mapper as its codec.
     */
    public static void configureObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown JSON properties are ignored instead of failing, and single-quoted strings are
        // accepted.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        // The withPropertyInclusion result is not assigned, so this line leaves the mapper's
        // configuration as it was.
        objectMapper.getSerializationConfig().withPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, null));
        // With these detections disabled, Jackson no longer picks up plain getters, is-getters or
        // fields; properties come from annotations, setters or creators.
        objectMapper.disable(MapperFeature.AUTO_DETECT_GETTERS, MapperFeature.AUTO_DETECT_FIELDS,
                MapperFeature.AUTO_DETECT_IS_GETTERS);
        // The custom module supplies the parsing for server dates, login results, and player item
        // and boss lists.
        SimpleModule asModule = new SimpleModule("CCServerDate", new Version(1, 0, 0, null));
        asModule.addDeserializer(Date.class, new DateDeserializer());
        asModule.addDeserializer(LoginResult.class, new LoginResultDeserializer());
        asModule.addDeserializer(PlayerItemList.class, new PlayerItemList.PlayerItemListDeserializer());
        asModule.addDeserializer(PlayerBossList.class, new PlayerBossList.PlayerBossListDeserializer());

        objectMapper.registerModule(asModule);
        // Published only after full configuration and module registration, so readers of the
        // volatile field see the finished mapper.
        RPGPlusApplication.objectMapper = objectMapper;
    }

    /**
     * Returns "NONE" when no network is found. If there is no active network, it falls back to
     * Wi-Fi and then mobile, keeping each only if connected or connecting. A Wi-Fi network gives
     * "WIFI"; any other network type is classified by the telephony network type, for example GPRS
     * gives "GRPS", EDGE gives "EDGE" and LTE gives "3G".
     */
    public static String getNetworkType() {
        final Context context = RPGPlusApplication.appContext;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        String s = "NONE";

        networkInfo = conMan.getActiveNetworkInfo();

        //If active network info is null, check for any network including the non-active ones
        if (networkInfo == null) {
            networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                    // Clearing the value makes a disconnected fallback count the same as no
                    // network, which yields "NONE".
                    networkInfo = null;
                }
            }
        }

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                s = "WIFI";
            } else {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = mTelephonyManager.getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        s = "GRPS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        s = "EDGE";
                        break;
                    // Every telephony type other than GPRS and EDGE, including unknown, is
                    // reported as "3G".
                    default:
                        s = "3G";
                        break;
                }
            }
        }

        return s;
    }

    public static boolean isLowEndDevice() {
        final int memoryClass = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // A device counts as low end when its memory class is below 64 MB or it runs an SDK older
        // than Ice Cream Sandwich (API 14).
        return (memoryClass < LOW_END_MEMORY_THRESHOLD) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isServerTimeSyncEnabled() {
        return appContext.getResources().getBoolean(R.bool.enable_server_time_sync);
    }

    public static boolean isGetjarMarket() {
        // "getjar-google" satisfies both this check and isGoogleMarket.
        return ConfigKey.MARKET.isDefault("getjar-amazon") || ConfigKey.MARKET.isDefault("getjar-google");
    }

    public static boolean isGoogleMarket() {
        return ConfigKey.MARKET.isDefault("google") || ConfigKey.MARKET.isDefault("getjar-google");
    }

    /**
     * Open the database appropriate for the current server database version
     */
    public static boolean initDatabase() {
        // The previous agent is closed before it is replaced, so only one database stays open.
        if (databaseAgent != null) {
            databaseAgent.close();
        }
        // The opened database depends on serverDatabaseVersion at the time of the call.
        databaseAgent = DatabaseSelector.openDatabase(appContext, serverDatabaseVersion);
        return (databaseAgent != null);
    }

    public static String getActiveDatabaseVersion() {
        // Returns an empty string when the key has never been written.
        return Game.getPrefsService().getString("activeDatabaseVersion", "");
    }

    public static String getDownloadedDatabaseVersion() {
        return Game.getPrefsService().getString("downloadedDatabaseVersion", "");
    }

    public static void setDownloadedDatabaseVersion(String version) {
        // commit() writes synchronously; its success result is ignored.
        Game.getPrefsService().edit().putString("downloadedDatabaseVersion", version).commit();
    }

    public static int getDatabaseAssetLoadedLevel() {
        // -1 means no level has been stored yet.
        return Game.getPrefsService().getInt("databaseAssetLoadedLevel", -1);
    }

    public static void setDatabaseAssetLoadedLevel(int level) {
        Game.getPrefsService().edit().putInt("databaseAssetLoadedLevel", level).commit();
    }

    public static String getPendingDatabaseVersion() {
        String rv;
        // Maps null to "", so callers never receive null even though the setter stores null as
        // given.
        if (pendingDatabaseVersion == null || "".equals(pendingDatabaseVersion)) {
            rv = "";
        } else {
            rv = pendingDatabaseVersion;
        }
        return rv;
    }

    public static void setPendingDatabaseVersion(String pendingDatabaseVersion) {
        RPGPlusApplication.pendingDatabaseVersion = pendingDatabaseVersion;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The frame timer is reset first, so "Application start" is the first entry timed in this
        // process.
        FrameTimer.reset();
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Application start"));

        LogLevel debugLevel = LogLevel.DISABLED;
        // Each dialog class gets its own timer instance, both with the same label.
        WaitProgressDialog.setTimer(new LockoutDetectTimer("WAIT_DIALOG_TIMEOUT"));
        WaitDialogHelper.setTimer(new LockoutDetectTimer("WAIT_DIALOG_TIMEOUT"));

        // Save the app context
        appContext = getApplicationContext();

        String appToken = getString(R.string.adjust_app_token);
        String environment = getString(R.string.adjust_sdk_environment);
        AnalyticsConfig config = new AnalyticsConfig(this, appToken, environment);
        AnalyticsSession adjust = AnalyticsProvider.getInstance();
        // If the analytics session already has a handler, only an error is logged and the existing
        // handler is kept. Otherwise the referrer and click time already held by the session are
        // copied into the config before the handler is created.
        if (adjust.handler != null) {
            AnalyticsLog.getLogger().error("Adjust already initialized");
        } else {
            config.referrer = adjust.referrer;
            config.clickTime = adjust.clickTime;
            adjust.handler = AnalyticsHandler.create(config);
        }
        try {
            // Loads the generated R inner classes by name for ResourceLookup; if any one is
            // missing, a RuntimeException ends startup.
            ResourceLookup.idClass        = Class.forName("com.lorsarix.crimecity" + ".R$id");
            ResourceLookup.layoutClass    = Class.forName("com.lorsarix.crimecity" + ".R$layout");
            ResourceLookup.stringClass    = Class.forName("com.lorsarix.crimecity" + ".R$string");
            ResourceLookup.drawableClass  = Class.forName("com.lorsarix.crimecity" + ".R$drawable");
            ResourceLookup.colorClass     = Class.forName("com.lorsarix.crimecity" + ".R$color");
            ResourceLookup.styleClass     = Class.forName("com.lorsarix.crimecity" + ".R$style");
            ResourceLookup.styleableClass = Class.forName("com.lorsarix.crimecity" + ".R$styleable");
            ResourceLookup.dimenClass     = Class.forName("com.lorsarix.crimecity" + ".R$dimen");
            ResourceLookup.animClass      = Class.forName("com.lorsarix.crimecity" + ".R$anim");
            ResourceLookup.pluralsClass   = Class.forName("com.lorsarix.crimecity" + ".R$plurals");
            ResourceLookup.boolClass      = Class.forName("com.lorsarix.crimecity" + ".R$bool");
            ResourceLookup.arrayClass     = Class.forName("com.lorsarix.crimecity" + ".R$array");
        } catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe);
        }

        // load typefaces
        TypefaceCache.getInstance();
        // Registers four fonts from assets under short names for later lookup.
        TypefaceCache.loadTypeface(appContext, "28dayslater", "fonts/28DaysLater.ttf");
        TypefaceCache.loadTypeface(appContext, "frankie", "fonts/Frankie.ttf");
        TypefaceCache.loadTypeface(appContext, "serpentine", "fonts/SerpentineDBol.ttf");
        TypefaceCache.loadTypeface(appContext, "vonnes", "fonts/VonnesTTExbold.ttf");

        Display display = ((WindowManager) appContext.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        // The longer side always becomes the width, whatever the orientation; a 1080x1920 portrait
        // display gives a width of 1920, a height of 1080 and an aspect ratio of about 1.778.
        if (w > h) {
            sPixelWidth = w;
            sPixelHeight = h;
        } else {
            sPixelWidth = h;
            sPixelHeight = w;
        }

        sAspectRatio = (float) sPixelWidth / sPixelHeight;

        // 8 density-independent pixels converted to pixels; a density of 2.0 gives 16.
        sDragThreshold = (int) (8 * appContext.getResources().getDisplayMetrics().density);

        // The bounds are reset before the delta is applied, so the result depends only on the
        // current screen and not on earlier values.
        sLeft = 0;
        sRight = 480;
        sBottom = 0;
        sTop = 320;

        // Keeps the logical height at 320 and sets the logical width to 320 times the aspect
        // ratio, split evenly between both sides. On 1920x1080 the width is about 568.9, the delta
        // about 44.4, and the range runs from about -44.4 to 524.4. On 1024x768 the delta is about
        // -26.7, which narrows the range to about 26.7 to 453.3.
        float delta = ((sTop / sPixelHeight) * sPixelWidth - sRight) * 0.5f;
        sLeft -= delta;
        sRight += delta;

        PackageInfo pInfo = null;
        try {
            // On NameNotFoundException only the stack trace is printed, and both version strings
            // stay empty.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            sVersionCode = Integer.toString(pInfo.versionCode);
            sVersionName = pInfo.versionName;
        }

        // The asset cache is created last, after the context and screen values are set.
        contentManager = new LwfAssetCache(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext makes classes in secondary dex files loadable
        // before onCreate runs.
        MultiDex.install(this);
    }
}
