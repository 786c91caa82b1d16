/*
 * Holds the SharedPreferences file name and the key strings stored in that file, and works out the
 * mode to open the file with. Everything is static, and the class cannot be instantiated.
 * getSharedPrefsMode picks the mode from the running Android version on its first call and returns
 * the cached result afterwards.
 */
package com.lorsarix.crimecity.config;

import android.content.Context;
import android.os.Build;

/**
 * Shared prefs file and keys
 * 
 */
public class SharedPrefsConfig {
    
    /**
     * The constructor is private so the class is used only through its static members.
     */
    private SharedPrefsConfig()   {
    }

  // Shared preferences
  public static final String SHARED_PREFS_FILE = "com.lorsarix.crimecity.sharedprefs";
  /**
   * Each constant's value is the key actually stored on the device. Changing a string leaves
   * values saved under the old key unreadable, while the constant names can be renamed freely.
   */
  public static final String KEY_ANALYTICS_REFERRER = "analyticsReferrer";
  public static final String KEY_GETJAR = "getJar";
  public static final String KEY_TUTORIAL_COMPLETED_SECTION = "tutorialCompletedSection";
  public static final String STATIC_DATA_TO_LOAD = "staticDataToLoad";
  public static final String PLIST_NEXT_TO_DL = "plistNextToDl";
  public static final String DATABASE_IS_FIRST_LOADING = "databaseIsFirstLoading";
  /**
   * Flag that stores if database is installed using plist file or not.
   */
  public static final String INSTALL_DB_PLIST_IN_USE = "installDbPlistInUse";
  public static final String GAME_STARTS = "gameStarts";
  public static final String INSTALLED_SHORTCUT = "installedShortcut";
  /**
   * Value is integer that stores version of game data.
   */
  public static final String GAME_DATA_DB_VERSION = "gameDataDbVersion";
  
  // KEYS FROM WIDGET
  public static final String WIDGET_MONEY = "widgetMoney";
  public static final String WIDGET_TIME_DELTA = "widgetTimeDelta";
  public static final String WIDGET_EXP_INCREMENT = "widgetExpIncrement";
  public static final String WIDGET_EXP_TOTAL = "widgetExpTotal";
  public static final String WIDGET_EXP = "widgetExp";
  public static final String WIDGET_STAMINA_DELTA = "widgetStaminaDelta";
  public static final String WIDGET_STAMINA_CURRENT = "widgetStaminaCurrent";
  public static final String WIDGET_STAMINA_MAX = "widgetStaminaMax";
  public static final String WIDGET_STAMINA_TIME = "widgetStaminaTime";
  public static final String WIDGET_STAMINA_LAST_UPDATE = "widgetStaminaLastUpdate";
  public static final String WIDGET_ENERGY_DELTA = "widgetEnergyDelta";
  public static final String WIDGET_ENERGY_CURRENT = "widgetEnergyCurrent";
  public static final String WIDGET_ENERGY_MAX = "widgetEnergyMax";
  public static final String WIDGET_ENERGY_TIME = "widgetEnergyTime";
  public static final String WIDGET_ENERGY_LAST_UPDATE = "widgetEnergyLastUpdate";
  public static final String WIDGET_LEVEL = "widgetLevel";
  public static final String WIDGET_HAS_NETWORK_DATA = "widgetHasNetworkData";
  public static final String WIDGET_HAS_GAME_DATA = "widgetHasGameData";
  public static final String WIDGET_UPDATING_VIEWS = "widgetUpdatingViews";
  public static final String WIDGET_EVENT_MESSAGE = "widgetEventMessage";
  public static final String WIDGET_EVENT_TIME = "widgetEventTime";
  public static final String WIDGET_SERVER_TIME_DELTA = "widgetServerTimeDelta";
  /**
   * From here to LAST_GAME_START the stored keys start with "notifications", though the constant
   * names do not. The widget keys above, by contrast, carry their prefix in both.
   */
  public static final String BUILDING_NAME_KEY = "notificationsBuildingNameKey";
  public static final String BUILDING_TIME = "notificationsBuildingTime";
  public static final String ENERGY_TIME = "notificationsEnergyTime";
  public static final String STAMINA_TIME = "notificationsStaminaTime";
  public static final String PLAYER_NAME_KEY = "notificationsPlayerNameKey";
  public static final String LAST_GAME_START = "notificationsLastGameStart";
  
