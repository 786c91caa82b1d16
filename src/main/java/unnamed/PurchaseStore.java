/*
 * Keeps purchases in private shared preferences, one JSON string per SKU holding the item type,
 * the signed JSON and the signature. addPurchase writes an entry, getPendingPurchases rebuilds
 * Purchase objects from every entry, and markRedeemed deletes one; all three lock the store and
 * commit before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Purchases that the billing service has confirmed and the game server has not yet redeemed, kept
 * in shared preferences (one entry per product id) so that they survive a restart.
 */
public final class PurchaseStore {
    private static final String PREFS_NAME = "jp.talveren.inappbilling.pendingpurchases";
    private final SharedPreferences preferences;

    public PurchaseStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void addPurchase(Purchase purchase) {
        try {
            JSONObject entry = new JSONObject();
            entry.put("itemType", purchase.itemType);
            entry.put("json", purchase.originalJson);
            entry.put("signature", purchase.signature);
            // The SKU is the key, so a second purchase of the same product replaces the first
            // entry.
            preferences.edit().putString(purchase.sku, entry.toString()).commit();
        } catch (JSONException e) {
            Logger3.logError("PurchaseStore", "Could not store purchase " + purchase.sku, e);
        }
    }

    public synchronized void markRedeemed(String productId) {
        // productId has to equal the SKU addPurchase used as the key, or nothing is removed.
        preferences.edit().remove(productId).commit();
    }

    public synchronized List<Purchase> getPendingPurchases() {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Map.Entry<String, ?> stored : preferences.getAll().entrySet()) {
            try {
                JSONObject entry = new JSONObject((String) stored.getValue());
                // getString throws when "json" is missing, and Purchase throws when that JSON does
                // not parse; both land in the catch below.
                purchases.add(new Purchase(entry.optString("itemType"), entry.getString("json"),
                        entry.optString("signature")));
            } catch (JSONException e) {
                Logger3.logError("PurchaseStore", "Dropping unreadable purchase " + stored.getKey(), e);
                // The unreadable entry is deleted so that later calls skip it.
                preferences.edit().remove(stored.getKey()).commit();
            }
        }
        return purchases;
    }
}
