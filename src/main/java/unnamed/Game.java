/*
 * Global static access point for the game session and for shared static data. getSession builds a
 * Session2 through initialize on first use, and the asset store, preferences, handler, data and
 * sound getters all pass through it, so any of them can trigger initialization. Class buffs, bonus
 * types, alliance cities, maps and store products are swapped in by setters and read back by
 * getters. shutdown resets the GL context, the sync queue, parts of game state and the bonus
 * types, but keeps the session. The bitmap decode options are shared constants, and initialize
 * fills in the GL options' densities.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ExecutionCtxt;
import jp.talveren.rpgplus.common.callbacks.AssetStore;
import jp.talveren.rpgplus.common.model.area.loading.RPGGround;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.AllianceCity_v05;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.services.device.SoundKey;
import jp.talveren.rpgplus.services.device.SoundManager;

public final class Game {
    private static volatile Session2 session;

    private static volatile GameLifecycleDispatcher services;
    private static volatile String udid;
    private static volatile Context context;
    private static volatile GlExecutionCtxt executionCtxt;

    private static volatile boolean lowEndDevice;

    /**
     * Seeded from the clock when the class loads, so each process start gets a different sequence.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    private static final ServerTime serverTime = new ServerTime();

    private static final GroundRenderer groundRenderer = new GroundRenderer();
    private static final Camera camera = new Camera();

    /**
     * Used to look up the buffs of each character class.
     */
    private static List<CharacterClassBuff> characterClassBuffs = new ArrayList<>();

    /*--------------------------------
     * Image loading defaults.
     *------------------------------*/

    public static final BitmapFactory.Options sGlDefaultOptions = new BitmapFactory.Options();
    public static final BitmapFactory.Options sUiDefaultOptions = new BitmapFactory.Options();
    public static final BitmapFactory.Options sApkDefaultOptions = new BitmapFactory.Options();

    static {
        // GL options decode with dithering and no scaling, and their density fields are set later
        // in initialize from the display. UI options declare the default density with scaling left
        // on. APK options turn scaling off.
        sGlDefaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sGlDefaultOptions.inDither = true;
        sGlDefaultOptions.inScaled = false;
        sGlDefaultOptions.inPurgeable = true;

        sUiDefaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sUiDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        sUiDefaultOptions.inPurgeable = true;

        sApkDefaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sApkDefaultOptions.inScaled = false;
        sApkDefaultOptions.inPurgeable = true;
    }

    public static AssetStore getAssetStore() {
        return getSession().assetStore;
    }

    public static RPGGround getGround() {
        return groundRenderer;
    }

    public static Camera getCacheHolder() {
        return camera;
    }

    /**
     * Returns a list containing the buffs of the given character class.
     */
    public static List<CharacterClassBuff> getBuffsForClass(int characterClassId) {
        // Builds a new list on every call by scanning all buffs; an unknown class id gives an
        // empty list, never null.
        List<CharacterClassBuff> buffDefinitions = new ArrayList<>();
        for (CharacterClassBuff characterClassBuff : characterClassBuffs) {
            if (characterClassBuff.mCharacterClassId == characterClassId) {
                buffDefinitions.add(characterClassBuff);
            }
        }
        return buffDefinitions;
    }

    public static void setCharacterClassBuffs(List<CharacterClassBuff> buffs) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up in
        // getBuffsForClass.
        characterClassBuffs = buffs;
    }

    public static DeviceManager getCardService() {
        return getSession().dataService;
    }

    /*
     * Snapshot lists of static data, stored globally for easy access.
     */
    private static SnapshotList<BonusType> bonusTypes = new SnapshotList<>();
    private static SnapshotList<BonusGroup> bonusGroups = new SnapshotList<>();
    private static SnapshotList<AllianceCity_v05> allianceCities = new SnapshotList<>();
    private static SnapshotList<AcMap> acMaps = new SnapshotList<>();

    /**
     * A SnapshotList argument is adopted as the backing list; any other list is copied into the
     * current SnapshotList after clearing it. Because an adopted list is held by reference,
     * shutdown's clear also empties the caller's list.
     */
    public static void setBonusTypes(List<BonusType> bonusTypes) {
        if (bonusTypes instanceof SnapshotList) {
            Game.bonusTypes = (SnapshotList<BonusType>) bonusTypes;
        } else {
            Game.bonusTypes.clear();
            Game.bonusTypes.addAll(bonusTypes);
        }
    }

    /**
     * Same adopt-or-copy rule as setBonusTypes.
     */
    public static void setAllianceCities(List<AllianceCity_v05> allianceCities) {
        if (allianceCities instanceof SnapshotList) {
            Game.allianceCities = (SnapshotList<AllianceCity_v05>) allianceCities;
        } else {
            Game.allianceCities.clear();
            Game.allianceCities.addAll(allianceCities);
        }
    }

    /**
     * Same adopt-or-copy rule as setBonusTypes.
     */
    public static void setAcMaps(List<AcMap> acMaps) {
        if (acMaps instanceof SnapshotList) {
            Game.acMaps = (SnapshotList<AcMap>) acMaps;
        } else {
            Game.acMaps.clear();
            Game.acMaps.addAll(acMaps);
        }
    }

    /**
     * Returns the stored list itself: holders see in-place copies and clears, but not a later list
     * adopted by the setter.
     */
    public static List<BonusType> getBonusTypes() {
        return bonusTypes;
    }

    public static List<AllianceCity_v05> getAllianceCities() {
        return allianceCities;
    }

    private static final Map<String, StorePrice> productsByProductId = new HashMap<>();
    private static final Map<Integer, StorePrice> productsByObjectId = new NullKeyMap<>();
    public static Map<String, SkuDetails> ORIGINAL_PRICE_IAP_PRODUCTS;
    public static Map<String, SkuDetails> STORE_IAP_PRODUCTS;

    public static StorePrice getProductByObjectId(int objectId) {
        return productsByObjectId.get(objectId);
    }

    public static Collection<StorePrice> getAllProducts() {
        return productsByObjectId.values();
    }

    /**
     * Rebuilds both maps from scratch, and each product gets one StorePrice shared by its
     * product-id and object-id entries. With a duplicate key the later product overwrites the
     * earlier one. An empty list leaves both maps empty, and readers in another thread can see the
     * maps empty while the loop runs.
     */
    public static void loadProducts(List<CommerceProduct> products) {
        productsByProductId.clear();
        productsByObjectId.clear();

        for (CommerceProduct product : products) {
            StorePrice price = new StorePrice(product);
            productsByProductId.put(product.mProductId, price);
            productsByObjectId.put(product.mObjectId, price);
        }
    }

    /**
     * Lazily initializes on first access. The null check is repeated under the lock, so only one
     * of two racing threads runs initialize().
     */
    private static Session2 getSession() {
        // The field is volatile, so this unlocked first check sees the assignment made in
        // initialize.
        if (session == null) {
            synchronized (Game.class) {
                if (session == null) {
                    initialize();
                }
            }
        }
        return session;
    }

    /**
     * Creates a new session with its asset store, handler, data and preferences services.
     */
    public static synchronized void initialize() {
        services = new GameLifecycleDispatcher();
        context = RPGPlusApplication.getAppContext();

        // Both the source and the target density are set to the display's dpi, so the GL options
        // describe bitmaps at screen density.
        sGlDefaultOptions.inDensity = RPGPlusApplication.getAppContext().getResources().getDisplayMetrics().densityDpi;
        sGlDefaultOptions.inTargetDensity = RPGPlusApplication.getAppContext().getResources().getDisplayMetrics().densityDpi;
        long heapMax = Runtime.getRuntime().maxMemory();
        // 35 * 1024 * 1024 = 36,700,160 bytes; a maximum heap below that marks the device as low
        // end.
        lowEndDevice = heapMax < 35 * 1024 * 1024; // under 35mb ? you are low end.
        // context was assigned above, so this call can fetch and cache the device udid instead of
        // returning the empty fallback.
        getUdid();
        new StringBuilder("Game.initialize(): udid=").append(getUdid());

		/* create service implementations */
        // The first use may come from a worker thread (the login's database thread), so the
        // session's handler is bound to the main looper rather than to the calling thread.
        session = new Session2(context, new Handler(Looper.getMainLooper()), new GameAssetStore(context));

		/* subscribe components to game lifecycle */
        services.addLifecycle(getSession());

        // if first time, set weather fx off
        if (getPrefsService().readLong(PrefKeys.LAST_GAME_START, -1L) == -1L) {
            // On the first launch, when no LAST_GAME_START is stored and the read gives -1,
            // weather effects are turned off only on low-end devices. The getPrefsService calls
            // here don't recurse into initialize, because session is already set.
            if (RPGPlusApplication.isLowEndDevice()) {
                getPrefsService().edit().putBoolean("weatherFX", false).commit();
            }
        }
    }

    /**
     * Synchronized on Game.class, so it waits until an initialize already in progress finishes.
     */
    public static synchronized boolean isInitialized() {
        return session != null;
    }

    public static GameLifecycleDispatcher getServices() {
        return services;
    }

    /**
     * An identity function.
     *
     * @param s a string.
     * @return the same string.
     */
    public static String identity(String s) {
        return s;
    }

    public static UserPreferences getPrefsService() {
        return getSession().prefsService;
    }

    public static Random getRandom() {
        return random;
    }

    public static RunnableScheduler getHandlerService() {
        return getSession().handlerService;
    }

    @SuppressWarnings("unchecked")
    public static <T extends SoundKey> SoundManager<T> getSoundManager() {
        // The cast to the caller's key type is unchecked, so a mismatched SoundKey type fails only
        // where a key is used.
        return (SoundManager<T>) getSession().dataService.soundManager;
    }

    /**
     * Resets the session state: new GL execution context, cleared command queue and game state.
     */
    public static synchronized void shutdown() {
        /*
		 * create and push a new GL execution context
		 */
        executionCtxt = ExecutionCtxt.newGlContext();
        // The new context replaces the field, and Session2.onExit deactivates whichever context is
        // stored there at exit.
        executionCtxt.push();

        /*
		 * clear the command queue and flag it as waiting for the next command
		 */
        ServerSyncManager sync = ServerSyncManager.getInstance();
        // A queue already flagged as waiting is only logged; the reset below still runs.
        if (sync.waiting) {
            Logger3.log(ServerSyncManager.TAG, "Error: CommandQueue.initialize() called before CommandQueue.shutdown()");
        }
        sync.waiting = true;
        sync.clearCommandQueue();
        ServerSyncManager.getInstance().setFlushing(false);
        sync.setReadyToFlush(false);

        GameState.getInstance().isRaidBossGuild = false;

        HoodManager.reset();

        CcGoal.clearAll();
        GameSessionManager.resetSession();
        // Clears the list in place, so a list adopted through setBonusTypes is emptied as well.
        bonusTypes.clear();
        sNewData = false;
    }

    /**
     * Returns the game's server time.
     */
    public static ServerTime getStore() {
        return serverTime;
    }

    public static boolean sNewData = false;

    /**
     * Returns the device udid, or the custom uuid when one is configured.
     */
    public static String getUdid() {
        // When the custom-uuid flag is set, the configured string is returned every time without
        // caching. Otherwise the device udid is fetched once and cached. Before initialize sets
        // context, it returns an empty string without caching, so a later call can still fetch it.
        Resources res = RPGPlusApplication.getAppContext().getResources();
        if (res.getBoolean(R.bool.use_custom_uuid)) {
            return res.getString(R.string.custom_uuid);
        } else {
            if (udid == null) {
                if (context == null) {
                    return "";
                }
                udid = UdidManager.getUdid(context);
            }
        }
        return udid;
    }

    /**
     * Version string parser.
     *
     * @param original version
     * @param compared version
     */
    public static boolean isNewerVersion(String original, String compared) {

        // The order of checks matters: a missing original gives false even when compared is also
        // missing, and only then does a missing compared give true.
        if (original == null || "".equals(original)) {
            return false;
        }
        if (compared == null || "".equals(compared)) {
            return true;
        }

        // assume version string format is correct (parts separated by '_')
        String[] originalVersion = original.split("_");
        String[] compareToVersion = compared.split("_");

        // assume major/minor format is correct
        int majorVersionCompare = Integer.compare(NumberParser.parseIntOrDefault(originalVersion[1], 0),
                NumberParser.parseIntOrDefault(compareToVersion[1], 0));
        if (majorVersionCompare == 0) {
            int patch = NumberParser.parseIntOrDefault(originalVersion[2], 0);
            int comparePatch = NumberParser.parseIntOrDefault(compareToVersion[2], 0);
            // Equal patches give false, so identical versions never count as newer.
            return !(patch <= comparePatch);
        }

        return majorVersionCompare > 0;

    }

    /**
     * Bundles the services built from one context and is registered as a lifecycle listener in
     * initialize. Only onExit acts, deactivating the GL context that shutdown created; restart and
     * stop do nothing.
     */
    static final class Session2 extends GameLifecycleAdapter {
        final AssetStore assetStore;
        final RunnableScheduler handlerService;
        final DeviceManager dataService;
        final UserPreferences prefsService;

        public Session2(Context context, Handler handler, AssetStore assetStore) {
            this.assetStore = assetStore;
            this.handlerService = new RunnableScheduler(handler);
            this.dataService = new DeviceManager(context);
            this.prefsService = new UserPreferences(context);
        }

        @Override
        public final void onExit() {
            if (executionCtxt != null) {
                executionCtxt.deactivate();
            }
        }

        @Override
        public final void onRestart() {

        }

        @Override
        public final void onStop() {

        }
    }
}
