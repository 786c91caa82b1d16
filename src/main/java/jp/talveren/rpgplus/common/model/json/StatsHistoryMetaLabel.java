/*
 * Holds one axis label as a long value and its display text, parsed from a JSON object. FACTORY
 * supplies empty instances when a label array is parsed element by element.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class StatsHistoryMetaLabel implements RPGJsonStreamParser {
    private static final String TAG = StatsHistoryMetaLabel.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("value")
    public long value;
    @JsonProperty("label")
    public String label;

    /**
     * parseArray calls create once per array element, so each label is a separate object.
     */
    public static final RPGParserFactory<StatsHistoryMetaLabel> FACTORY = new Factory();

    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();

            if ("value".equals(fieldName)) {
                // An absent value leaves 0, and an absent label leaves null.
                value = p.getLongValue();
            } else if ("label".equals(fieldName)) {
                label = p.getText();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                p.skipChildren();
            }
        }
    }

    static final class Factory implements RPGParserFactory<StatsHistoryMetaLabel> {
        private Factory() {
        }

        @Override
        public StatsHistoryMetaLabel create() {
            return new StatsHistoryMetaLabel();
        }
    }
}
