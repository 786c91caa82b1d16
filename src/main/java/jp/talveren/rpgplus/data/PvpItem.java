/*
 * An item id and quantity pair, which Jackson binds to item_id and quantity.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class PvpItem {
    @JsonProperty(value = "item_id")
    public int mItemId;
    @JsonProperty(value = "quantity")
    public long mQuantity;

    /**
     * Jackson needs this no-argument constructor to create instances.
     */
    public PvpItem() {
    }

    public PvpItem(int itemId, long quantity) {
        mItemId = itemId;
        mQuantity = quantity;
    }
}
