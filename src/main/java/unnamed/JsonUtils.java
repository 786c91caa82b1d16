/*
 * Reads a named child from a Jackson JsonNode as text or as a node, returning null when the parent
 * or the child is missing or is a JSON null; a null id selects the parent itself.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * JSON Utilities
 */
public final class JsonUtils {


    public static String getText(String id, JsonNode objects) {
        JsonNode node = null;
        if (objects != null) {
            node = id == null ? objects : objects.get(id);
            return node == null || node.isNull() ? null : node.asText();
        } else {
            return null;
        }
    }

    public static JsonNode getNode(String id, JsonNode objects) {
        JsonNode node = null;
        if (objects != null) {
            node = id == null ? objects : objects.get(id);
            return node == null || node.isNull() ? null : node;
        } else {
            return null;
        }
    }


}
