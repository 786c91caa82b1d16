/*
 * Holds one reward as an item id and a quantity, mapped from the JSON keys item_id and quantity.
 * The no-argument constructor leaves both at zero.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class WebShopRewardItem implements Serializable {
    @JsonProperty( "item_id" )
    public int  mItemId;

    @JsonProperty( "quantity" )
    public long mQuantity;

    public WebShopRewardItem(){

    }

    public WebShopRewardItem( int itemId, long quantity ) {
        mItemId = itemId;
        mQuantity = quantity;
    }
}
