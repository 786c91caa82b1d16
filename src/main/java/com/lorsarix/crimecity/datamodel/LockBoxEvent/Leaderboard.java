/*
 * Caches the last leaderboard entries set on it, together with the game time they were stored, so
 * that refreshes can be throttled to at most one per five minutes.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;

public class Leaderboard {

    private ArrayList<LeaderboardEntry> mEventLeaderboard;

    private static final long FIVE_MINUTES = 5*60*1000;
    /**
     * Starts at 0, so canUpdate is true until the first setLeaderboard call.
     */
    private long mLastUpdatedTime = 0L;

    /**
     * A null list and an empty list both count as unavailable.
     */
    public boolean isAvailable(){
        return mEventLeaderboard != null && !mEventLeaderboard.isEmpty();
    }

    public boolean canUpdate(){
        return (Game.time().inMillis() - mLastUpdatedTime) > FIVE_MINUTES;
    }

    public void setLeaderboard(ArrayList<LeaderboardEntry> leaders){
        mEventLeaderboard = leaders;
        mLastUpdatedTime = Game.time().inMillis();
    }

    public ArrayList<LeaderboardEntry> getLeaderboard(){
        return mEventLeaderboard;
    }
}
