package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.data.EventResult;

/**
 * Parser for Time Warp command.
 * Data class for time warp server response.
 */
public class TimeWarp implements RPGJsonStreamParser {
    /**
     * Tag passed when logging fields this parser ignores.
     */
    private static final String TAG = TimeWarp.class.getSimpleName();
    public EventResult   mEventResult;         // Updated event details.
    public long          mServerTimeDelta;     // Offset between local and the server clocks.

    /**
     * Parser for Time Warp server response data.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        // Expects the parser on the object's START_OBJECT; the loop reads field name then value
        // until the matching END_OBJECT.
        for (; parser.nextToken() != JsonToken.END_OBJECT;) {
            final String fieldName = parser.getCurrentName();
            // Advances from the field name to its value so the branches below read the value
            // token.
            parser.nextToken();
            if ("server_time_delta".equals(fieldName)) {
                mServerTimeDelta = parser.getLongValue();
            } else if ("event_details".equals(fieldName)) {
                mEventResult = new EventResult();
                JsonParserSupport.parseObject(parser, mEventResult);
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Skips a nested object or array for an ignored field so the loop resumes at the
                // next field name.
                parser.skipChildren();
            }
        }
    }
}
