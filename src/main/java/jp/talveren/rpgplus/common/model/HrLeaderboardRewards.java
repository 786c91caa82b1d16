/*
 * Jackson-bound pair of reward lists keyed hr_hatepoint and hr_kills, with no parsing logic of its
 * own.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

public class HrLeaderboardRewards
{

    @JsonProperty("hr_hatepoint")
    public List<LeaderboardReward> hrHatePointRewards;
    @JsonProperty("hr_kills")
    public List<LeaderboardReward> hrKillsRewards;
}
