/*
 * Holds the chat uplink settings, filled either from an already-parsed JsonNode or by streaming
 * through a JsonParser. Both paths read only "uplink_info" and leave uplinkInfo null when that key
 * is absent; the streaming path also does so when its value is JSON null.
 */
package jp.talveren.rpgplus.chat.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.UplinkInfo;

import unnamed.JsonUtils;

/**
 * Data structure holding the uplink configuration for chat.
 * 
 */
public class ChatInfo implements RPGJsonStreamParser {
	private static final String TAG = ChatInfo.class.getSimpleName();

	public UplinkInfo uplinkInfo;

	public ChatInfo() {
	}

	public ChatInfo(JsonNode data) {
		final JsonNode uplinkInfoNode = JsonUtils.getNode("uplink_info", data);
		if (uplinkInfoNode != null) {
			uplinkInfo = new UplinkInfo(uplinkInfoNode);
		}
	}

	/**
	 * Builds UplinkInfo object from JsonParser
	 */
	@Override
	public void parse(JsonParser parser) throws IOException {
		String fieldName;
		// The parser must already sit on START_OBJECT: each pass moves to a field name, then to
		// its value. Unknown fields are logged and skipChildren skips any nested object or array.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			fieldName = parser.getCurrentName();
			parser.nextToken();
			if ("uplink_info".equals(fieldName)) {
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
					uplinkInfo = new UplinkInfo();
					JsonParserSupport.parseObject(parser, uplinkInfo);
				}
			} else {
				JsonParserSupport.logUnusedField(fieldName, TAG);
				parser.skipChildren();
			}
		}
	}

}
