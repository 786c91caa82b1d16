package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * Describes classes that can parse one of their objects from an open {@link JsonParser}. Does not close the parser.
 */
public interface RPGJsonStreamParser {
    /**
     * Parse one json object from the given parser. Precondition: jp.getCurrentToken() == JsonToken.START_OBJECT.
     * Postcondition: jp.getCurrentToken() == JsonToken.END_OBJECT.
     */
    void parse(JsonParser jp) throws IOException;
}
