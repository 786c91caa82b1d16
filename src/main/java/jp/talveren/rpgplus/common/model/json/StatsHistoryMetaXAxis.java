/*
 * Reads an x-axis object and keeps only its integer width; any other key is logged and skipped.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class StatsHistoryMetaXAxis implements RPGJsonStreamParser {
    private static final String TAG = StatsHistoryMetaXAxis.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("width")
    public int width;

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            if ("width".equals(fieldName)) {
                // getIntValue reads the numeric token; width stays 0 if the key is absent.
                width = p.getIntValue();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }
}
