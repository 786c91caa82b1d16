/*
 * Holds a hostname and port, filled from a JsonNode tree by the constructor or from a streaming
 * parser by parse. An absent port ends up 0 either way; an unknown streamed key is logged and
 * skipped.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import unnamed.JsonUtils;

public class Stream implements RPGJsonStreamParser {
    private static final String TAG = Stream.class.getSimpleName();
    @JsonProperty("hostname")
    public String hostname;
    @JsonProperty("port")
    public int port;

    public Stream() {
    }

    /**
     * A null node is accepted: json.get is guarded, so port becomes 0 in that case.
     */
    public Stream(JsonNode json) {
        hostname = JsonUtils.getText("hostname", json);
        JsonNode portNode = json != null ? json.get("port") : null;
        // A missing or JSON-null port gives 0; otherwise asInt converts the node, so a text value
        // like "8080" also yields 8080.
        port = portNode != null && !portNode.isNull() ? portNode.asInt() : 0;
    }

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            if ("hostname".equals(fieldName)) {
                hostname = p.getText();
            } else if ("port".equals(fieldName)) {
                port = p.getIntValue();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }
}
