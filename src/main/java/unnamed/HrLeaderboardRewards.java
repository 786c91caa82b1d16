/*
 * Jackson-only holder that pairs the hr_hatepoint and hr_kills keys with reward lists. It has no
 * streaming parse.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

public final class HrLeaderboardRewards
{
	@JsonProperty("hr_hatepoint")
	public List<LeaderboardReward> hrHatepoint;
	@JsonProperty("hr_kills")
	public List<LeaderboardReward> hrKills;

}
