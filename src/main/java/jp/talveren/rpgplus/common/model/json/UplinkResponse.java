/*
 * Binds an uplink message's type and keeps its payload as an unparsed JSON tree.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

public class UplinkResponse {
	@JsonProperty("type")
	public String type;
	@JsonProperty("payload")
	public JsonNode payload;

}
