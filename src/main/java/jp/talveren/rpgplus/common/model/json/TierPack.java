package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.Game;
import unnamed.ResourceLookup;
import unnamed.StorePrice;

public final class TierPack {
    @JsonProperty("id")
    public int id;
    @JsonProperty("pack_id")
    public int packId;
    @JsonProperty("duration_hours")
    public int durationHours;
    @JsonProperty("item_limit")
    public int limit;
    @JsonProperty("num_purchasable")
    public int purchasableCount;
    @JsonProperty("sale_price")
    public float salePrice;
    @JsonProperty("tier_num")
    public int tierNum;
    @JsonProperty("original_price")
    public float originalPrice;
    @JsonProperty("commerce_product_id")
    public int commerceProductId;
    @JsonProperty("android_commerce_product_id")
    public int androidCommerceProductObjectId;

    public TierPack() {
    }

    /* Deserialization constructor */

    public TierPack(JsonNode jsonNode) {
        // A null node leaves every field zero, which isPurchasable reads as an uncapped,
        // purchasable tier.
        if ((jsonNode != null) && !jsonNode.isNull()) {
            this.id = JsonParserSupport.getInt("id", jsonNode);
            this.salePrice = JsonParserSupport.getFloat("sale_price", jsonNode);
            this.tierNum = JsonParserSupport.getInt("tier_num", jsonNode);
            this.originalPrice = JsonParserSupport.getFloat("original_price", jsonNode);
            this.commerceProductId = JsonParserSupport.getInt("commerce_product_id", jsonNode);
            this.androidCommerceProductObjectId = JsonParserSupport.getInt("android_commerce_product_id", jsonNode);
            this.packId = JsonParserSupport.getInt("pack_id", jsonNode);
            this.durationHours = JsonParserSupport.getInt("duration_hours", jsonNode);
            this.limit = JsonParserSupport.getInt("item_limit", jsonNode);
            this.purchasableCount = JsonParserSupport.getInt("num_purchasable", jsonNode);
        }
    }

    /**
     * Determine if this tier is still able to be purchased
     *
     * @return True if this tier can be purchased, false if it is sold out.
     */
    public final boolean isPurchasable() {
        // A limit of 0 means no cap, so the tier stays purchasable whatever purchasableCount
        // holds; otherwise it needs at least one left. Example: limit 3, purchasableCount 0 gives
        // false.
        return this.limit == 0 || purchasableCount > 0;
    }

    /**
     * Get the pack header text used to display the pack's price or sold status, depending on whether or not it is
     * purchasable.
     *
     * @return String
     */
    public final String headerText() {
        // Sold-out tiers show the "sp_sold" string in place of a price.
        return isPurchasable() ? localizedPrice()
                : RPGPlusApplication.getAppContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_sold"));
    }

    /**
     * Get the pack description text based on whether or not the pack is purchasable.
     *
     * @return String
     */
    public final String description() {
        String retVal = null;
        if (isPurchasable()) {
            // Uncapped tiers show only the price; capped tiers also show how many remain.
            if (limit == 0) {
                retVal = RPGPlusApplication.getAppContext().getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tier_desc_without_limit"), localizedPrice());
            } else {
                retVal = RPGPlusApplication.getAppContext().getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tier_desc_with_limit"), localizedPrice(),
                        purchasableCount);
            }
        } else {
            // The sold-out text still includes the price.
            retVal = RPGPlusApplication.getAppContext().getString(
                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tier_desc_sold_out"), localizedPrice());
        }
        return retVal;
    }

    /**
     * Get the localized pricing text used to display the items cost.
     *
     * @return String
     */
    private String localizedPrice() {
        // Uses the store price for the Android product when one is found; otherwise formats
        // salePrice into the "sp_tab_title" string.
        StorePrice commerceItemPrice = Game.getProductByObjectId(androidCommerceProductObjectId);
        String retVal = commerceItemPrice != null
                ? commerceItemPrice.getPrice()
                : RPGPlusApplication.getAppContext().getResources()
                .getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tab_title"), salePrice);
        return retVal;
    }
}
