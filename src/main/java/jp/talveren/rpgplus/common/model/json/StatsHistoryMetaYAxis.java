/*
 * Reads a y-axis object holding min and max as longs; any other key is logged and skipped.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class StatsHistoryMetaYAxis implements RPGJsonStreamParser {
    private static final String TAG = StatsHistoryMetaYAxis.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("min")
    public long min;
    @JsonProperty("max")
    public long max;

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            if ("min".equals(fieldName)) {
                // No check ties min to max, so the values are stored as sent; absent keys stay 0.
                min = p.getLongValue();
            } else if ("max".equals(fieldName)) {
                max = p.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }
}
