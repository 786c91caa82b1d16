/*
 * Holds one chart as a meta section and a list of long data points, streamed from the parser with
 * the same field loop used across these stats classes; unknown keys are logged and skipped.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public class StatsHistoryChartData implements RPGJsonStreamParser {
    private static final String TAG = StatsHistoryChartData.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("meta")
    public StatsHistoryMeta meta;
    @JsonProperty("data")
    public ArrayList<Long> data;

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            if ("meta".equals(fieldName)) {
                meta = new StatsHistoryMeta();
                JsonParserSupport.parseObject(p, meta);
            } else if ("data".equals(fieldName)) {
                // Reads each number of the array until its end token.
                data = new ArrayList<>();
                // If data is not an array, such as JSON null, the list stays empty but is not
                // null.
                if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                    while (p.nextToken() != JsonToken.END_ARRAY) {
                        // Each element is read as a long until END_ARRAY; for example, [3, 5]
                        // gives the list [3, 5].
                        data.add(p.getLongValue());
                    }
                }
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }
}
