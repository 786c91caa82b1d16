/*
 * Describes a leaderboard reward by type, type id, quantity and description, for a span of ranks
 * from min to max.
 */
package jp.talveren.rpgplus.common.model;

public interface LeaderboardRewardInterface {

    public static final String DEFAULT_TYPE = "item";

    String getRewardType();

    int getRewardTypeId();

    long getQuantity();

    int getMinRank();

    int getMaxRank();

    String getDescription();

}
