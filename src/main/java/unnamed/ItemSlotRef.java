/*
 * Jackson maps the JSON item_id and slot_id to these two int fields.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ItemSlotRef {
    @JsonProperty("item_id")
    public int itemId;

    @JsonProperty("slot_id")
    public int slotId;

}
