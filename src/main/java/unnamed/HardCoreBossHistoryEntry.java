/*
 * Holds one round of hard-core boss history, copied field by field from a DailyGroupRankHistory,
 * for display by HardCoreBossHistoryAdapter; only code in this package can construct it.
 */
package unnamed;

import jp.talveren.rpgplus.common.model.json.DailyGroupRankHistory;

public final class HardCoreBossHistoryEntry {

    public int round;
    public int rankPoints;

    public int rank;
    public long damage;

    HardCoreBossHistoryEntry(final DailyGroupRankHistory historyEntry) {
        {
            this.round = historyEntry.round;
            this.rank = historyEntry.rank;
            this.rankPoints = historyEntry.rankPoints;
            this.damage = historyEntry.damage;
        }
    }
}
