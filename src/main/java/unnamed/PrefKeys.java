/*
 * Collects the shared preferences file name, the mode to open that file with, and the key strings
 * stored in it. getSharedPrefsMode picks the mode once from the running Android version and caches
 * it. Stored data is addressed by each constant's string value, not by the constant's name, so the
 * two can differ.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Contains the keys for all values put into shared preferences
 */
public final class PrefKeys {

    /** specifies the name of the shared preferences file */
    public static final String SHARED_PREFS_FILE = ConfigKey.ASSET_PHONE_PACKAGE + ".sharedprefs";

    /** cached shared preferences mode, -1 until first computed */
    private static int sharedPrefsMode = -1;

    /**
     * @return the correct mode for the shared preference settings to be used based on what the OS supports.
     */
    public static int getSharedPrefsMode() {
        // A value of -1 marks the mode as not yet computed. The result is stored, so later calls
        // skip the version check.
        if (sharedPrefsMode == -1) {
            // API level 11 is the first with MODE_MULTI_PROCESS, which lets the file pick up
            // changes made by other processes of the app. Older versions fall back to
            // MODE_PRIVATE.
            if (Build.VERSION.SDK_INT >= 11) {
                sharedPrefsMode = Context.MODE_MULTI_PROCESS;
            } else {
                sharedPrefsMode = Context.MODE_PRIVATE;
            }
        }
        return sharedPrefsMode;
    }

    // Shared preferences
    public final static String TRIED_GOOGLE_PLAY_LOGIN = "jp.talveren.rpgplus.triedGooglePlayLogin";
    /**
     * The stored key is "udidOld". Changing any of these strings leaves values already saved under
     * the old key unreachable.
     */
    public static final String UDID_UDID = "udidOld";
    public static final String LAST_VISITED_AREA = "lastVisitedArea";
    /**
     * Width and height are stored under separate keys.
     */
    public static final String HOOD_WIDTH = "hoodWidth";
    public static final String HOOD_HEIGHT = "hoodHeight";
    public static final String GAME_STARTS = "gameStarts";
    public static final String PLIST_NEXT_TO_DL = "plistNextToDl";
    public static final String RATE_US_POPUP_TIME = "rateUsTime";

    public static final String SHOW_MASTERY_ARROWS = "showMasteryArrows";
    public static final String KOTH_SHOW_TUTORIAL = "kothShowTutorial";
    public static final String KOTH_MAX_TUTORIAL_VIEWED = "kothMaxTutorialViewed";
    public static final String KOTH_CHAT_COUNTS = "kothChatCounts";

    public static final String LAST_LOCKBOX_WELCOME_DISPLAYED = "lastLockboxWelcomeDisplayed";

    public static final String HERO_EQUIP_TUTORIAL_SEEN = "heroEquipTutorialSeen";

    /**
     * This stored string begins with "raidBoss", like the raid boss keys further down.
     */
    public static final String RAID_SHOWED_EVENT_ID = "raidBossShowedEventId";
    public static final String PREVENT_FINISHING_APP = "preventFinishingApp";
    public static final String MAFIA_ACCESS_CODE = "mafiaAccessCode";

    // Raid Boss
    public static final String RAID_BOSS_RELOADS_PURCHASED = "raidBossReloadsPurchased";
    /**
     * Unread victories and shown victories are kept under separate keys.
     */
    public static final String RAID_BOSS_UNREAD_VICTORIES = "raidBossUnreadVictories";
    public static final String RAID_BOSS_VICTORIES_SHOWN = "raidBossVictoriesShown";

    public static final String WD_SHOWED_WAR_ID = "wdShowedWarId";
    public static final String WD_SHOULD_SHOW_WAR_RESULT = "wdShouldShowWarResult";

    //tutorial
    public final static String KEY_TUTORIAL_COMPLETED_SECTION = "tutorialCompletedSection";

    // Lorsarix Id
    public static final String LORSARIX_ID = "lorsarixId";
    /**
     * The email and password are stored under their own keys in this same file, next to the ID.
     */
    public static final String LORSARIX_ID_EMAIL = "lorsarixIdEmail";
    public static final String LORSARIX_ID_PASSWORD = "lorsarixIdPassword";

    // Database variables
    public static final String DATABASE_ASSET_LOADED_LEVEL = "databaseAssetLoadedLevel";
    /**
     * The constant's name is plural, but the stored key is the singular
     * "availableDatabaseVersion".
     */
    public static final String AVAILABLE_DATABASE_VERSIONS = "availableDatabaseVersion";
    public static final String DATABASE_ACTIVE_VERSION = "activeDatabaseVersion";
    public static final String DATABASE_DOWNLOADED_VERSION = "downloadedDatabaseVersion";

    public static final String KEY_GETJAR = "getJar";

    public static final String KEY_ANALYTICS_REFERRER = "analyticsReferrer";

    public static final String IN_PROGRESS_MAP = "inProgressMap";

    public static final String GOOGLE_REGISTRATION_ID = "googleGcmId";
    public static final String GOOGLE_REGISTRATION_ID_REFRESH = "googleGcmIdRefresh";

    /**
     * The persisted command queue and its signature are saved under two keys that belong together.
     */
    public static final String COMMAND_QUEUE_PERSISTED = "persistedCommandQueue";
    public static final String COMMAND_QUEUE_PERSISTED_SIGNATURE = "persistedQueueSignature";
    /**
     * Every stored string in this group except "newsReadTime" starts with "notifications".
     */
    public static final String LAST_GAME_START = "notificationsLastGameStart";
    public static final String ENERGY_TIME = "notificationsEnergyTime";
    public static final String STAMINA_TIME = "notificationsStaminaTime";
    public static final String NEWS_READ_TIME = "newsReadTime";
    public static final String PLAYER_NAME_KEY = "notificationsPlayerNameKey";
    public static final String WAR_END_TEXT_KEY = "notificationsWarEndText";
    public static final String BUILDING_NAME_KEY = "notificationsBuildingNameKey";
    public static final String BUILDING_TIME = "notificationsBuildingTime";

    // Offer Wall
    public static final String OFFER_WALL = "offerWall";
}
