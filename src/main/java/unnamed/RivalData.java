package unnamed;

import java.util.ArrayList;

/**
 * Keeps the last list of rivals fetched for the rivals screen, so that reopening the screen shows
 * them again without asking the server.
 */
public final class RivalData {
    private static final RivalData instance = new RivalData();

    /** The rivals last fetched; null or empty when none are cached. */
    public ArrayList<Rival> cachedRivals;

    private RivalData() {
    }

    public static RivalData getInstance() {
        return instance;
    }
}
