/*
 * Describes one leaderboard reward tier by its rank range, reward type, quantity and description.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

public interface LeaderboardRewardInterface {

    public int getMinRank();
    public int getMaxRank();
    public int getRewardTypeId();
    public int getRewardQuantity();
    public String getRewardTypeString();
    public String getDescription();
}
