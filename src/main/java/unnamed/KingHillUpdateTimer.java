package unnamed;

import java.util.Timer;

/**
 * The background timer the King of the Hill updates run on while an event is running; its thread
 * is a daemon, so it never keeps the process alive.
 */
public final class KingHillUpdateTimer extends Timer {
    public KingHillUpdateTimer() {
        super(KingHillUpdateTimer.class.getSimpleName(), true);
    }
}
