/*
 * Maps asset keys to files and looks them up in three places in order: bundled APK assets, the
 * external-storage directory, then the app cache directory. New files go under the external
 * directory when external storage was mounted at construction, otherwise under the cache
 * directory, and the delete methods pick the base the same way so they hit what createOutput
 * wrote. Any query part of a key is cut off before it becomes a path. Most I/O methods raise the
 * thread priority to foreground and reset it to default when done.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jp.talveren.rpgplus.common.communication.asset.Writeable;

import unnamed.CacheEntry.StorageType;

public class AssetStorage {
    public static final String TAG = AssetStorage.class.getSimpleName();
    private final AssetManager assetManager;
    /**
     * Filled once at construction; empty when the properties file is not bundled or cannot be
     * read.
     */
    private final Map<String, String> mappings;
    final String externalDir;
    final String cacheDir;
    /**
     * Read by resolve, createOutput and the delete methods to pick the base directory; volatile so
     * a write from one thread is seen by others.
     */
    volatile boolean externalAvailable;
    private final String relativeDir;

    public AssetStorage(Context context) {
        // State of the external storage (SD card) media
        String externalStorageState = Environment.getExternalStorageState();
        String packageName = ConfigKey.ASSET_PHONE_PACKAGE.getString();
        assetManager = context.getAssets();
        // The same relative path is appended under both roots, so one key maps to parallel paths
        // in the external and cache directories.
        relativeDir = "/Android/data/" + packageName + "/files/";
        // External storage is used only when the state is exactly MEDIA_MOUNTED; read-only or
        // unmounted states fall back to the cache directory.
        externalAvailable = externalStorageState.equals(Environment.MEDIA_MOUNTED) && !externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        externalDir = (externalAvailable ? (Environment.getExternalStorageDirectory() + relativeDir) : "");
        cacheDir = context.getCacheDir() + relativeDir;
        // Must run last: loadMappings calls resolve, which needs assetManager, externalAvailable
        // and both directories already set.
        mappings = loadMappings();
    }

    private Map<String, String> loadMappings() {
        InputStream input = null;
        try {
            CacheEntry entry = resolve("file_mappings.properties");
            // Only a bundled copy counts; a file of the same name found in either cache directory
            // is ignored.
            if (entry == null || entry.type != StorageType.ASSETS) {
                return Collections.emptyMap();
            }
            input = openStream(entry);
            Properties prop = new Properties();
            prop.load(input);
            HashMap<String, String> results = new HashMap<String, String>();
            for (Object key : prop.keySet()) {
                results.put((String) key, prop.getProperty((String) key));
            }
            return results;
        } catch (Exception io) {
            return Collections.emptyMap();
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    // Attempts to resolve a key by checking for asset entries, and checking
    // the external and internal cache directories.

    /**
     * @return resource if resolvable, null otherwise
     */
    public final CacheEntry resolve(String key) {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            InputStream input = null;
            try {
                // AssetManager.open throws IOException for a key that is not bundled; the catch
                // swallows it so the search moves on to the directories.
                input = assetManager.open(key);
                if (input != null) {
                    return new CacheEntry(key, StorageType.ASSETS, stripQuery(key));
                }
            } catch (IOException io) {
            } finally {
                IoUtils.closeQuietly(input);
            }
            // If external storage available...we check existing file here
            if (externalAvailable) {
                // For key "img/a.png?v=2" this checks externalDir + "img/a.png"; the external copy
                // wins over one in the cache directory.
                File existingFile = new File(externalDir, stripQuery(key));
                if (existingFile.exists() && existingFile.canRead()) {
                    return new CacheEntry(key, StorageType.CACHE, externalDir + stripQuery(key));
                }
            }
            File existingFile = new File(cacheDir, stripQuery(key));
            if (existingFile.exists() && existingFile.canRead()) {
                return new CacheEntry(key, StorageType.CACHE, cacheDir + stripQuery(key));
            }
            return null;
        } finally {
            // Runs on each early return as well, so the priority is always restored.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        }
    }

    public final InputStream openStream(CacheEntry entry) throws IOException {
        if (entry.type == StorageType.ASSETS) {
            return assetManager.open(entry.key);
        }
        return new FileInputStream(entry.key);
    }

    public final void deleteFile(String key) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        if (externalAvailable) {
            key = externalDir + key;
        } else {
            key = cacheDir + key;
        }

        // Strip out any query string portion of the key
        key = stripQuery(key);
        File f = new File(key);
        // The boolean result is ignored, so a missing file is not an error.
        f.delete();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    public final void deleteFileLogged(String key) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        if (externalAvailable) {
            key = externalDir + key;
        } else {
            key = cacheDir + key;
        }

        // Strip out any query string portion of the key
        key = stripQuery(key);
        File f = new File(key);
        // Unlike deleteFile, this also removes a whole directory tree.
        deleteRecursively(f);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    private boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory; only the
            // top-level result is returned.
            for (File child : f.listFiles()) {
                deleteRecursively(child);
            }
        }
        return f.delete();
    }

    // Takes a resource (such as a graphic) and saves it into local storage
    // based on the key (path in the local cache dir)

    public final CacheEntry writeAsset(String key, Writeable resource) {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            Pair<CacheEntry, OutputStream> pair = createOutput(key);
            try {
                // The inner finally closes the stream even when write throws; an IOException is
                // then logged and null returned, while unchecked exceptions propagate.
                resource.write(pair.second);
                pair.second.flush();
            } finally {
                pair.second.close();
            }
            return pair.first;
        } catch (IOException io) {
            Log.e(TAG, "Failed to write asset: " + key, io);
        } finally {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        }
        return null;
    }

    public final Pair<CacheEntry, OutputStream> createOutput(String key) throws IOException {
        String baseDir;
        if (externalAvailable) {
            baseDir = externalDir;
        } else {
            baseDir = cacheDir;
        }
        // With external storage absent and key "anims/x.bin?v=3", path becomes cacheDir +
        // "anims/x.bin", and the entry keeps the original key with its query.
        String path = baseDir + key;

        // Strip out any query string portion of the path
        path = stripQuery(path);
        File file = new File(path);
        // Keys whose canonical path leaves the base directory, such as "../../x", are refused with
        // an IOException before any directory or file is created.
        if (!isWithinDir(new File(baseDir), file)) {
            throw new IOException("Asset path is outside the storage directory: " + key);
        }
        ensureParentDirs(file);
        OutputStream output = new FileOutputStream(file);
        CacheEntry entry = new CacheEntry(key, StorageType.CACHE, path);
        return new Pair<>(entry, output);
    }

    private static boolean isWithinDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as ".../files2/x" from matching the prefix
        // ".../files".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Synchronized, so concurrent writers on this instance create directories one at a time; it
     * does nothing when the file or its parent already exists.
     */
    private synchronized void ensureParentDirs(File f) throws IOException {
        if (f == null || f.exists()) {
            return;
        }
        File parent = f.getParentFile();
        if (parent == null || parent.exists()) {
            return;
        }
        // The parent directory chain is missing: create it together with
        // a .nomedia entry inside, retrying a few times.
        File baseDir = new File(parent, ".nomedia");
        int attempts = 0;
        while (attempts < 3 && !baseDir.mkdirs()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignore) {
            }
            ++attempts;
        }
        baseDir.createNewFile();
    }

    public static String stripQuery(String key) {
        // Cuts at the first '?': "a/b.png?v=1" becomes "a/b.png"; a key without '?' is returned
        // unchanged.
        int queryIdx = key.indexOf("?");
        if (queryIdx != -1) {
            key = key.substring(0, queryIdx);
        }
        return key;
    }

    /** The path with repeated separators collapsed. */
    public static String normalizePath(String path) {
        // For example "a//b/" becomes "a/b".
        return new File(path).getPath();
    }
}
