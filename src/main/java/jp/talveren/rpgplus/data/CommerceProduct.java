/*
 * Jackson model of one purchasable store product, together with the string constants for the
 * product kinds the game recognizes.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CommerceProduct {
	/** Stringified product IDs. */
	public static final String COMMERCE_IAP = "iap";
	public static final String COMMERCE_GOLD = "gold";
	public static final String COMMERCE_MONEY = "money";
	public static final String COMMERCE_ENERGY_REFILL = "energy";
	public static final String COMMERCE_STAMINA_REFILL = "stamina";
	public static final String COMMERCE_BATTLE_HEALTH_REFILL = "battlehealth";
	public static final String COMMERCE_EXTRA_MAFIA_MEMBER = "neighbor";
	/**
	 * Unlike the constants above, this value reads as a product type rather than a product id.
	 */
	public static final String COMMERCE_TYPE = "consumable";

	@JsonProperty("id")
	public int mObjectId = 0;
	@JsonProperty("name")
	public String mName = null;
	@JsonProperty("display_order")
	public int mDisplayOrder;
	@JsonProperty("description")
	public String mDescription;
	@JsonProperty("base_amount")
	public int mBaseAmount;
	@JsonProperty("gold_cost")
	public int mGoldCost;
	@JsonProperty("usd_cost")
	public int mUsdCost;
	@JsonProperty("type")
	public String mType;
	@JsonProperty("actual_amount")
	public int mActualAmount;
	/**
	 * Declared long while the other amounts are int, so large calculated amounts are not narrowed.
	 */
	@JsonProperty("calculated_amount")
	public long mCalculatedAmount;
	@JsonProperty("best_value")
	public int mBestValue;
	@JsonProperty("in_store")
	public boolean mInStore;
	@JsonProperty("product_id")
	public String mProductId;
	@JsonProperty("is_available")
	public boolean mIsAvailable;
	/**
	 * Kept as the raw JSON string; it is not parsed here.
	 */
	@JsonProperty("prices")
	public String mPrices;
	@JsonProperty("_explicitType")
	public String mExplicitType;
	/**
	 * The app store key is stored exactly as received.
	 */
	@JsonProperty("app_store_key")
	public String mRawAppStoreKey;
	
}
