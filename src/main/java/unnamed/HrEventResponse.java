/*
 * Top-level response holding an event, a reward weapon, player stats and leaderboards. Each one is
 * created with its no-arg constructor and given to JsonParserSupport.parseObject, which lets the
 * nested type's own parse read its sub-object. Keys missing from the JSON leave their field null.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrEventResponse implements RPGJsonStreamParser
{
	private static final String logTag = HrEventResponse.class.getSimpleName();

	@JsonProperty("event")
	public HrEvent event;
	@JsonProperty("reward_weapon")
	public HrRewardWeapon rewardWeapon;
	@JsonProperty("player_stats")
	public HrPlayerStats playerStats;
	@JsonProperty("leaderboards_info")
	public HrLeaderboards leaderboardsInfo;

	@Override
	public void parse(JsonParser jp) throws IOException
	{
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken();

			// Each branch builds a new instance, so a repeated key replaces the earlier object.
			if ("event".equals(key)) {
				event = new HrEvent();
				JsonParserSupport.parseObject(jp, event);
			} else if ("reward_weapon".equals(key)) {
				rewardWeapon = new HrRewardWeapon();
				JsonParserSupport.parseObject(jp, rewardWeapon);
			} else if ("player_stats".equals(key)) {
				playerStats = new HrPlayerStats();
				JsonParserSupport.parseObject(jp, playerStats);
			} else if ("leaderboards_info".equals(key)) {
				leaderboardsInfo = new HrLeaderboards();
				JsonParserSupport.parseObject(jp, leaderboardsInfo);
			} else {
				// Unrecognized keys are logged, and their whole value is skipped.
				JsonParserSupport.logUnusedField(key, logTag);
				jp.skipChildren();
			}
		}
	}
}
