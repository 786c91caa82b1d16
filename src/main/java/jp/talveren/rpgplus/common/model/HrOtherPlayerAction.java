/*
 * Summary of actions by other players: streaming parse fills the attacked and helped lists through
 * each element type's FACTORY and reads total_get_point as a long.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrOtherPlayerAction implements RPGJsonStreamParser {
    public static final String TAG = HrOtherPlayerAction.class.getSimpleName();

    @JsonProperty("attacked")
    public List<HrAttackedAction> attacked;
    @JsonProperty("helped")
    public List<HrHelpedAction>   helped;
    /**
     * Stays 0 if the key is missing; nothing here checks it against the sum of the listed actions'
     * getPoint values.
     */
    @JsonProperty("total_get_point")
    public long                   totalGetPoint;

    @Override
    public void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("total_get_point".equals(name)) {
                totalGetPoint = jp.getLongValue();
            }
            else if ("attacked".equals(name)) {
                // Each list is created only when its key appears, so an absent key leaves the list
                // null rather than empty, and a repeated key replaces the earlier list.
                attacked = new ArrayList<HrAttackedAction>();
                JsonParserSupport.parseArray(jp, attacked, HrAttackedAction.FACTORY);
            }
            else if ("helped".equals(name)) {
                helped = new ArrayList<HrHelpedAction>();
                JsonParserSupport.parseArray(jp, helped, HrHelpedAction.FACTORY);
            }
            else {
                jp.skipChildren();
            }
        }

    }

}
