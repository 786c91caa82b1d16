package unnamed;

/**
 * Logs a player action of the game for the analytics, with its type (for example "cc-info").
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String message, String type) {
        Logger3.logEvent(type, TAG, message);
    }
}
