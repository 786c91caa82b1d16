/*
 * Holds one event record with its id, type, matching flag and two time values, read from a single
 * JSON object by parse, which JsonParserSupport.parseObject can call once the parser sits on the
 * object's START_OBJECT.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class HcbEventInfo implements Serializable, RPGJsonStreamParser {
    private static final String TAG = HcbEventInfo.class.getSimpleName();

    @JsonProperty("event_id")
    public int eventId;

    @JsonProperty("event_type")
    public String eventType;

    @JsonProperty("is_matching_time")
    public boolean isMatchingTime;

    @JsonProperty("event_end_time")
    public long eventEndTime;

    @JsonProperty("next_phase_time")
    public long nextPhaseTime;

    public HcbEventInfo() {
    }

    /**
     * Parse one json object from the given parser. Precondition: jp.getCurrentToken() == JsonToken.START_OBJECT.
     * Postcondition: jp.getCurrentToken() == JsonToken.END_OBJECT.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            // Moves from the field name to its value, so the typed getters below read the value
            // token and not the name.
            jp.nextToken();
            if ("event_id".equals(fieldname)) {
                eventId = jp.getIntValue();
            } else if ("event_type".equals(fieldname)) {
                eventType = jp.getText();
            } else if ("is_matching_time".equals(fieldname)) {
                // getBooleanValue needs a JSON true or false token; unlike
                // JsonParserSupport.getBoolean, a 0 or 1 is not read as a flag here.
                isMatchingTime = jp.getBooleanValue();
            } else if ("event_end_time".equals(fieldname)) {
                eventEndTime = jp.getLongValue();
            } else if ("next_phase_time".equals(fieldname)) {
                nextPhaseTime = jp.getLongValue();
            } else {
                // Unused fields go to logUnusedField and their values are skipped whole, leaving
                // the parser on the value's last token for the next nextToken.
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jp.skipChildren();
            }
        }
    }
}
