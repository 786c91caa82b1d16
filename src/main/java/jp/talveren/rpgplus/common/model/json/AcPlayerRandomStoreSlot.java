package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * One slot of a player's random store, linking a slot number to a store item and whether it was
 * bought.
 */
public class AcPlayerRandomStoreSlot implements Serializable, RPGJsonStreamParser {
    private static final String TAG = AcPlayerRandomStoreSlot.class.getSimpleName();

    public static final RPGParserFactory<AcPlayerRandomStoreSlot> FACTORY = new RPGParserFactory<AcPlayerRandomStoreSlot>() {
        @Override
        public final AcPlayerRandomStoreSlot create() {
            return new AcPlayerRandomStoreSlot();
        }
    };

    @JsonProperty("id")
    public String id;

    @JsonProperty("is_bought")
    public boolean isBought;

    @JsonProperty("player_id")
    public long playerId;

    @JsonProperty("slot_id")
    public int slotId;

    @JsonProperty("store_item_id")
    public int storeItemId;

    /**
     * Expects the parser just inside the object and stops at its matching END_OBJECT. Absent
     * fields keep Java defaults, so isBought is false when missing.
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
            } else if ("slot_id".equals(name)) {
                slotId = jp.getIntValue();
            } else if ("store_item_id".equals(name)) {
                storeItemId = jp.getIntValue();
            } else if ("is_bought".equals(name)) {
                // getBooleanValue needs a JSON true or false token here.
                isBought = jp.getBooleanValue();
            } else {
                //This field is not used by this pojo. Log a message for QA/debugging purposes.
                JsonParserSupport.logUnusedField(name, TAG);
                //Skip over the field value.
                jp.skipChildren();
            }
        }
    }
}
