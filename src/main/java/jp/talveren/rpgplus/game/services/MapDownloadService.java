/*
 * Downloads map areas one at a time on the IntentService worker thread. onStartCommand records
 * each area name in a shared static queue before the intent reaches onHandleIntent. onHandleIntent
 * marks the area as current, saves its name under inProgressMap and runs an AreaLoader for it. It
 * then clears that state and posts a PipelineTag for the area on the default EventBus pipeline,
 * while the static getters let other code poll the queue and the current area.
 */
package jp.talveren.rpgplus.game.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.data.databaserow.Area;

import unnamed.AreaLoader;
import unnamed.EventBus;
import unnamed.MapLayer;
import unnamed.PrefKeys;

public class MapDownloadService extends IntentService {
    static final String TAG = MapDownloadService.class.getSimpleName();

    /**
     * Synchronized because names are added in onStartCommand on the main thread and removed in
     * onHandleIntent on the worker thread. Duplicates are kept: an area started twice is listed
     * twice, and each finished intent removes only one occurrence.
     */
    private static List<String> queuedAreaNames = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null here and -1 below mean no load is in progress; both are set at the start of
     * onHandleIntent and reset on success or failure.
     */
    private static String currentAreaName = null;
    private static int currentParentPosition = -1;

    SharedPreferences prefs;

    public MapDownloadService() {
        super("MapDownloadService");
    }

    public MapDownloadService(String name) {
        super(name);
    }

    public static boolean isQueueEmpty() {
        return (queuedAreaNames.isEmpty() || queuedAreaNames.size() == 0);
    }

    public static boolean isQueued(String areaName) {
        return (queuedAreaNames.contains(areaName));
    }

    public static int getCurrentParentPosition() {
        return currentParentPosition;
    }

    public static String getCurrentAreaName() {
        return currentAreaName;
    }

    public static boolean isDownloading(String areaName) {
        return (currentAreaName != null && currentAreaName.equals(areaName));
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        String areaName = intent.getExtras().getString("areaName");

        // Adding before the base class queues the intent makes isQueued true as soon as the
        // request is accepted, not only once work begins.
        queuedAreaNames.add(areaName);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String areaName = intent.getExtras().getString("areaName");
        // A missing parentPosition extra reads as 0.
        int parentPosition = intent.getExtras().getInt("parentPosition");

        try {
            currentAreaName = areaName;
            currentParentPosition = parentPosition;

            if (prefs == null) {
                prefs = getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("inProgressMap", currentAreaName);
            // commit writes synchronously, so the in-progress name is stored before the load
            // starts.
            editor.commit();

            DatabaseAdapter db = RPGPlusApplication.getDatabaseAgent().adapter;
            Area area = RPGPlusApplication.getCustomDatabaseTable().getArea(db, areaName);
            AreaLoadListener listener = new AreaLoadListener() {
                @Override
                public void onAreaLoadSuccess(MapLayer model) {
                    // Load results need no handling here.
                }

                @Override
                public void onAreaLoadFailure(int killerResId) {
                    // Load results need no handling here.
                }
            };

            AreaLoader loader = new AreaLoader(area, listener, null, 0, -1, true);
            loader.load(db, true);

            // Reset only after load returns; the listener callbacks do nothing, so this ordering
            // is what marks the area as finished.
            currentAreaName = null;
            currentParentPosition = -1;
            queuedAreaNames.remove(areaName);

            // Storing null removes the inProgressMap key.
            editor.putString("inProgressMap", null);
            editor.commit();

            EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineTag(areaName));
        } catch (Exception e) {
            // The failure path clears the same in-memory state and posts the same tag, so
            // listeners hear about the area whether or not it loaded.
            currentAreaName = null;
            currentParentPosition = -1;
            queuedAreaNames.remove(areaName);
            EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineTag(areaName));
            e.printStackTrace();
        }
    }
}
