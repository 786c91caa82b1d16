/*
 * Jackson deserializer that turns a server date string into a java.util.Date. The text "0" maps to
 * one fixed Date constant, and any other text goes to the ServerClock singleton's parseServerDate.
 */
package jp.talveren.rpgplus.datamodel;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

import unnamed.ServerClock;

public class CCServerDate extends JsonDeserializer {
    @Override
    public Object deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        return parseDate(parser, context);
    }

    public Date parseDate(JsonParser parser, DeserializationContext context) throws IOException {
        // getText reads the current token as text, so both a numeric 0 token and the string "0"
        // match the check below.
        String serverDate = parser.getText();

        if ("0".equals(serverDate)) {
            // "0" stands for no date; use a fixed date in the past.
            return new Date(1313003471000L);
        } else {
            return ServerClock.getInstance().parseServerDate(serverDate);
        }
    }
}
