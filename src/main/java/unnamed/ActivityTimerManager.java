package unnamed;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The timers that keep running for the game's activities, one per name (the simple class name of
 * the timer), so a timer is started once however often the map screen resumes.
 */
public final class ActivityTimerManager {
    private static final ActivityTimerManager instance = new ActivityTimerManager();

    public final Map<String, Timer> timers = new ConcurrentHashMap<String, Timer>();

    private ActivityTimerManager() {
    }

    public static ActivityTimerManager getInstance() {
        return instance;
    }
}
