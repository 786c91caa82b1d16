/*
 * Reads one product's JSON text into its product id, localized price and currency code, keeping
 * the raw text for toString.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (an entry of its DETAILS_LIST).
 */
public final class SkuDetails {
    public final String sku;
    public final String localizedPrice;
    public final String currencyCode;
    private final String json;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(json);
        // optString does not throw on a missing key, so only JSON that fails to parse throws here.
        sku = object.optString("productId");
        localizedPrice = object.optString("price");
        currencyCode = object.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
