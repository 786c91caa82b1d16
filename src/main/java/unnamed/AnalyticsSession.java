package unnamed;

/**
 * The app's analytics session: its handler, once the application has created it, and the install
 * referrer caught before that.
 */
public final class AnalyticsSession {
    public AnalyticsHandler handler;
    public String referrer;
    public long clickTime;

    public boolean isTracking() {
        return handler != null && handler.isEnabled();
    }
}
