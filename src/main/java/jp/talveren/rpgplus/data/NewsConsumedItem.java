/*
 * Data-bound pair of an item id and a quantity, filled by Jackson from item_id and quantity.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * News feed consumed item
 */
public final class NewsConsumedItem {

    @JsonProperty("quantity")
    public long mQuantity;

    @JsonProperty("item_id")
    public int mItemID;

}
