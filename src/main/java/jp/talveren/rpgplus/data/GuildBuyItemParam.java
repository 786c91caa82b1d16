/*
 * Request parameters for buying a guild item, an item id with a quantity, also rendered as JSON
 * text by toString.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildBuyItemParam implements Serializable {
    private static final long serialVersionUID = -5771925137639437621L;

    @JsonProperty("quantity")
    public long mQuantity = 0l;
    @JsonProperty("item_id")
    public int mItemId = 0;

    public GuildBuyItemParam(long quantity, int itemId) {
        mQuantity = quantity;
        mItemId = itemId;
    }

    @Override
    public final String toString() {
            // Numbers are written without quotes, e.g. item 7 with quantity 3 gives
            // {"item_id":7,"quantity":3}.
            return "{\"item_id\":" + mItemId +",\"quantity\":" + mQuantity + "}";
    }
}