  public static final String RATE_US_POPUP_TIME = "rateUsTime";
  /**
   * Boolean value true if user have created map view.
   */
  public static final String MAP_VIEW_CREATE = "createMapViewActivity";
  
  public static final String ADD_FUNDS_START_ID = "addFundsStartId";
  
  public static final String BILLING_NOTIFY_IDS = "billingNotifyIds";
  public static final String ADD_FUNDS_SIGNED_DATA = "addFundsSignedData";
  public static final String ADD_FUNDS_SIGNATURE = "addFundsSig";

  public static final String LORSARIX_ID = "lorsarixId";
  public static final String LORSARIX_ID_EMAIL = "lorsarixIdEmail";
  public static final String LORSARIX_ID_PASSWORD = "lorsarixIdPassword";
  /**
   * The stored key is "udidOld", which differs from the constant's name.
   */
  public static final String UDID_UDID = "udidOld";
  public static final String OFFER_WALL = "offerWall";
  
  public static final String MAFIA_ACCESS_CODE = "mafiaAccessCode";
  
  /**
   * String // serialize
   */
  public static final String COMMAND_QUEUE_PERSISTED = "persistedCommandQueue";
  /**
   * This is a separate entry from COMMAND_QUEUE_PERSISTED, stored under its own key.
   */
  public static final String COMMAND_QUEUE_PERSISTED_SIGNATURE = "persistedQueueSignature";
  public static final String ATTACK_RESULT_RIVAL_ID = "attackResultRivalId";
  public static final String ATTACK_RESULT_RIVAL_NAME = "attackResultRivalName";
  public static final String ATTACK_RESULT_RIVAL_LEVEL = "attackResultRivalLevel";
  public static final String ATTACK_RESULT_RIVAL_IMAGE = "attackResultRivalImage";
  
  public static final String NEWS_READ_TIME = "newsReadTime";
  public static final String LAST_REQUEST_SEEN = "lastRequestSeen";
  
  public static final String HOOD_WIDTH = "hoodWidth";
  public static final String HOOD_HEIGHT = "hoodHeight";
  public static final String LAST_VISITED_AREA = "lastVisitedArea";
  
  public static final String SHOW_MASTERY_ARROWS = "showMasteryArrows";

  /**
   * This has the same value as Android's Context.MODE_MULTI_PROCESS, which exists from Honeycomb
   * (API 11) on.
   */
  private static final int MODE_MULTI_PROCESS = 4;

  /**
   * -1 marks the mode as not yet computed. Both possible results, 4 and MODE_PRIVATE (0), differ
   * from it, so later calls return the cached value.
   */
  private static int sSharedPrefsMode = -1;

  /**
   * Can use a shared preference across multiple processes on Honeycomb and later
   * 
   * @return int mode for {@link Context#getSharedPreferences(String name, int mode)}
   */
  public static int getSharedPrefsMode() {
    // The method is not synchronized, so concurrent first calls may each compute the mode, but
    // they all store the same value.
    if (sSharedPrefsMode == -1) {
      // check os and compute shared prefs mode to match the multi process technical constraints
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // For example, on API 11 or later this returns 4, and on earlier versions it returns 0.
        sSharedPrefsMode = MODE_MULTI_PROCESS;
      } else {
        sSharedPrefsMode = Context.MODE_PRIVATE;
      }
    }
    return sSharedPrefsMode;
  }
}
