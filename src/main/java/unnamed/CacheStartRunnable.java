/*
 * Runnable that loads cache configuration and statistics from the context on first use, then
 * starts the video download service only if that configuration is enabled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.fyber.cache.CacheVideoDownloadService;

/**
 * A {@link Runnable} task that starts Fyber caching
 */
public final class CacheStartRunnable implements Runnable
{
    final CacheManager manager;
    final Context context;

    public CacheStartRunnable(CacheManager manager, Context context)
    {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run()
    {
        // While config still equals CacheStore.EMPTY, both config and statistics are rebuilt from
        // the context; later runs keep the loaded ones.
        if (this.manager.config.equals(CacheStore.EMPTY))
        {
            this.manager.config = new CacheStore(this.context);
            this.manager.statistics = new CacheStatistics(this.context);
        }
        // A disabled configuration only logs, and no service is started.
        if (this.manager.config.enabled)
        {
            Intent intent = new Intent(this.context, CacheVideoDownloadService.class);
            this.context.startService(intent);
        }
        else
        {
            Logger2.logInfo("FybCacheManager", "Cache is not enabled.");
        }
    }
}
