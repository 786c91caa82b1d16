/*
 * Keeps, for three separate health pools, when each was last updated and its value at that time,
 * read from one JSON object. parse turns the time keys into Date objects through the parser's
 * codec and reads the value keys with getLongValue. Keys not in the JSON keep null or 0. With no
 * factory, callers create an instance themselves before calling parse.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class PlayerResources implements RPGJsonStreamParser {
    public final static String TAG = PlayerResources.class.getSimpleName();

    /**
     * Each time and value pair below forms one snapshot; the time is null and the value 0 until
     * the JSON supplies them.
     */
    @JsonProperty("last_update_wd_health_time") public Date lastUpdateWdHealthTime;
    @JsonProperty("last_update_wd_health_value") public long lastUpdateWdHealthValue;
    @JsonProperty("last_update_eb_health_time") public Date lastUpdateEbHealthTime;
    @JsonProperty("last_update_eb_health_value") public long lastUpdateEbHealthValue;
    @JsonProperty("last_update_rb_health_time") public Date lastUpdateRbHealthTime;
    @JsonProperty("last_update_rb_health_value") public long lastUpdateRbHealthValue;

    @Override
    public void parse(JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("last_update_wd_health_time".equals(fieldName)) {
                // readValueAs needs an ObjectCodec on the parser, or Jackson throws
                // IllegalStateException.
                lastUpdateWdHealthTime = parser.readValueAs(Date.class);
            } else if ("last_update_wd_health_value".equals(fieldName)) {
                lastUpdateWdHealthValue = parser.getLongValue();
            } else if ("last_update_eb_health_time".equals(fieldName)) {
                lastUpdateEbHealthTime = parser.readValueAs(Date.class);
            } else if ("last_update_eb_health_value".equals(fieldName)) {
                lastUpdateEbHealthValue = parser.getLongValue();
            } else if ("last_update_rb_health_time".equals(fieldName)) {
                lastUpdateRbHealthTime = parser.readValueAs(Date.class);
            } else if ("last_update_rb_health_value".equals(fieldName)) {
                lastUpdateRbHealthValue = parser.getLongValue();
            } else {
                // Unknown keys are logged and their whole value skipped, so the loop stays on
                // field names.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                parser.skipChildren();
            }
        }
    }
}
