/*
 * A guild-specific goal requirement that adds a target arrow id and type, a guild point reward,
 * and a map from string keys to integer contributions, each bound from its JSON key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public final class GuildGoalRequirement extends GoalRequirement {

    private static final long serialVersionUID = 1L;

    @JsonProperty("target_arrow_id")
    public int mTargetArrowId;
    @JsonProperty("target_arrow_type")
    public String mTargetArrowType;
    @JsonProperty("guild_point_reward")
    public int mGuildPointReward;
    @JsonProperty("contributions")
    public Map<String, Integer> mContributions;
}
