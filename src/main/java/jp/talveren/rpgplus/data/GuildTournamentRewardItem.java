/*
 * One reward item in a leaderboard reward tier, exposed through LeaderboardRewardInterface. Only
 * the reward id comes from JSON. The max rank is stamped by the owning tier, and the other
 * interface values are fixed.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.game.activities.guildtournament.LeaderboardRewardInterface;

public class GuildTournamentRewardItem implements LeaderboardRewardInterface, Comparable {

    @JsonProperty("rewardId")
    public String rewardId;

    /**
     * Stays 0 until a GuildTournamentRewardEntry applies its end rank; items parsed by
     * GuildTournamentRewardWon keep 0.
     */
    public int maxRank = 0;

    // Returns 0 when the reward id is not a number
    @Override
    public int getRewardTypeId() {
        int id = 0;
        try {
            id = Integer.parseInt(rewardId);
        } catch (NumberFormatException e) {
        }
        return id;
    }

    // The tier's JSON carries no quantity.
    @Override
    public int getRewardQuantity() {
        return 1;
    }

    @Override
    public String getRewardTypeString() {
        // No type string or description is held, so both getters return null.
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getMinRank() {
        // Every item reports 0 as its minimum rank; only the maximum varies.
        return 0;
    }

    @Override
    public int getMaxRank() {
        return maxRank;
    }

    @Override
    public int compareTo(Object another) {
        // Passing anything other than a GuildTournamentRewardItem throws ClassCastException at
        // this cast.
        return compareMaxRank((GuildTournamentRewardItem)another);
    }

    public int compareMaxRank( GuildTournamentRewardItem toCompare ) {
        // Ascending by maxRank, for example 10 against 50 gives -40, so the item for the smaller
        // rank sorts first.
        return maxRank-toCompare.maxRank;
    }

}
