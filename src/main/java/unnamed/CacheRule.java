/*
 * Serializable rule holding a key, a timeout in seconds fixed at construction, and one count-limit
 * slot for each network type.
 */
package unnamed;

import java.io.Serializable;

public final class CacheRule implements Serializable
{
    public CacheRule(String k, Integer s)
    {
        this.key = k;
        // A null timeout becomes 3600 seconds and anything below 300 is raised to 300, so 120
        // becomes 300.
        if (s == null)
        {
            s = 3600;
        }
        else if (s < 300)
        {
            s = 300;
        }
        this.timeoutSeconds = s;
        this.limits = new CountLimit[NetworkType.values().length];
    }

    public String key;

    public Integer timeoutSeconds;

    public CountLimit[] limits;

    public enum NetworkType
    {
        WIFI,
        CELLULAR
    }

    /**
     * The constructor leaves both slots null, so both must be set before this call.
     */
    public final int getMaxLimit()
    {
        return Math.max(this.limits[NetworkType.WIFI.ordinal()].value, this.limits[NetworkType.CELLULAR.ordinal()].value);
    }
}
