/*
 * One leaderboard, holding a rank and a list of LeaderboardReward entries that parse streams from
 * JSON. The JSON key reward fills the rewards list.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrLeaderboard implements Serializable, RPGJsonStreamParser
{
	private static final String logTag = HrLeaderboard.class.getSimpleName();

	@JsonProperty("rank")
	public int rank;
	@JsonProperty("reward")
	public ArrayList<LeaderboardReward> rewards;

	@Override
	public void parse(JsonParser jp) throws IOException
	{
		// Reads field and value pairs until the closing END_OBJECT, and assumes the parser starts
		// on START_OBJECT.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken();

			if ("rank".equals(key)) {
				rank = jp.getIntValue();
			} else if ("reward".equals(key)) {
				// Array elements are built by LeaderboardReward.FACTORY and appended to a fresh
				// list, which replaces any earlier one.
				rewards = new ArrayList<LeaderboardReward>();
				JsonParserSupport.parseArray(jp, rewards, LeaderboardReward.FACTORY);
			} else {
				// Other keys are logged, and their nested content is skipped.
				JsonParserSupport.logUnusedField(key, logTag);
				jp.skipChildren();
			}
		}
	}
}
