package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the analytics session on the device (the analytics service itself is not part of the
 * program): the subsessions the activities open and close, the time spent in them, and the events
 * tracked, in order. A config without an app token tracks nothing.
 */
public final class AnalyticsHandler {
    private final AnalyticsConfig config;
    private final List<GameEvent> events = new ArrayList<GameEvent>();
    private int subsessionCount;
    private long subsessionStartRealtime = -1;
    private long timeSpentMillis;

    private AnalyticsHandler(AnalyticsConfig config) {
        this.config = config;
    }

    public static AnalyticsHandler create(AnalyticsConfig config) {
        return new AnalyticsHandler(config);
    }

    public boolean isEnabled() {
        return config.appToken != null && config.appToken.length() > 0;
    }

    public synchronized void trackSubsessionStart() {
        if (subsessionStartRealtime < 0) {
            subsessionCount++;
            subsessionStartRealtime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void trackSubsessionEnd() {
        if (subsessionStartRealtime >= 0) {
            timeSpentMillis += SystemClock.elapsedRealtime() - subsessionStartRealtime;
            subsessionStartRealtime = -1;
        }
    }

    public synchronized void trackEvent(GameEvent event) {
        if (isEnabled()) {
            events.add(event);
        }
    }
}
