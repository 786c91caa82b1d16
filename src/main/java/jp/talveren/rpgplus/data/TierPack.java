/*
 * Holds one price tier of a tiered spending pack, with every field filled by Jackson from the JSON
 * key named in its annotation.
 */
package jp.talveren.rpgplus.data;

import org.codehaus.jackson.annotate.JsonProperty;

public class TierPack {

    @JsonProperty("id")
    public int id;
    
    @JsonProperty("pack_id")
    public int packId;
    
    @JsonProperty("commerce_product_id")
    public int commerceProductId;
    
    @JsonProperty("android_commerce_product_id")
    public int androidCommerceProductId;
    
    @JsonProperty("tier_num")
    public int tierNum;
    
    @JsonProperty("original_price")
    public float originalPrice;
    
    /**
     * TierWrapper orders tiers by this value, putting the higher sale price first.
     */
    @JsonProperty("sale_price")
    public float salePrice;
    
    @JsonProperty("duration_hours")
    public int durationHours;
    
    @JsonProperty("is_purchased")
    public boolean isPurchased;
}
