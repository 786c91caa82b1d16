/*
 * Holds one leaderboard's entries and reward tiers. Each updateEntries call derives the player's
 * rank, the rank limit of the next reward tier above the player and the points needed to reach it.
 * Subclasses decide through isPlayer which entry is the player. updateEntries reads rewards, so
 * the tiers must be filled before it runs for the cutoff to be current.
 */
package jp.talveren.rpgplus.kingofthehill.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jp.talveren.rpgplus.kingofthehill.data.LeaderboardEntry;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;

import unnamed.SynchronizedList;

public abstract class LeaderboardInfo {
    /**
     * Starts at Integer.MAX_VALUE, meaning unranked. updateEntries resets it to that value, so a
     * player absent from a later update is unranked.
     */
    public int playerRank = Integer.MAX_VALUE;
    /**
     * Points the player must add to reach cutoffRank: 0 when no higher tier exists, and 1 when the
     * board lists fewer entries than cutoffRank.
     */
    public long pointsNeeded = 0L;
    /**
     * Maximum rank of the nearest tier the player has not reached, or 0 when the player is within
     * every tier's rank limit or no tiers are loaded.
     */
    public int cutoffRank = 0;

    public final List rewards = new SynchronizedList();
    public final List entries = new ArrayList();
    public final List eventRewards = new ArrayList();
    public final List individualRewards = new ArrayList();

    public LeaderboardInfo()
    {
    }

    public final boolean hasNoEntries()
    {
        return entries.isEmpty();
    }

    protected abstract boolean isPlayer(String playerId);

    public final void updateEntries(Collection collection)
    {
        entries.clear();
        playerRank = Integer.MAX_VALUE;
        long playerScore = 0L;
        for(Iterator entryIterator = collection.iterator(); entryIterator.hasNext();)
        {
            LeaderboardEntry leaderboardEntry = (LeaderboardEntry)entryIterator.next();
            entries.add(leaderboardEntry);
            if(isPlayer(leaderboardEntry.entityId))
            {
                playerRank = leaderboardEntry.rank;
                playerScore = leaderboardEntry.score;
            }
        }

        // highest reward tier rank that the player has not reached yet
        int rewardRank = 0;
        for(Iterator rewardIterator = rewards.iterator(); rewardIterator.hasNext();)
        {
            LeaderboardReward leaderboardReward = (LeaderboardReward)rewardIterator.next();
            if(playerRank > leaderboardReward.maximumRank.intValue())
                rewardRank = Math.max(rewardRank, leaderboardReward.maximumRank.intValue());
        }

        // Example: tiers with maximum ranks 10, 50 and 100 and a player at rank 60 give cutoffRank
        // 50. If the last entry ranked 50 or better scores 1200 and the player 900, pointsNeeded
        // is 1201 - 900 = 301. An unranked player keeps score 0 and targets the largest tier
        // limit.
        cutoffRank = rewardRank;
        if(cutoffRank > 0)
        {
            // Sorted on a copy so entries keeps the order of the input collection.
            ArrayList rankedEntries = new ArrayList(entries);
            Collections.sort(rankedEntries, new Comparator() {

                public final int compare(Object first, Object second)
                {
                    LeaderboardEntry firstEntry = (LeaderboardEntry)first;
                    LeaderboardEntry secondEntry = (LeaderboardEntry)second;
                    return firstEntry.rank - secondEntry.rank;
                }

            });
            if(rankedEntries.size() >= cutoffRank)
            {
                // The last entry ranked at or above the cutoff rank sets cutoffScore, so tied ranks
                // that skip the cutoff rank are covered.
                long cutoffScore = -1L;
                LeaderboardEntry cutoffEntry;
                for(Iterator insideIterator = rankedEntries.iterator(); insideIterator.hasNext();)
                {
                    cutoffEntry = (LeaderboardEntry)insideIterator.next();
                    if(cutoffEntry.rank > cutoffRank)
                    {
                        break;
                    }
                    cutoffScore = cutoffEntry.score + 1L;
                }

                pointsNeeded = cutoffScore - playerScore;
            } else
            {
                pointsNeeded = 1L;
            }
        } else
        {
            pointsNeeded = 0L;
        }
    }

}
