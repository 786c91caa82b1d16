/*
 * Streams one JSON object into a point total and two action lists. parse reads key and value pairs
 * up to the object's END_OBJECT and builds each list through JsonParserSupport.parseArray with the
 * element type's FACTORY. Any other key is logged and skipped.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrBattleHistory implements RPGJsonStreamParser
{
    private static final String logTag = HrBattleHistory.class.getSimpleName();
    @JsonProperty("total_get_point")
    public long totalGetPoint;
    @JsonProperty("attacked")
    public List<HrProgressAction> attacked;
    @JsonProperty("helped")
    public List<HrRevengeAction> helped;

    @Override
    public void parse(JsonParser jp) throws IOException
    {
        // Expects the parser to sit on the object's START_OBJECT. Each pass lands on a FIELD_NAME,
        // and the next line steps to its value.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();

            if ("total_get_point".equals(key)) {
                totalGetPoint = jp.getLongValue();
            } else if ("attacked".equals(key)) {
                // A fresh list replaces any earlier one, so a repeated key keeps only the last
                // array.
                attacked = new ArrayList<HrProgressAction>();
                JsonParserSupport.parseArray(jp, attacked, HrProgressAction.FACTORY);
            } else if ("helped".equals(key)) {
                helped = new ArrayList<HrRevengeAction>();
                JsonParserSupport.parseArray(jp, helped, HrRevengeAction.FACTORY);
            } else {
                JsonParserSupport.logUnusedField(key, logTag);
                // skipChildren jumps past a nested object or array, so the loop resumes at the
                // next field name.
                jp.skipChildren();
            }
        }
    }
}
