package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.talveren.assetloader.cache.DiskCache;

/**
 * Class to record assets and cached entries into the download index. Entries are removed
 * from {@link #diskCaches} as they are loaded.
 */
public class AssetCacheLoader {
    /**
     * Context with which we can get an AssetManager.
     */
    private final Context context;

    /**
     * Index to record assets into.
     */
    private final IndexManager index;

    /**
     * Mapping of assets to caches we want to load into the index.
     */
    public final ConcurrentHashMap<String,DiskCache<?>> diskCaches;

    public AssetCacheLoader(Context context, IndexManager index) {
        this.context = context;
        this.index = index;
        diskCaches = new ConcurrentHashMap<String,DiskCache<?>>();
    }

    /**
     * Load assets and cached entries into the download index.
     */
    public final void loadAll() {
        // With an empty map nothing is loaded and the index is left untouched.
        if (diskCaches.size() > 0) {
            //
            // Load the assets into the index.
            //
            Iterator<Map.Entry<String,DiskCache<?>>> iterator = diskCaches.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,DiskCache<?>> entry = iterator.next();
                final DiskCache<?> cache = entry.getValue();
                final String assetName = entry.getKey();
                // Each entry is removed before it is loaded, so an entry whose load fails or
                // throws is never retried by a later call.
                iterator.remove();
                // Record the asset into the index.
                if (assetName != null) {
                    // Prefer asset data to cached data.
                    if (!loadAsset(assetName)) {
                        // Reached only when the asset could not be opened; a null cache is skipped
                        // inside loadFromCache.
                        loadFromCache(cache, assetName);
                    }
                }
            }
        }
    }

    /**
     * Attempt to record an asset into the download index.
     *
     * @param assetPath the asset path and name.
     * @return true if the asset was loaded; false otherwise.
     */
    private boolean loadAsset(String assetPath) {
        InputStream is = null;
        AssetManager assets = context.getAssets();
        try {
            // The asset manager expects paths without leading slashes.
            String path = assetPath;
            // Strips every leading slash, e.g. "//img/a.png" opens "img/a.png", while the index
            // still records the name as given.
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            is = assets.open(path);
            if (is != null) {
                // Assets are recorded as permanent, which gives them a timestamp of 0.
                recordEntry(is, assetPath, true);
            } else {
                return false;
            }
        } catch (IOException ignored) {
            // A missing asset surfaces here as an IOException and makes the caller fall back to
            // the cache.
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached only after the stream was fully read and recorded.
        return true;
    }

    /**
     * Attempt to record a cached entry into the download index.
     *
     * @param cache the cache to load from.
     * @param path  the name of the cached asset.
     */
    private void loadFromCache(final DiskCache<?> cache, final String path) {
        InputStream is = null;
        if (cache != null) {
            try {
                is = cache.openInputStream(path);
                if (is != null) {
                    // Cached entries are recorded as non-permanent and stamped with the current
                    // time.
                    recordEntry(is, path, false);
                }
            } catch (IOException ignored) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Update the index with an entry that was either read from an asset or from a DiskCache.
     *
     * @param is        the InputStream containing the data to be recorded.
     * @param name      the name of the asset or cache.
     * @param permanent true if the entry is permanent; false otherwise.
     * @throws IOException thrown if the InputStream cannot be read from.
     * @see #loadAsset(String)
     * @see #loadFromCache(DiskCache, String)
     */
    private void recordEntry(InputStream is, String name, boolean permanent) throws IOException {
        MessageDigest digest = null;
        DigestInputStream dis = null;
        try {
            // If MD5 is unavailable the trace is printed and nothing is recorded, without any
            // exception reaching the caller.
            digest = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(is, digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Only record the entry if the digest could be created.
        if (dis != null) {
            // Compute the data's MD5 hash.
            while (dis.read() != -1) {}
            // Compute the file's checksum.
            if (digest != null) {
                // Signum 1 keeps the 16 digest bytes positive, so the hex form never has a minus
                // sign.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                String md5sum = bigInt.toString(16);
                // toString drops leading zeros, so a digest starting with byte 0x0F gives 31 hex
                // digits and one "0" is prepended to reach 32.
                while (md5sum.length() < 32) {
                    md5sum = "0" + md5sum;
                }
                // 0 marks a permanent entry in the index; non-permanent entries carry the
                // wall-clock time of recording.
                long timestampMs = 0;
                if (!permanent) {
                    timestampMs = System.currentTimeMillis();
                }
                // Add the asset or cached entry to the index.
                index.recordDownload(name, md5sum, timestampMs);
            }
        }
    }
}
