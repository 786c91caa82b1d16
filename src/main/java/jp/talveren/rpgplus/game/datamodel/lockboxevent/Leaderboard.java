/*
 * Caches an event leaderboard together with the server time at which it was stored, so callers can
 * check whether it has data and whether five minutes have passed since.
 */
package jp.talveren.rpgplus.game.datamodel.lockboxevent;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.LeaderboardEntry;

import unnamed.ServerClock;

public class Leaderboard {

    /* How long (in milliseconds) until we attempt to update the leaderboard */
    private static final long FIVE_MINUTES = 300000;

    private ArrayList<LeaderboardEntry> mEventLeaderboard;
    private long mLastUpdatedTime = 0;

    public boolean isAvailable() {
        return mEventLeaderboard != null && !mEventLeaderboard.isEmpty();
    }

    public boolean canUpdate() {
        // The comparison is strictly greater: a list stored at 1,000,000 ms stays false at
        // 1,300,000 and turns true at 1,300,001.
        return ServerClock.getInstance().getCurrentTimeMillis() - mLastUpdatedTime > FIVE_MINUTES;
    }
    
    public void setLeaderboard(ArrayList<LeaderboardEntry> leaderboard) {
        mEventLeaderboard = leaderboard;
        mLastUpdatedTime = ServerClock.getInstance().getCurrentTimeMillis();
    }
    
    public ArrayList<LeaderboardEntry> getLeaderboard() {
        return mEventLeaderboard;
    }
}
