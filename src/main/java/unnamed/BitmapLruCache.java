// Stand-in for the ad SDK's (bundled under an obfuscated name) bitmap memory cache: a least-recently-used cache of the
// given capacity, sized by sizeOf.
package unnamed;

import android.util.LruCache;

public class BitmapLruCache<K, V> extends LruCache<K, V> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
