/*
 * Holds the five alliance-city resource counters and can export them as a name-to-value map. The
 * counters are filled either by Jackson data binding or by the hand-written streaming parse. Both
 * paths use the same JSON keys, so the map keys match the names the server sends.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AcResources implements Serializable, RPGJsonStreamParser {

    private static final String TAG           = AcResources.class.getSimpleName();

    @JsonProperty("ac_resource1")
    public long                 ac_resource1;

    @JsonProperty("ac_resource2")
    public long                 ac_resource2;

    @JsonProperty("ac_resource3")
    public long                 ac_resource3;

    @JsonProperty("ac_resource4")
    public long                 ac_resource4;

    @JsonProperty("ac_resource5")
    public long                 ac_resource5;

    /**
     * Builds a new map on each call, keyed by the JSON field names, so a caller can look up a
     * counter by the same string the server uses; the values are boxed copies, so editing the map
     * does not change the fields.
     */
    public Map<String, Long> createResourcesMap() {
        Map<String, Long> resources = new HashMap<String, Long>();
        resources.put("ac_resource1", ac_resource1);
        resources.put("ac_resource2", ac_resource2);
        resources.put("ac_resource3", ac_resource3);
        resources.put("ac_resource4", ac_resource4);
        resources.put("ac_resource5", ac_resource5);
        return resources;
    }

    /*
    "ac_resources" : {
        "ac_resource1" : 0,
        "ac_resource2" : 0,
        "ac_resource3" : 0,
        "ac_resource4" : 0,
        "ac_resource5" : 0
    }
   */
    @Override
    public void parse(JsonParser jp) throws IOException {
        // Expects the parser on the START_OBJECT of the resources object; each pass reads one
        // field name, steps to its value, and the loop ends at the matching closing brace. Fields
        // absent from the JSON keep their current values, which start at 0.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken(); // move to field value

            if ("ac_resource1".equals(name)) {
                ac_resource1 = jp.getLongValue();
            } else if ("ac_resource2".equals(name)) {
                ac_resource2 = jp.getLongValue();
            } else if ("ac_resource3".equals(name)) {
                ac_resource3 = jp.getLongValue();
            } else if ("ac_resource4".equals(name)) {
                ac_resource4 = jp.getLongValue();
            } else if ("ac_resource5".equals(name)) {
                ac_resource5 = jp.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(name, TAG);
                // Unknown keys are logged and skipped whole, so a nested object or array under an
                // unexpected key does not shift the loop off the next field name.
                jp.skipChildren();
            }
        }
    }
}
