/*
 * Streams a chart's meta section: x and y axis objects plus two lists of labels. The axes are
 * parsed into new objects through parseObject. The label arrays go through parseArray with the
 * label FACTORY, which supplies each element. FACTORY here lets other code build StatsHistoryMeta
 * instances the same way.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public class StatsHistoryMeta implements RPGJsonStreamParser {
    private static final String TAG = StatsHistoryMeta.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("x_axis")
    public StatsHistoryMetaXAxis xAxis;
    @JsonProperty("y_axis")
    public StatsHistoryMetaYAxis yAxis;
    @JsonProperty("x_label")
    public ArrayList<StatsHistoryMetaLabel> xLabel;
    @JsonProperty("y_label")
    public ArrayList<StatsHistoryMetaLabel> yLabel;

    /**
     * One shared factory; its create method returns a new empty StatsHistoryMeta each call, for
     * generic parsing to fill.
     */
    public static final RPGParserFactory<StatsHistoryMeta> FACTORY = new Factory();

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            if ("x_axis".equals(fieldName)) {
                xAxis = new StatsHistoryMetaXAxis();
                JsonParserSupport.parseObject(p, xAxis);
            } else if ("y_axis".equals(fieldName)) {
                yAxis = new StatsHistoryMetaYAxis();
                JsonParserSupport.parseObject(p, yAxis);
            } else if ("x_label".equals(fieldName)) {
                // Each array element is built by the label factory.
                xLabel = new ArrayList<>();
                // A new list is made for each occurrence of the key, so a repeated x_label
                // replaces the earlier labels instead of adding to them.
                JsonParserSupport.parseArray(p, xLabel, StatsHistoryMetaLabel.FACTORY);
            } else if ("y_label".equals(fieldName)) {
                yLabel = new ArrayList<>();
                JsonParserSupport.parseArray(p, yLabel, StatsHistoryMetaLabel.FACTORY);
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }

    /**
     * The private constructor means code outside this class reaches a factory only through
     * FACTORY.
     */
    static final class Factory implements RPGParserFactory<StatsHistoryMeta> {
        private Factory() {
        }

        @Override
        public StatsHistoryMeta create() {
            return new StatsHistoryMeta();
        }
    }
}
