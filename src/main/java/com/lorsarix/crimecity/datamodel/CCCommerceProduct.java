/*
 * Maps a store product, such as a gold, money or refill pack, from JSON. It also turns a packed
 * price string into a map from country code to price, which the two localized-price methods read.
 * setPrices replaces the map as a whole. getLocalizedPrice and getLocalizedSalePrice choose a
 * country from the default locale, fall back to US, and format the price with formatPrice. The
 * sale variant also applies the shared user sale discount. getBonusAmount reports how much larger
 * the actual amount is than the base amount, as a percentage.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.util.SafeConcurrentHashMap;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCCommerceProduct extends CCGameStaticObject {

	/**
	 * Static and shared by every product, keyed by integer.
	 */
	public static Map<Integer, CCCommerceProduct> sCCCommerceProductManager = new SafeConcurrentHashMap<Integer, CCCommerceProduct>();

	public static final String COMMERCE_STAMINA_REFILL = "stamina";
	public static final String COMMERCE_ENERGY_REFILL = "energy";
	public static final String COMMERCE_MONEY = "money";
	public static final String COMMERCE_GOLD = "gold";
	public static final String COMMERCE_EXTRA_MAFIA_MEMBER = "neighbor";

	@JsonProperty("description")
	public String mDescription;

	@JsonProperty("type")
	public String mType;

	@JsonProperty("product_id")
	public String mProductId;

	@JsonProperty("base_amount")
	public int mBaseAmount;

	@JsonProperty("actual_amount")
	public int mActualAmount;

	@JsonProperty("calculated_amount")
	public int mCalculatedAmount;

	@JsonProperty("in_store")
	public boolean mInStore;

	@JsonProperty("display_order")
	public int mDisplayOrder;

	@JsonProperty("best_value")
	public int mBestValue;

	@JsonProperty("usd_cost")
	public int mUsdCost;

	@JsonProperty("gold_cost")
	public int mGoldCost;

	@JsonProperty("app_store_key")
	public String mRawAppStoreKey;

	@JsonProperty("is_available")
	public boolean mIsAvailable;

	private HashMap<String, Double> mPrices = new HashMap<String, Double>();

	private static final String TAG = CCCommerceProduct.class.getSimpleName();

	public CCCommerceProduct() {
	}

	/**
	 * Parses alternating "country;price" entries, prices given in millionths.
	 */
	@JsonProperty("prices")
	public void setPrices(String prices) {
		if (prices == null) {
			mPrices.clear();
		} else {
			HashMap<String, Double> newPrices = new HashMap<String, Double>();

			// Spaces are removed and the string is split on semicolons. For example,
			// "US;990000;GB;790000" yields four tokens, read as two country-and-price pairs.
			String[] priceTuplePairs = prices.trim().replaceAll(" ", "").split(";");
			// Fewer than two tokens cannot hold even one pair, so the prices are cleared.
			if (priceTuplePairs == null || priceTuplePairs.length < 2) {
				mPrices.clear();
			} else {
				final int numEntries = priceTuplePairs.length;

				for (int n = 0; n < numEntries; n += 2) {
					try {

						// Country tokens shorter than two characters are skipped.
						if (priceTuplePairs[n] != null && priceTuplePairs[n].length() >= 2) {
							String country = priceTuplePairs[n];
							// Prices arrive in millionths, so 990000 becomes about 0.99. The
							// multiply is done in float, so the result is approximate.
							double price = (Long.parseLong(priceTuplePairs[n + 1]) * .000001f);
							newPrices.put(country, price);
						}

					} catch (NumberFormatException e) {
					}
				}

				// The new map replaces the old one in a single step rather than changing it entry
				// by entry. A pair whose price failed to parse is simply left out.
				mPrices = newPrices;
			}

		}
	}

	/**
	 * Returns null when neither the locale's country nor US has a price. The country comes from
	 * the default locale if it has two letters, and otherwise is US. The language comes from the
	 * locale if it has two letters, and otherwise is "en". For example, with locale fr_CA and only
	 * a US price, the price is formatted for fr_US.
	 */
	public String getLocalizedPrice() {
		Locale defaultLocale = Locale.getDefault();
		String defaultCountry = (defaultLocale == null ? "" : defaultLocale.getCountry());
		if (defaultCountry == null || defaultCountry.length() != 2)
			defaultCountry = "US";

		Double price = mPrices.get(defaultCountry);
		if (price == null) {
			defaultCountry = "US";
			price = mPrices.get(defaultCountry);
			if (price == null) {
				return null;
			}
		}

		String locale = (defaultLocale != null && defaultLocale.getLanguage() != null) && defaultLocale.getLanguage().length() == 2 ? defaultLocale
				.getLanguage() : "en";

		Locale costLocale = new Locale(locale, defaultCountry);

		return formatPrice(price, costLocale);
	}

	/**
	 * Same country and language fallbacks as getLocalizedPrice. The price is then reduced by
	 * mUserSaleDiscount percent: 4.99 with a 20 percent discount becomes 4.99 × 0.8 = 3.992, which
	 * formats as $3.99 in the US.
	 */
	public String getLocalizedSalePrice() {
		Locale defaultLocale = Locale.getDefault();
		String defaultCountry = (defaultLocale == null ? "" : defaultLocale.getCountry());
		if (defaultCountry == null || defaultCountry.length() != 2)
			defaultCountry = "US";

		Double price = mPrices.get(defaultCountry);
		if (price == null) {
			defaultCountry = "US";
			price = mPrices.get(defaultCountry);
			if (price == null) {
				return null;
			}
		}

		CCGameInformation gameInformation = CCGameInformation.getInstance();
		CCSharedGameProperty sharedGameProperty = gameInformation.mSharedGameProperties;
		price *= (1.0f - (sharedGameProperty.mUserSaleDiscount / 100.0f));

		String locale = (defaultLocale != null && defaultLocale.getLanguage() != null) && defaultLocale.getLanguage().length() == 2 ? defaultLocale
				.getLanguage() : "en";

		Locale costLocale = new Locale(locale, defaultCountry);
		return formatPrice(price, costLocale);
	}

	/**
	 * If no currency format is available, the price is rounded up to a whole number with two
	 * decimals, so 3.2 gives "4.00".
	 */
	protected String formatPrice(double price, Locale locale) {
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
		if (numberFormat == null) {
			return String.format("%.2f", Math.ceil(price));
		}
		return numberFormat.format(price);
	}

	/**
	 * Returns 0 when the base amount is 0, which avoids a division by zero.
	 */
	public int getBonusAmount() {
		if (mBaseAmount == 0) {
			return 0;
		}

		// The extra over the base, as a percentage, truncated toward zero. Base 100 and actual 137
		// give 37, which the next line cuts to 35. Base 100 and actual 88 give -12, which becomes
		// -10.
		int bonus = (int) ((((float) mActualAmount - mBaseAmount) * 100.0f) / mBaseAmount);
		bonus = (bonus / 5) * 5; // rounded down to a multiple of 5
		return bonus != 0 ? bonus : 0;
	}

}
