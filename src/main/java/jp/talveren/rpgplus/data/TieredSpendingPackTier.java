/*
 * One price tier of a tiered spending pack, mapped from snake_case JSON with org.codehaus.jackson
 * annotations.
 */
package jp.talveren.rpgplus.data;

import org.codehaus.jackson.annotate.JsonProperty;

public class TieredSpendingPackTier {


    @JsonProperty("id")
    public int id;

    @JsonProperty("pack_id")
    public int packId;

    @JsonProperty("tier_num")
    public int tierNum;

    @JsonProperty("duration_hours")
    public int durationHours;

    @JsonProperty("original_price")
    public float originalPrice;

    @JsonProperty("sale_price")
    public float salePrice;

    /**
     * Separate product ids are kept, with one field used only for Android.
     */
    @JsonProperty("commerce_product_id")
    public int commerceProductId;

    @JsonProperty("android_commerce_product_id")
    public int androidCommerceProductId;

}
