/*
 * Holds the line and bar charts for one time span, each parsed into a StatsHistoryChartData
 * through JsonParserSupport.parseObject. Unknown keys are logged and skipped.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class StatsHistoryMonthData implements RPGJsonStreamParser {
    private static final String TAG = StatsHistoryMonthData.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("line_chart")
    public StatsHistoryChartData lineChart;
    @JsonProperty("bar_chart")
    public StatsHistoryChartData barChart;

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            if ("line_chart".equals(fieldName)) {
                // lineChart and barChart are created here when missing so parseObject can fill
                // them.
                if (lineChart == null) {
                    lineChart = new StatsHistoryChartData();
                }
                // If the key repeats, the same chart object is parsed again; its own parse
                // replaces meta and data with the newer values.
                JsonParserSupport.parseObject(p, lineChart);
            } else if ("bar_chart".equals(fieldName)) {
                if (barChart == null) {
                    barChart = new StatsHistoryChartData();
                }
                JsonParserSupport.parseObject(p, barChart);
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }
}
