/*
 * Holds the id, stream, token and hub returned by an uplink lookup. It is filled either from a
 * JsonNode tree through JsonUtils or by streaming through parse, and the two paths set the same
 * fields.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import unnamed.JsonUtils;

/**
 * Data class for server response for uplink lookup.
 */
public class UplinkInfo implements RPGJsonStreamParser {

	private static final String TAG = UplinkInfo.class.getSimpleName();
    @JsonProperty("id")
	public String id;
    @JsonProperty("stream")
	public Stream stream;
    @JsonProperty("token")
	public String token;
    @JsonProperty("hub")
	public String hub;

	public UplinkInfo() {}

	public UplinkInfo(JsonNode node) {
		this.id = JsonUtils.getText("id", node);
		final JsonNode streamNode = JsonUtils.getNode("stream", node);
		// A missing stream node leaves stream null instead of holding an empty Stream.
		if (streamNode != null) {
			this.stream = new Stream(streamNode);
		} else {
			this.stream = null;
		}
		this.token = JsonUtils.getText("token", node);
		this.hub = JsonUtils.getText("hub", node);
	}

	@Override
	public void parse(JsonParser parser) throws IOException {
		// Expects the parser at the start of an object. Each pass reads a field name, then
		// advances to its value.
		for (; parser.nextToken() != JsonToken.END_OBJECT;) {
			final String fieldName = parser.getCurrentName();
			parser.nextToken();
			if ("id".equals(fieldName)) {
				this.id = parser.getText();
			} else if ("stream".equals(fieldName)) {
				// A JSON null stream gives a null field rather than an empty Stream.
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
					this.stream = new Stream();
					JsonParserSupport.parseObject(parser, this.stream); // Process stream tag.
				} else {
					this.stream = null;
				}
			} else if ("token".equals(fieldName)) {
				this.token = parser.getText();
			} else if ("hub".equals(fieldName)) {
				this.hub = parser.getText();
			} else {
				JsonParserSupport.logUnusedField(fieldName, TAG);
				// Skipping the children of an unknown value keeps the loop aligned on the next
				// field name.
				parser.skipChildren();
			}
		}
	}
}
