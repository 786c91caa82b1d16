package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.UUID;

/**
 * Caches the udid value for quicker access. Also saves the udid value in a central location, so the udid is same
 * across multiple apps.
 */
public class UdidManager {
    private static final String TAG = UdidManager.class.getSimpleName();
    /**
     * Both paths are fixed when the class loads, from the external storage directory at that time.
     */
    private static final String UUID_PATH_CRIMECITY = Environment.getExternalStorageDirectory() + "/examplestudio/crimecity/uuid";
    private static final String UUID_PATH = Environment.getExternalStorageDirectory() + "/examplestudio/uuid";
    private static String cachedUdid = null;

    private UdidManager() {
    }

    /**
     * Retrieves the udid and caches it (private field) for future use.
     * Please do not call this method on the UI thread.
     */
    public static String getUdid(Context context) {
        // Not synchronized, so two threads on a cold cache can both resolve the udid; after the
        // first success every call returns the cached value.
        if (cachedUdid != null) return cachedUdid;

        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE,
                PrefKeys.getSharedPrefsMode());

        // check shared preferences for an udid
        String prefsKey = prefs.getString("udidOld", null);
        // An empty stored value counts as missing.
        if (prefsKey != null && prefsKey.length() <= 0) {
            prefsKey = null;
        }

        // check the shared folder for udid
        String diskKey = null;
        if (isSdCardMounted()) {
            diskKey = readFirstLine(new File(UUID_PATH));
        }

        // Preferences win over the shared file, and the file is rewritten to match so other apps
        // read the same value.
        if (prefsKey != null) {  // use prefsKey if it's available
            // save it to disk if it is not there or it has changed
            if (diskKey == null || !diskKey.equals(prefsKey)) {
                saveToSdCard(prefsKey);
            }
            cachedUdid = prefsKey;
        } else if (diskKey != null) {  // use diskKey some reason
            // save it in the prefs
            saveToPrefs(diskKey, prefs);
            cachedUdid = diskKey;
        } else { // create a new key
            // Only reached when neither the preferences nor the shared file holds an id.
            String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                // Some devices and emulators have no ANDROID_ID; a random id stands in and is kept
                // like any other (saved below), so the player keeps one udid.
                androidId = UUID.randomUUID().toString().replace("-", "");
            }
            String udid;
            if (isSdCardMounted()) {
                // udid old is in crimecity folder ==> read it for backward compatibility to CC
                String ccuuid = readFirstLine(new File(UUID_PATH_CRIMECITY));

                if (ccuuid == null) {
                    ccuuid = UUID.randomUUID().toString();
                }

                // Combines the device id with the older per-game id, or with a fresh random UUID
                // if there is none, so the same device gives different ids across reinstalls only
                // when no old id survives.
                udid = HashUtils.md5(androidId + ccuuid);
            } else {
                udid = androidId;
            }

            // Reached only when external storage is not writable.
            if (udid.equals(androidId)) {
                Logger2.report("", "USING_ANDROID_ID_AS_UDID");
            }

            // save udid to disk and prefs
            saveToSdCard(udid);
            saveToPrefs(udid, prefs);
            cachedUdid = udid;
        }

        return cachedUdid;
    }

    private static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    private static boolean saveToPrefs(String udid, SharedPreferences prefs) {
        // Tries the commit up to 5 times, 10 ms apart, so at most about 50 ms of sleeping; the
        // result is ignored by getUdid, which caches the value anyway.
        for (int i = 0; i < 5; ++i) {
            if (prefs.edit().putString("udidOld", udid).commit()) {
                return true;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }

        return false;
    }

    private static boolean saveToSdCard(String value) {
        if (isSdCardMounted()) {
            File file = new File(UUID_PATH);

            FileWriter writer = null;
            try {
                CacheFiles.ensureNoMediaDir(file);
                writer = new FileWriter(file);
                writer.write(value);
                writer.close();
                return true;
            } catch (IOException ex) {
                IoUtils.closeQuietly(writer);
                // A failed write deletes the file so a partial id is never read back later.
                file.delete();
            }
        }

        return false;
    }

    /**
     * Reads first line of file.
     *
     * @return null if read fails.
     */
    private static String readFirstLine(File file) {
        String result = null;
        BufferedReader reader = null;
        if (file.exists() && file.canRead()) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                result = reader.readLine();
                // An empty first line counts as missing, matching the empty-preference rule.
                if (result == null || result.length() <= 0) result = null; // aka, still failed
            } catch (IOException e) {
                result = null;
            } finally {
                closeQuietly(reader);
            }
        }

        return result;
    }

    private static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

}
