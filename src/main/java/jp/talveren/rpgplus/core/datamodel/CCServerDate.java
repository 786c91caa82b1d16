package jp.talveren.rpgplus.core.datamodel;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

import unnamed.ServerClock;

/** Helper class to parse the date differently than the default deserializer. */
public class CCServerDate extends JsonDeserializer {
    @Override
    public Object deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        return parseDate(jsonParser, deserializationContext);
    }

    public Date parseDate(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // getText gives the token's text, so a numeric 0 and the string "0" both match below.
        String dateString = jsonParser.getText();
        Date date;
        if ("0".equals(dateString)) {
            // "0" maps to a fixed fallback date.
            date = new Date(1313003471000L);
        } else {
            ServerClock dateProvider = ServerClock.getInstance();
            // Every other text, including an empty one, goes to the shared ServerClock, and its
            // result is returned unchanged.
            date = dateProvider.parseServerDate(dateString);
        }
        return date;
    }
}
