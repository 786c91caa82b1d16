/*
 * One consumed item in a feed entry: its item ID and quantity.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCNewsConsumedItem {
    @JsonProperty("item_id")
    public int mItemID;

    @JsonProperty("quantity")
    public int mQuantity;
}
