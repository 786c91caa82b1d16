package unnamed;

import org.json.JSONObject;

/**
 * The JSON body of a marketing SDK event, stored with the event and sent as it is; a new event's
 * body is an empty object.
 */
public final class EventPayload {
    public JSONObject json = new JSONObject();

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
