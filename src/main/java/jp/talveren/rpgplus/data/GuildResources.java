/*
 * Holds one guild resource entry, an id string and a long amount. The streaming parse fills it
 * from server JSON, on instances created by its factory, and logs and skips any other key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class GuildResources implements Serializable, RPGJsonStreamParser {
	private static final long serialVersionUID = 1579653079821243618L;
	private static final String TAG = GuildResources.class.getSimpleName();
	
	/**
	 * Fixed resource id strings for callers; parse does not check mId against them.
	 */
	public static final String MATERIAL0_ID = "item2334"; 
	public static final String MATERIAL1_ID = "item30000500"; 
	public static final String MATERIAL2_ID = "item30000501"; 
	public static final String MATERIAL3_ID = "item30000502"; 
	public static final String MATERIAL4_ID = "item30000503"; 
	public static final String MONEY_ID = "money"; 
	
	public static final RPGParserFactory<GuildResources> FACTORY = new Factory();
	
	@JsonProperty("id") public String mId = "";
	/**
	 * Read with getLongValue, so amounts beyond the int range are kept.
	 */
	@JsonProperty("resource_amount") public long mResourceAmount = 0;

	static final class Factory implements RPGParserFactory<GuildResources>
	{

		private Factory() {}

		@Override
		public final GuildResources create() {
			// Starts from id "" and amount 0, which remain when the JSON omits those keys.
			return new GuildResources();
		}

	}
	
	@Override
	public void parse(JsonParser jp) throws IOException {
		// Expects the parser on the object's opening brace and leaves it on the matching
		// END_OBJECT; each pass reads a name, then steps to its value.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			jp.nextToken();
			if ("id".equals(fieldname)) {
				mId = jp.getText();
			} else if ("resource_amount".equals(fieldname)) {
				mResourceAmount = jp.getLongValue();
			} else {
				//log and skip any other fields which are not in our model.
				JsonParserSupport.logUnusedField(fieldname, TAG);
				// Skips a nested object or array whole so the loop resumes at the next field name.
				jp.skipChildren();
			}
		}
	}

}
