package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

/**
 * Serializable holder for the two leaderboards.
 */
public class HrLeaderboardsHolder implements Serializable, RPGJsonStreamParser
{
	private static final String logTag = HrLeaderboardsHolder.class.getSimpleName();

	@JsonProperty("hr_hatepoint")
	public HrLeaderboard hrHatepoint;
	@JsonProperty("hr_kills")
	public HrLeaderboard hrKills;

	@Override
	public void parse(JsonParser jp) throws IOException
	{
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken();

			// Parses into the existing field objects rather than creating new ones, unlike
			// HrLeaderboards.
			if ("hr_hatepoint".equals(key)) {
				JsonParserSupport.parseObject(jp, hrHatepoint);
			} else if ("hr_kills".equals(key)) {
				JsonParserSupport.parseObject(jp, hrKills);
			} else {
				// Unknown keys are logged and skipped whole.
				JsonParserSupport.logUnusedField(key, logTag);
				jp.skipChildren();
			}
		}
	}
}
