/*
 * Streams an object holding two HrLeaderboard entries, hr_hatepoint and hr_kills. Each entry is
 * read by its own parse through JsonParserSupport.parseObject. Other keys are logged and skipped,
 * and either field stays null if its key is absent.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrLeaderboards implements RPGJsonStreamParser
{
	private static final String logTag = HrLeaderboards.class.getSimpleName();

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

			// A new HrLeaderboard is created for each occurrence, so a repeated key keeps only the
			// last one.
			if ("hr_hatepoint".equals(key)) {
				hrHatepoint = new HrLeaderboard();
				JsonParserSupport.parseObject(jp, hrHatepoint);
			} else if ("hr_kills".equals(key)) {
				hrKills = new HrLeaderboard();
				JsonParserSupport.parseObject(jp, hrKills);
			} else {
				JsonParserSupport.logUnusedField(key, logTag);
				jp.skipChildren();
			}
		}
	}
}
