// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) video cache manager: the one instance holds the
// loaded cache store and download statistics (CacheStartRunnable loads them).
package unnamed;

public final class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public CacheStore config = CacheStore.EMPTY;
    public CacheStatistics statistics = CacheStatistics.instance;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }
}
