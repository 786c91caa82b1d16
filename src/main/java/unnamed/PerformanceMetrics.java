package unnamed;

import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Map;

/**
 * PerformanceMetrics is to record the performance metrics to NewRelic, including
 *   first load time      (firstLoadTime),
 *   second load time     (secondLoadTime), and
 *   frame per second     (fps).
 */
public final class PerformanceMetrics {
    private PerformanceMetrics() { }

    public static final boolean ALLOW_NULL = false;

    public static final int FPS_MSEC_INTERVAL = 1000 * 10; // every 10 seconds

    public static final String TAG = PerformanceMetrics.class.getSimpleName();

    private static Map<String, Object> metrics = new HashMap<String, Object>(3);

    private static boolean recorded = false;

    /** @param sec Time in milliseconds, stored in seconds */
    public static void setFirstLoadTime(float sec) {
        // The parameter is milliseconds despite its name; 2500 is stored as 2.5 seconds.
        metrics.put("firstLoadTime", sec / 1000.0f);
    }

    /** @param sec Time in milliseconds, stored in seconds */
    public static void setSecondLoadTime(float sec) {
        metrics.put("secondLoadTime", sec / 1000.0f);
    }

    /** @param fps Frame per second. */
    public static void setFps(float fps) {
        metrics.put("fps", fps);
    }

    public static void report() {
        // Nothing is recorded, and recorded stays false, until the agent has started.
        if (NewRelic.isStarted()) {
            // add defaults for missing metrics

            if (ALLOW_NULL || metrics.containsKey("firstLoadTime")) {
                // already handled
            } else {
                // set default
                metrics.put("firstLoadTime", 0.0f);
            }

            if (ALLOW_NULL || metrics.containsKey("secondLoadTime")) {
                // already handled
            } else {
                // set default
                metrics.put("secondLoadTime", 0.0f);
            }

            if (ALLOW_NULL || metrics.containsKey("fps")) {
                // already handled
            } else {
                // set default
                metrics.put("fps", 0.0f);
            }

            final boolean recordPassed = NewRelic.recordEvent("Metrics", metrics);
            // recorded stays true once any report has succeeded.
            recorded |= recordPassed;
        }
    }

    public static boolean isRecorded() {
        return recorded;
    }
}
