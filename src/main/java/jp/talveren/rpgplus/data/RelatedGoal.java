/*
 * Links a goal to its neighbours through a completion flag, previous and next goal ids, and the
 * nested goal detail. It is filled by Jackson or by streaming through parse.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class RelatedGoal implements RPGJsonStreamParser {
    private static final String TAG = GuildDetails.class.getSimpleName();
    @JsonProperty("is_completed")
    public boolean isCompleted;
    @JsonProperty("prev_goal_id")
    public int prevGoalId;
    @JsonProperty("next_goal_id")
    public int nextGoalId;
    @JsonProperty("detail")
    public ClientNewGoal detail;
    
    public RelatedGoal() {
        
    }
    
    @Override
    public void parse(final JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String fieldname = parser.getCurrentName();
            parser.nextToken();
            if ("is_completed".equals(fieldname)) {
                isCompleted = parser.getBooleanValue();
            } else if ("prev_goal_id".equals(fieldname)) {
                prevGoalId = parser.getIntValue();
            } else if ("next_goal_id".equals(fieldname)) {
                nextGoalId = parser.getIntValue();
            } else if ("detail".equals(fieldname)) {
                // readValueAs reads the whole nested object through the parser's ObjectCodec, so
                // the parser needs one set. It leaves the parser on the object's END_OBJECT, ready
                // for the next name.
                detail = parser.readValueAs(ClientNewGoal.class);
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                parser.skipChildren();
            }
        }
    }
}
