package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

/**
 * Converts Date values from the Crime City DTO to a Java Date.
 */
public final class DateDeserializer extends JsonDeserializer {

    @Override
    public final Object deserialize(JsonParser jp, DeserializationContext deserializationcontext) throws IOException, JsonProcessingException {
        String s = jp.getText();
        // The server sends "0" for dates it has not set. This maps it to a fixed date instead of
        // passing it to the parser.
        if ("0".equals(s)) {
            return new Date(1313003471000L); // "0" maps to a fixed default date.
        } else {
            // Every other string goes to the store's date parser, and its result, including any
            // null, is returned as is.
            return Game.getStore().parseDate(s);
        }
    }
}
