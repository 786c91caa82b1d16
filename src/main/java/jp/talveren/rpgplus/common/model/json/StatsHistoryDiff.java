/*
 * Reads five change values, keyed "1 day" through "2 month", as longs from one JSON object. Keys
 * that are absent leave their field at 0, and unknown keys are logged and skipped.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class StatsHistoryDiff implements Serializable, RPGJsonStreamParser {
    private static final String TAG = StatsHistoryDiff.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("1 day")
    public long oneDay;
    @JsonProperty("1 week")
    public long oneWeek;
    @JsonProperty("2 week")
    public long twoWeek;
    @JsonProperty("1 month")
    public long oneMonth;
    @JsonProperty("2 month")
    public long twoMonth;

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            // After this step the parser is on the value, so getLongValue reads the number that
            // belongs to the current key.
            p.nextToken();

            if ("1 day".equals(fieldName)) {
                // The key contains a space, so it is matched as the literal string; for example,
                // {"1 day": 12} sets oneDay to 12.
                oneDay = p.getLongValue();
            } else if ("1 week".equals(fieldName)) {
                oneWeek = p.getLongValue();
            } else if ("2 week".equals(fieldName)) {
                twoWeek = p.getLongValue();
            } else if ("1 month".equals(fieldName)) {
                oneMonth = p.getLongValue();
            } else if ("2 month".equals(fieldName)) {
                twoMonth = p.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Skipping keeps the loop aligned when an unexpected key holds an object or array.
                p.skipChildren();
            }
        }
    }
}
