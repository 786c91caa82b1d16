/*
 * Records one outfit option the player has unlocked, holding only that option's id, parsed from a
 * JSON object or bound by Jackson.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class PlayerOutfitUnlock implements RPGJsonStreamParser {
	private final static String                             TAG		= PlayerOutfitUnlock.class.getSimpleName();
	/**
	 * Shared factory for generic parsing code; the private Factory constructor keeps creation of
	 * factories inside this class.
	 */
	public final static RPGParserFactory<PlayerOutfitUnlock>	FACTORY	= new Factory();

	static final class Factory implements RPGParserFactory<PlayerOutfitUnlock> {
		@Override
		public final PlayerOutfitUnlock create() {
			return new PlayerOutfitUnlock();
		}

		private Factory() {
		}
	}

	@JsonProperty("outfit_option_id") public int	mOutfitOptionID;

	@Override
	public void parse(JsonParser parser) throws IOException {
		// Reads outfit_option_id and logs and skips every other key up to the object's END_OBJECT;
		// if the key is absent the id stays 0.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if ("outfit_option_id".equals(fieldName)) {
				mOutfitOptionID = parser.getIntValue();
			} else {
				JsonParserSupport.logUnusedField(fieldName, TAG);
				parser.skipChildren();
			}
		}
	}

}
