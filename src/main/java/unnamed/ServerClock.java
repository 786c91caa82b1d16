package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import jp.talveren.rpgplus.common.callbacks.AssetStore;
import jp.talveren.rpgplus.data.databaserow.BonusType;

/**
 * The game's clock: the current time on the server's clock, kept by {@link Game#getStore()} from
 * the server time of the last sync, and the main-thread queue. The statics hand on to the session
 * services that {@link Game} holds.
 */
public final class ServerClock {
    private static final ServerClock instance = new ServerClock();

    private volatile Handler mainHandler;

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        return instance;
    }

    public static ServerClock instance() {
        return instance;
    }

    public static ServerClock getClock() {
        return instance;
    }

    /*--------------------------------------*
     * Time on the server's clock           *
     *--------------------------------------*/

    public long getCurrentTimeMillis() {
        return Game.getStore().currentTimeMillis();
    }

    public long getServerTimeMillis() {
        return getCurrentTimeMillis();
    }

    public long getServerTime() {
        return getCurrentTimeMillis();
    }

    public long getCurrentTime() {
        return getCurrentTimeMillis();
    }

    public long getTime() {
        return getCurrentTimeMillis();
    }

    public long getTimeMillis() {
        return getCurrentTimeMillis();
    }

    public long now() {
        return getCurrentTimeMillis();
    }

    public long getCurrentTimeSeconds() {
        return Game.getStore().currentTimeSeconds();
    }

    public long getNowSeconds() {
        return getCurrentTimeSeconds();
    }

    public Date getCurrentDate() {
        return Game.getStore().currentDate();
    }

    /** Parses a server date ("yyyy-MM-dd HH:mm:ss", Pacific time); null or malformed gives the epoch. */
    public Date parseDate(String date) {
        return Game.getStore().parseDate(date);
    }

    public Date parseServerDate(String date) {
        return parseDate(date);
    }

    public String formatDate(Date date) {
        return Game.getStore().formatDate(date);
    }

    /** Whether the server time now lies within the given hours from start (no start: always). */
    public boolean isWithinBounds(Date start, long hours) {
        return Game.getStore().isWithinHours(start, hours);
    }

    /** Runs the task on the main thread, after what is queued there already. */
    public void post(Runnable task) {
        mainQueue().post(task);
    }

    /*--------------------------------------*
     * The session services held by Game    *
     *--------------------------------------*/

    public static Handler mainQueue() {
        if (instance.mainHandler == null) {
            instance.mainHandler = new Handler(Looper.getMainLooper());
        }
        return instance.mainHandler;
    }

    public static ServerTime getStore() {
        return Game.getStore();
    }

    public static AssetStore getAssetStore() {
        return Game.getAssetStore();
    }

    public static RunnableScheduler getHandlerService() {
        return Game.getHandlerService();
    }

    public static RunnableScheduler getScheduler() {
        return Game.getHandlerService();
    }

    public static UserPreferences getPrefsService() {
        return Game.getPrefsService();
    }

    public static UserPreferences getPreferences() {
        return Game.getPrefsService();
    }

    public static GameLifecycleDispatcher getServices() {
        return Game.getServices();
    }

    public static List<BonusType> getBonusTypes() {
        return Game.getBonusTypes();
    }

    public static Collection<StorePrice> getAllProducts() {
        return Game.getAllProducts();
    }

    public static String getDeviceId() {
        return Game.getUdid();
    }

    public static String identity(String s) {
        return Game.identity(s);
    }

    public static boolean isNewerVersion(String original, String compared) {
        return Game.isNewerVersion(original, compared);
    }
}
