/*
 * Groups one statistic's history into one-month and three-month chart sets plus a diff of changes.
 * Each key gets a new child object that parses itself through JsonParserSupport.parseObject; other
 * keys are logged and skipped.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class StatsHistoryData implements Serializable, RPGJsonStreamParser {
    private static final String TAG = StatsHistoryData.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("1month")
    public StatsHistoryMonthData oneMonth;
    @JsonProperty("3month")
    public StatsHistoryMonthData threeMonth;
    @JsonProperty("diff")
    public StatsHistoryDiff diff;

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            // The server keys start with digits, which Java names cannot, so the parser matches
            // these literal strings rather than the field names.
            if ("1month".equals(fieldName)) {
                oneMonth = new StatsHistoryMonthData();
                JsonParserSupport.parseObject(p, oneMonth);
            } else if ("3month".equals(fieldName)) {
                threeMonth = new StatsHistoryMonthData();
                JsonParserSupport.parseObject(p, threeMonth);
            } else if ("diff".equals(fieldName)) {
                // A repeated diff key replaces the earlier diff with a newly parsed one.
                diff = new StatsHistoryDiff();
                JsonParserSupport.parseObject(p, diff);
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }
}
