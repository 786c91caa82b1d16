package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * Model of a player's random store refresh state, parsed by streaming.
 */
public class AcPlayerRandomStoreRefresh implements Serializable, RPGJsonStreamParser {
    private static final String TAG = AcPlayerRandomStoreRefresh.class.getSimpleName();

    public static final RPGParserFactory<AcPlayerRandomStoreRefresh> FACTORY = new RPGParserFactory<AcPlayerRandomStoreRefresh>() {
        @Override
        public final AcPlayerRandomStoreRefresh create() {
            return new AcPlayerRandomStoreRefresh();
        }
    };

    @JsonProperty("id")
    public String id;

    @JsonProperty("last_refresh_date")
    public String lastRefreshDate;

    @JsonProperty("paid_refresh_count")
    public int paidRefreshCount;

    @JsonProperty("player_id")
    public long playerId;

    /**
     * Expects the parser just inside the object and stops at its matching END_OBJECT. Absent
     * fields keep Java defaults, so paidRefreshCount is 0 when missing.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {
        //Loop through the token stream until an unmatched END_OBJECT token is reached.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // The name must be captured before nextToken moves onto the value.
            String name = jp.getCurrentName();
            //Move the current token reference to the next value.
            jp.nextToken();
            //Check if the field is used by this pojo and deal with its value if so.
            if ("id".equals(name)) {
                id = jp.getText();
            } else if ("player_id".equals(name)) {
                playerId = jp.getLongValue();
            } else if ("paid_refresh_count".equals(name)) {
                paidRefreshCount = jp.getIntValue();
            } else if ("last_refresh_date".equals(name)) {
                lastRefreshDate = jp.getText();
            } else {
                //This field is not used by this pojo. Log a message for QA/debugging purposes.
                JsonParserSupport.logUnusedField(name, TAG);
                //Skip over the field value.
                jp.skipChildren();
            }
        }
    }
}
