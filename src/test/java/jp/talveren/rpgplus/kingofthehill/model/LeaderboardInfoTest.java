/*
 * Checks how LeaderboardInfo works out the cutoff rank and the points needed when tied ranks skip
 * the reward tier's maximum rank.
 */
package jp.talveren.rpgplus.kingofthehill.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import jp.talveren.rpgplus.kingofthehill.data.LeaderboardEntry;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;

public class LeaderboardInfoTest {

    private static LeaderboardEntry entry(String id, int rank, long score) {
        LeaderboardEntry e = new LeaderboardEntry();
        e.entityId = id;
        e.rank = rank;
        e.score = score;
        return e;
    }

    /** Two entries tied at rank 2 leave no rank 3: the tier of ranks up to 3 is reached by beating the last of them. */
    @Test
    public void tiedRanksThatSkipTheCutoffRankStillGiveThePointsToTheNextTier() {
        // isPlayer is overridden so that the entry with id "me" counts as the player.
        LeaderboardInfo board = new LeaderboardInfo() {
            @Override
            protected boolean isPlayer(String s) {
                return "me".equals(s);
            }
        };
        LeaderboardReward top = new LeaderboardReward();
        top.maximumRank = 3;
        board.rewards.add(top);

        board.updateEntries(Arrays.asList(entry("a", 1, 900), entry("b", 2, 800), entry("c", 2, 800),
                entry("d", 4, 600), entry("me", 5, 500)));

        assertEquals(3, board.cutoffRank);
        // Worked example: no entry holds rank 3, so the last entry inside the tier is c at rank 2
        // with 800 points. The player has 500, and 800 minus 500 plus 1 gives the 301 needed to
        // beat it.
        assertEquals(301L, board.pointsNeeded);
    }
}
