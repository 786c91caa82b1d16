/*
 * Keeps downloaded campaigns as subdirectories of a BC directory in the app cache, choosing the
 * external cache when storage is mounted and the internal cache otherwise. Campaign metadata lives
 * as JSON text in two SharedPreferences files: a campaign map, an asset map, an ordered status
 * list, and the current campaign id and position. The constructor creates BC and sets cachePath,
 * which the listing, counting, lookup and deletion methods build on through resolveFile. Each
 * metadata change reads the whole structure, edits it in memory and writes it all back with
 * commit. Every preferences access reassigns the shared prefs field to the file it is about to
 * use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class CampaignStorage {
    public static final String BC_DIRECTORY_NAME = "BC";
    /**
     * Status values stored per campaign in the status list; playNextCachedCampaign looks for the
     * CACHED value and removeCampaign writes the DELETED value.
     */
    public static final String CAMPAING_STATUS_BROKEN = "CAMPAING_STATUS_BROKEN";
    public static final String CAMPAING_STATUS_CACHED = "CAMPAING_STATUS_CACHED";
    public static final String CAMPAING_STATUS_DELETED = "CAMPAING_STATUS_DELETED";
    public static final String CAMPAING_STATUS_INIT = "CAMPAING_STATUS_INIT";
    public static final String CAMPAING_STATUS_IN_PROGRESS = "CAMPAING_STATUS_IN_PROGRESS";
    public static final String IS_DIRECTORY_NAME = "IS";
    private final String applicationKeyName = "application_key";
    private final String assetsPrefsName = "shared_preferences_global_assets";
    private final String blockingCampaignsKey = "blocking_campaigns";
    private final String campaignsAssetsMapKey = "campaigns_assets_map";
    private final String campaignsMapKey = "campaigns_map";
    private final String campaignsPrefsName = "shared_preferences_campaigns";
    private final String campaignsStatusMapKey = "campaigns_status_map";
    public boolean cacheReady = false;
    public String cachePath = null;
    public Context context;
    private final String currentCampaignIdKey = "current_played_campaign_id";
    private final String currentCampaignPositionKey = "current_played_campaign_position";
    private final String globalAssetsMapKey = "global_assets_map";
    /**
     * Captured once at construction; isExternalStorageMounted reads the state again on each call
     * instead of using this field.
     */
    public String externalStorageState = Environment.getExternalStorageState();
    /**
     * Reassigned by each preferences method to the file it uses, so it holds whichever file was
     * opened by the latest call.
     */
    public SharedPreferences prefs;
    public boolean storageMounted = false;
    private final String userIdKey = "user_id";

    public CampaignStorage(Context context) {
        this.context = context;
        ensureBaseDirectory();
    }

    /**
     * cachePath is set whether or not mkdir succeeds; if the directory is missing, the later
     * listing methods get null from listFiles and return empty results.
     */
    public final void ensureBaseDirectory() {
        File file = new File(new StringBuilder(String.valueOf(getCacheRoot(this.context))).append(File.separator).append(BC_DIRECTORY_NAME).toString());
        if (!file.exists()) {
            file.mkdir();
        }
        this.cachePath = file.getPath();
    }

    /**
     * A null or empty name gives the BC directory itself; otherwise the child path, so the name c1
     * gives cachePath/c1. Returns null only while cachePath is null.
     */
    public File resolveFile(String name) {
        if (this.cachePath != null) {
            return TextUtils.isEmpty(name) ? new File(this.cachePath) : new File(new StringBuilder(String.valueOf(this.cachePath)).append(File.separator).append(name).toString());
        } else {
            return null;
        }
    }

    /**
     * Creates a direct child of BC when it is absent and returns its path, whether or not mkdir
     * worked.
     */
    public final String ensureSubdirectory(String name) {
        File file = new File(this.cachePath, name);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    /**
     * Read-only mounted media count as mounted here too.
     */
    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState);
    }

    /**
     * Only plain files directly inside BC are named; campaign subdirectories are skipped. The list
     * is empty when BC is missing or cannot be listed.
     */
    public final List<String> listCampaignFiles() {
        List arrayList = new ArrayList();
        File directory = resolveFile(null);
        if (directory != null) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (!file.isDirectory()) {
                        arrayList.add(file.getName());
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns false when the campaign path does not exist, or when deleteRecursively stops at an
     * entry it could not remove.
     */
    public final synchronized boolean deleteCampaign(String campaignId) {
        File directory = resolveFile(campaignId);
        return directory != null && directory.exists() ? deleteRecursively(directory) : false;
    }

    /**
     * BC itself is deleted along with every campaign, and both preferences files are then wiped
     * whatever the deletion result was. If BC does not exist, nothing is cleared. Until
     * ensureBaseDirectory runs again, cachePath points at a directory that is gone.
     */
    public final void clearCampaigns() {
        File directory = resolveFile(null);
        if (directory != null && directory.exists()) {
            deleteRecursively(directory);
            this.prefs = this.context.getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = this.prefs.edit();
			edit.clear();
			edit.commit();
			this.prefs = this.context.getSharedPreferences(this.assetsPrefsName, Context.MODE_PRIVATE);
			edit = this.prefs.edit();
			edit.clear();
			edit.commit();
        }
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * non-empty directory. The first failure stops the walk and leaves the remaining entries in
     * place.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] list = file.list();
            for (String childName : list) {
                if (!deleteRecursively(new File(file, childName))) {
                    return false;
                }
            }
        }
        new StringBuilder("deleteDirectory(").append(file.getName()).append(")");
        return file.delete();
    }

    /**
     * Returns an empty map when nothing is stored or the text fails to parse; the parse error is
     * only printed. A stored JSON array instead of an object makes the cast throw
     * ClassCastException.
     */
    public final Map<String, String> getCampaignsMap() {
        this.prefs = this.context.getApplicationContext().getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        String json = this.prefs.getString(this.campaignsMapKey, null);
        Map hashMap = new HashMap();
        JSONParser parser = new JSONParser();
        if (json != null) {
            try {
                hashMap = (Map) parser.parse(json);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Overwrites the whole stored map; commit writes synchronously before returning.
     */
    public void saveCampaignsMap(Map<String, String> map) {
        String json = JSONValue.toJSONString(map);
        this.prefs = this.context.getApplicationContext().getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(this.campaignsMapKey, json);
        edit.commit();
    }

    /**
     * Reads the same way as getCampaignsMap, but from the asset key. No method in this class
     * writes that key; clearCampaigns only wipes it.
     */
    public final Map<String, List<String>> getCampaignsAssetsMap() {
        this.prefs = this.context.getApplicationContext().getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        String json = this.prefs.getString(this.campaignsAssetsMapKey, null);
        Map hashMap = new HashMap();
        JSONParser parser = new JSONParser();
        if (json != null) {
            try {
                hashMap = (Map) parser.parse(json);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * The JSON array keeps list order, which playNextCachedCampaign relies on when it saves
     * positions by index.
     */
    public final void saveCampaignsStatus(List<Map<String, String>> list) {
        String json = JSONValue.toJSONString(list);
        this.prefs = this.context.getApplicationContext().getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(this.campaignsStatusMapKey, json);
        edit.commit();
    }

    /**
     * Each element is read as a one-entry map from campaign id to status, for example
     * [{"c1":"CAMPAING_STATUS_CACHED"}]. The result is empty when nothing is stored or parsing
     * fails.
     */
    public final List<Map<String, String>> getCampaignsStatusMap() {
        this.prefs = this.context.getApplicationContext().getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        String json = this.prefs.getString(this.campaignsStatusMapKey, null);
        List arrayList = new ArrayList();
        JSONParser parser = new JSONParser();
        if (json != null) {
            try {
                arrayList = (List) parser.parse(json);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Only the first element holding the id is changed. If no element holds it, no entry is added
     * and the unchanged list is still written back.
     */
    public final void updateCampaignStatus(String campaignId, String status) {
        List campaignsStatusMap = getCampaignsStatusMap();
        Iterator it = campaignsStatusMap.iterator();
        while (it.hasNext()) {
            Map map = (Map) it.next();
            if (map.containsKey(campaignId)) {
                map.put(campaignId, status);
                break;
            }
        }
        saveCampaignsStatus(campaignsStatusMap);
    }

    /**
     * A missing key leaves the map unchanged, but it is still written back.
     */
    public final void removeCampaignMapEntry(String key) {
        Map<String, String> campaignsMap = getCampaignsMap();
        campaignsMap.remove(key);
        saveCampaignsMap(campaignsMap);
    }

    // 1 if the campaign has a directory, otherwise 0
    public final int isCampaignDirectory(String campaignId) {
        File directory = resolveFile(campaignId);
        return directory != null && directory.exists() && directory.isDirectory() ? 1 : 0;
    }

    /**
     * Counts only the immediate entries of each subdirectory, so BC/c1 holding index.html and an
     * img folder maps c1 to 2. Plain files at the top level of BC are skipped.
     */
    public final Map<String, Integer> getCampaignFileCounts() {
        Map<String, Integer> hashMap = new HashMap();
        File directory = resolveFile(null);
        if (directory != null) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file.isDirectory()) {
                        hashMap.put(file.getName(), Integer.valueOf(file.listFiles().length));
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Compares names ignoring case, so INDEX.HTML also matches. Only the top level of the campaign
     * directory is searched, and null is returned when no match is found.
     */
    public final File findIndexHtml(String campaignId) {
        File directory = resolveFile(campaignId);
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if ("index.html".equalsIgnoreCase(file.getName())) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The current id and position share the campaigns preferences file, so clearCampaigns resets
     * both of them.
     */
    public final void setCurrentCampaignId(String mCampaignId) {
        this.prefs = this.context.getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(this.currentCampaignIdKey, mCampaignId);
        edit.commit();
    }

    public final String getCurrentCampaignId() {
        this.prefs = this.context.getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        return this.prefs.getString(this.currentCampaignIdKey, null);
    }

    public final void saveCampaignPosition(int position) {
        this.prefs = this.context.getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(this.currentCampaignPositionKey, position);
        edit.commit();
    }

    /**
     * Defaults to 0 when no position has been saved.
     */
    public final int getCurrentCampaignPosition() {
        this.prefs = this.context.getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        return this.prefs.getInt(this.currentCampaignPositionKey, 0);
    }

    /**
     * Walks the status list in order and picks the first entry whose status equals the CACHED
     * value, ignoring case. It saves that entry's index and id as current and returns the id. For
     * [{"a":DELETED},{"b":CACHED}] it saves position 1 and id b. Returns null when the list is
     * empty or nothing is cached. Only each element's first key is read, so an empty element map
     * throws NoSuchElementException.
     */
    public final String playNextCachedCampaign() {
        List campaignsStatusMap = getCampaignsStatusMap();
        if (campaignsStatusMap == null || campaignsStatusMap.isEmpty()) {
            return null;
        }
        int i = 0;
        Iterator it = campaignsStatusMap.iterator();
        while (it.hasNext()) {
            Map map = (Map) it.next();
            String campaignId = (String) map.keySet().iterator().next();
            if (CAMPAING_STATUS_CACHED.equalsIgnoreCase((String) map.get(campaignId))) {
                saveCampaignPosition(i);
                setCurrentCampaignId(campaignId);
                return campaignId;
            }
            i++;
        }
        return null;
    }

    /**
     * Files go first, then the map entry. The status entry is kept and marked DELETED rather than
     * removed, so the indexes of later entries stay the same.
     */
    public final void removeCampaign(String campaignId) {
        deleteCampaign(campaignId);
        removeCampaignMapEntry(campaignId);
        updateCampaignStatus(campaignId, CAMPAING_STATUS_DELETED);
    }

    /**
     * Gives whole megabytes: available blocks times block size, divided by 1048576. For example,
     * 5000 blocks of 4096 bytes is 20480000 bytes, which truncates to 19. Both factors are widened
     * to long before multiplying, so large volumes do not overflow int.
     */
    public static long getAvailableSpace(Context context) {
        StatFs statFs = new StatFs(getCacheRoot(context));
        return (((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize())) / 1048576;
    }

    /**
     * Uses the external cache only when storage is mounted and that directory exists; otherwise it
     * falls back to the internal cache, and returns null when neither exists.
     */
    private static String getCacheRoot(Context context) {
        if (isExternalStorageMounted()) {
            File externalCacheDir = context.getExternalCacheDir();
            return externalCacheDir != null ? externalCacheDir.getPath() : getInternalCachePath(context);
        } else {
            return getInternalCachePath(context);
        }
    }

    private static String getInternalCachePath(Context context) {
        File cacheDir = context.getCacheDir();
        return cacheDir != null ? cacheDir.getPath() : null;
    }
}
