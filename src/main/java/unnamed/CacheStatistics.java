package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;

import org.json.JSONArray;

/**
 * Holds the persisted count of downloads and reports the offers currently cached
 */
public final class CacheStatistics
{
    /**
     * Has no preferences, so saveDownloadCount does nothing for it.
     */
    public static final CacheStatistics instance = new CacheStatistics();

    private final SharedPreferences preferences;

    /**
     * Volatile so a write is visible to reads on other threads.
     */
    public volatile int downloadCount;

    // Default instance without preferences; nothing is persisted.
    protected CacheStatistics()
    {
        this.preferences = null;
    }

    public CacheStatistics(Context context)
    {
        this.preferences = context.getSharedPreferences("FyberCacheStatistics", Context.MODE_PRIVATE);
        // Starts at 0 when no count was stored.
        this.downloadCount = this.preferences.getInt("download.count", 0);
    }


    /**
     * @return A JSONArray of the ad ids of all offers currently cached, as a String
     */
    public static String getCachedAdsJson()
    {
        JSONArray ids = new JSONArray();
        CacheStore listString = CacheManager.getInstance().config;
        if (listString != null)
        {
            Collection<VideoCacheEntry> col = listString.entries.values();

            for (VideoCacheEntry entry : col)
            {
                // Only entries in state 2 whose file still exists count. An id listed by two
                // entries appears twice, as in [5,5].
                if (entry.state == 2 && entry.file.exists())
                {
                    for (AdEntry adId : entry.ads)
                    {
                        ids.put(adId.adId);
                    }
                }
            }
        }
        return ids.toString();
    }

    public void saveDownloadCount()
    {
        if (this.preferences != null)
        {
            // apply writes asynchronously and reports no failure.
            this.preferences.edit().putInt("download.count", this.downloadCount).apply();
        }
    }
}
