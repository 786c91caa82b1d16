package jp.talveren.rpgplus.data.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import unnamed.DataLoadCallback;
import unnamed.DataUrls;
import unnamed.DataVersionStore;
import unnamed.LoadListener;
import unnamed.LoadProgress;

/**
 * GameDataLoader is a static class that loads data from URL to local storage
 */
public class GameDataLoader {
    /**
     * A version equal to this string is treated like a missing one and loads from the default data
     * URL instead of a versioned one.
     */
    private static final String DEFAULT_VERSION = "20130319_0";

    /**
     * 1 while a specific version is loading, 2 while the default data is loading; set again just
     * before each load task starts.
     */
    static int dataSourceMode = 1;

    static String dataVersion = null;

    /** Whether we had to use the fallback version of the data file. **/
    public static boolean usingFallbackVersion = false;

    static boolean forceLocalData;

    /**
     * Private constructor. This class is not meant to be instantiated.
     */
    private GameDataLoader() {
    }

    /**
     * Load data from network and write it to local storage in the background
     *
     * @param context Context
     * @param listener LoadListener
     * @param deserializer DataLoadCallback
     * @param useLocalData True will use the locally stored data version instead of asking
     *          the server for it.
     */
    public static void loadGameData(final Context context, LoadListener listener, DataLoadCallback deserializer, boolean useLocalData) {
        // Kept in a static field, so every call overwrites the previous choice.
        forceLocalData = useLocalData;
        String gameDataVersion;
        if (forceLocalData) {
            gameDataVersion = DataVersionStore.getLocalVersion(context);
        } else {
            gameDataVersion = DataVersionStore.getServerVersion(context);
            // A null server version means the server is unavailable: the listener gets false and
            // no task starts. A null local version skips this check and loads the default data.
            if (gameDataVersion == null) {
                // The server is not available.
                listener.onLoadFinished(false);
                return;
            }
        }

        // First time? Load the default data.
        if (gameDataVersion == null || TextUtils.isEmpty(gameDataVersion) || gameDataVersion.equals(DEFAULT_VERSION)) {
            loadDefaultData(context, listener, deserializer);
        } else {
            loadDataVersion(context, gameDataVersion, listener, deserializer);
        }

    }

    /**
     * Load data using the default data version.
     */
    static void loadDefaultData(final Context context, LoadListener listener, DataLoadCallback deserializer) {
        usingFallbackVersion = false;
        // Mode and version are set before the task starts, so they describe the load in flight.
        dataSourceMode = 2;
        dataVersion = DEFAULT_VERSION;
        String currentDataVersionUrl = DataUrls.getDefaultDataUrl();
        startDataLoadTask(context, currentDataVersionUrl, listener, deserializer);
    }

    /**
     * Load data using the specified data version.
     */
    private static void loadDataVersion(final Context context, String version, LoadListener listener, DataLoadCallback deserializer) {
        usingFallbackVersion = false;
        dataSourceMode = 1;
        dataVersion = version;
        String dataUrl = DataUrls.getDataUrl(version);
        startDataLoadTask(context, dataUrl, listener, deserializer);
    }

    /**
     * Start loading data
     */
    @SuppressLint("NewApi")
    private static void startDataLoadTask(final Context context, String url, LoadListener listener, DataLoadCallback deserializer) {
        final GameDataLoader$1 gameDataLoaderTask = new GameDataLoader$1(url, new LoadProgress(), context, deserializer, listener);

        // Above API level 11, execute on the thread pool executor
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            gameDataLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            gameDataLoaderTask.execute();
        }

    }
}
