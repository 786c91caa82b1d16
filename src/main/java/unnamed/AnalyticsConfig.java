package unnamed;

import android.content.Context;

/**
 * Settings of the analytics session: the app token and environment from the resources, and the
 * install referrer and its click time when they were caught before the session started.
 */
public final class AnalyticsConfig {
    public final Context context;
    public final String appToken;
    public final String environment;
    public String referrer;
    public long clickTime;

    public AnalyticsConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appToken = appToken;
        this.environment = environment;
    }
}
