package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.WdLeaderboardEntry;

/**
 * Holds WD leaderboard entries and a point total.
 */
public final class WdLeaderboardStore {

    /**
     * List of WD Leaderboard Entries
     */
    private List<WdLeaderboardEntry> entries = new ArrayList<WdLeaderboardEntry>();

    /**
     * Point total
     */
    private long totalPoints = 0L;
}
