/*
 * Holds the lockbox leaderboard entries; setEntries keeps the given list itself, not a copy, and
 * records the store time of the update.
 */
package unnamed;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;

public final class LockboxLeaderboard {
    public ArrayList<LockboxLeaderboardEntry> entries;
    private long lastUpdateTime = 0;
    
    public final void setEntries(ArrayList<LockboxLeaderboardEntry> newEntries) {
        this.entries = newEntries;
        lastUpdateTime = Game.getStore().getTime();
    }
}
