package unnamed;

import org.json.JSONObject;

/**
 * A JSON object of game data read with defaults for missing fields.
 */
public class JsonData {

    private final JSONObject json;

    public JsonData(JSONObject json) {
        this.json = json;
    }

    public int getInt(String name, int defaultValue) {
        return json.optInt(name, defaultValue);
    }

    public String getString(String name, String defaultValue) {
        return json.isNull(name) ? defaultValue : json.optString(name, defaultValue);
    }
}
