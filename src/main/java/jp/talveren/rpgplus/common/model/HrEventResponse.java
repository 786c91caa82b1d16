/*
 * Event description model with two ways to fill it: the no-argument constructor followed by
 * parse() reads a streaming JsonParser, while the JsonNode constructor reads a prebuilt tree
 * through JsonParserSupport getters. HrEventEnd uses the streaming path and
 * HrEventDetailsLoginResponse uses the tree path. Both rely on fillNullValue, so an empty stream
 * object or a null node leaves 0 for numbers and null for strings.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrEventResponse implements RPGJsonStreamParser, Serializable
{
    public static final String TAG = HrEventResponse.class.getSimpleName();

    @JsonProperty("id")
    public int                  id;
    @JsonProperty("start_date")
    public String               startDate;
    @JsonProperty("duration_hours")
    public int                  durationHours;
    @JsonProperty("weapon_item_id")
    public int                  weaponItemId;
    @JsonProperty("is_available")
    public int                  isAvailable;
    @JsonProperty("name")
    public String               name;
    @JsonProperty("time_left")
    public int                  timeLeft;
    
    public HrEventResponse() {
        fillNullValue();
    }
    
    /**
     * Resets every field; because it is public, a caller can also clear an instance before reusing
     * it with parse().
     */
    public void fillNullValue() {
        id = 0;
        startDate = null;
        durationHours = 0;
        weaponItemId = 0;
        isAvailable = 0;
        name = null;
        timeLeft = 0;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Example: for {"id":5,"extra":{"a":1},"name":"X"} the loop sets id to 5, skipChildren
        // carries the parser past the extra object, and name becomes X; keys that do not appear
        // keep their previous values.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("id".equals(name)) {
                id = jp.getIntValue();
            }
            else if ("start_date".equals(name)) {
                startDate = jp.getText();
            }
            else if ("duration_hours".equals(name)) {
                durationHours = jp.getIntValue();
            }
            else if ("weapon_item_id".equals(name)) {
                weaponItemId = jp.getIntValue();
            }
            else if ("is_available".equals(name)) {
                isAvailable = jp.getIntValue();
            }
            else if ("name".equals(name)) {
                // The this. prefix is required because the local variable name shadows the field.
                this.name = jp.getText();
            }
            else if ("time_left".equals(name)) {
                timeLeft = jp.getIntValue();
            }
            else {
                jp.skipChildren();
            }
        }

    }

    public HrEventResponse(JsonNode node) {
        // A null reference or a JSON null node yields the same defaults as the no-argument
        // constructor.
        if (node == null || node.isNull()) {
            fillNullValue();
            return;
        }
        
        this.id = JsonParserSupport.getInt("id", node);
        this.startDate = JsonParserSupport.getString("start_date", node);
        this.durationHours = JsonParserSupport.getInt("duration_hours", node);
        this.weaponItemId = JsonParserSupport.getInt("weapon_item_id", node);
        this.isAvailable = JsonParserSupport.getInt("is_available", node);
        this.name = JsonParserSupport.getString("name", node);
        this.timeLeft = JsonParserSupport.getInt("time_left", node);
    }
    
}
