// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) video cache settings and index: whether video
// caching is on and the cached videos by URL. Caching is turned on by the ad server, which is not reached from this
// host, so a store is never enabled and holds no videos.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class CacheStore {
    /** The store before any is loaded. */
    public static final CacheStore EMPTY = new CacheStore();

    public boolean enabled;
    public final Map<String, VideoCacheEntry> entries = new HashMap<String, VideoCacheEntry>();

    private CacheStore() {
    }

    /** The store of this app's cache. */
    public CacheStore(Context context) {
        this();
    }
}
