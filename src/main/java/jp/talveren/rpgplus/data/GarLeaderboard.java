/*
 * Holds a leaderboard's id, type name and type id, filled by streaming through one JSON object
 * with the same field handling as the other parsers here, and created through FACTORY.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class GarLeaderboard implements RPGJsonStreamParser {

	private static final String TAG = GarLeaderboard.class.getSimpleName();

	@JsonProperty("id")
	public int id;

	@JsonProperty("leaderboard_type")
	public String mLeaderboardType;

	@JsonProperty("leaderboard_type_id")
	public int mLeaderboardTypeId;

	@Override
	public void parse(JsonParser jp) throws IOException {
		// Stops at the object's closing brace, so the parser must start on its opening brace; each
		// field name is followed by one value token.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if ("id".equals(fieldName)) {
				id = jp.getIntValue();
			} else if ("leaderboard_type".equals(fieldName)) {
				mLeaderboardType = jp.getText();
			} else if ("leaderboard_type_id".equals(fieldName)) {
				mLeaderboardTypeId = jp.getIntValue();
			} else {
				JsonParserSupport.logUnusedField(fieldName, TAG);
				// Keeps nested objects or arrays under unknown keys from being read as further
				// field names.
				jp.skipChildren();
			}

		}
	}
	
	public static final RPGParserFactory<GarLeaderboard> FACTORY = new Factory();

	final static class Factory implements RPGParserFactory<GarLeaderboard> {
		private Factory() {
		}

		@Override
		public final GarLeaderboard create() {
			return new GarLeaderboard();
		}
	}

}
