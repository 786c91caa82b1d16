/*
 * Reads JSON two ways. Static getters pull one named field from a tree JsonNode and use fixed
 * defaults when it is absent or null; a null fieldName means the passed node itself is read.
 * parseArray and parseObject drive RPGJsonStreamParser objects over a streaming JsonParser.
 * parseArray makes one object per non-null element through an RPGParserFactory and hands each to
 * parseObject, which checks the current token before calling the object's own parse.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import unnamed.Game;

public class JsonParserSupport {
    /**
     * A missing field (get returns null) or a JSON null gives 0; otherwise asInt converts, so text
     * such as "12" becomes 12.
     */
    public static int getInt(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        return jp == null || jp.isNull() ? 0 : jp.asInt();
    }

    public static long getLong(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        return jp == null || jp.isNull() ? 0 : jp.asLong();
    }

    public static float getFloat(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        // Parses the node's text, so both 1.5 and "1.5" give 1.5f; text that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        return jp == null || jp.isNull() ? 0 : Float.parseFloat(jp.asText());
    }

    public static double getDouble(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        return jp == null || jp.isNull() ? 0 : Double.parseDouble(jp.asText());
    }

    public static boolean getBoolean(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        if (jp == null || jp.isNull()) {
            return false;
        }
        // Boolean nodes give their own value, and integer nodes give true when non-zero (1 gives
        // true, 0 gives false). Any other kind, such as the string "true", gives false.
        if (jp.isBoolean()) {
            return jp.asBoolean();
        }
        if (jp.isInt()) {
            return jp.asInt() != 0;
        }
        return false;
    }

    public static Integer getIntObj(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        // Unlike getInt, absence and null give null, so callers can tell a missing value from 0.
        return jp == null || jp.isNull() ? null : Integer.valueOf(jp.asInt());
    }

    public static Long getLongObj(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        return jp == null || jp.isNull() ? null : Long.valueOf(jp.asLong());
    }

    public static Float getFloatObj(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        return jp == null || jp.isNull() ? null : Float.valueOf(Float.parseFloat(jp.asText()));
    }

    public static Boolean getBooleanObj(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        if (jp == null || jp.isNull()) {
            return false;
        }
        if (jp.isBoolean()) {
            return jp.asBoolean();
        }
        if (jp.isInt()) {
            return jp.asInt() != 0;
        }
        return false;
    }

    public static String getString(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        return jp == null || jp.isNull() ? null : jp.asText();
    }

    public static Date getDate(String fieldName, JsonNode jp) {
        if (fieldName != null)
            jp = jp.get(fieldName);
        // A missing or null date gives the epoch, new Date(0), not null.
        return jp == null || jp.isNull() ? new Date(0) : Game.getStore().parseDate(jp.asText());
    }

    public static Object getObject(String fieldName, JsonNode jp) {
        return fieldName != null ? jp.get(fieldName) : jp;
    }

    public static <T extends RPGJsonStreamParser> void parseArray(JsonParser jp, List<? super T> list, RPGParserFactory<T> factory) throws IOException {
        if (jp.getCurrentToken() == JsonToken.VALUE_NULL) { // This isn't perfect: passing in a trailing END_ARRAY is an error
            return;
        }
        if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
            throw new IOException("Expected START_ARRAY");
        }

        // Each element is parsed in turn until the array's END_ARRAY is current. Null elements are
        // dropped, so [{...}, null, {...}] adds two objects.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                T obj = factory.create();
                parseObject(jp, obj);
                list.add(obj);
            }
        }
    }

    public static void parseObject(JsonParser jp, RPGJsonStreamParser obj) throws IOException {
        JsonToken nextToken = jp.getCurrentToken();
        if (nextToken == JsonToken.VALUE_NULL) { // This isn't perfect: passing in a trailing END_ARRAY is an error
            return;

        }
        // For a START_ARRAY value, steps one token forward and returns, leaving obj as it was
        // created.
        if (nextToken == JsonToken.START_ARRAY) {
            jp.nextToken();
            return;
        }

        if (nextToken != JsonToken.START_OBJECT) {
            throw new IOException("Expected START_OBJECT");
        }

        obj.parse(jp);
    }

    public static void logUnusedField(String field, String className) {
    }
}
