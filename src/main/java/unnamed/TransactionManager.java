package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

import jp.talveren.rpgplus.game.activities.addfunds.google.BillingService;

/**
 * The state of the app's market billing: whether billing is available, and the purchase
 * notifications whose data was asked for and not yet confirmed.
 */
public final class TransactionManager {
    private static final String TAG = TransactionManager.class.getSimpleName();
    private static final Set<String> missingNotificationIds = new LinkedHashSet<String>();
    private static volatile boolean billingAvailable;

    private TransactionManager() {
    }

    public static void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    /** The notifications asked about and not yet confirmed, or null when there are none. */
    public static synchronized String[] getMissingNotificationIds() {
        if (missingNotificationIds.isEmpty()) {
            return null;
        }
        return missingNotificationIds.toArray(new String[missingNotificationIds.size()]);
    }

    public static synchronized void onGetPurchaseInformation(String[] notifyIds) {
        for (String id : notifyIds) {
            if (id != null) {
                missingNotificationIds.add(id);
            }
        }
    }

    public static synchronized void onConfirmNotifications(String[] notifyIds) {
        for (String id : notifyIds) {
            missingNotificationIds.remove(id);
        }
    }

    /**
     * Verified purchase data arrived: each order in it is logged and its notification confirmed to
     * the market.
     */
    public static void onPurchaseStateChanged(BillingService service, int startId, String signedData, String signature) {
        try {
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            if (orders == null || orders.length() == 0) {
                return;
            }
            String[] notifyIds = new String[orders.length()];
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                notifyIds[i] = order.optString("notificationId", null);
                Log.i(TAG, "Order " + order.optString("orderId") + " for " + order.optString("productId")
                        + " is in state " + order.optInt("purchaseState"));
            }
            service.restoreTransactions(startId, notifyIds);
        } catch (JSONException e) {
            Log.w(TAG, "Purchase data can't be read", e);
        }
    }

    /** Shows the market's checkout screen for a purchase request. */
    public static void startPurchaseIntent(PendingIntent pendingIntent, Intent intent) {
        try {
            pendingIntent.send(0);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "Checkout can't be shown", e);
        }
    }

    public static void onResponseCode(BillingService service, BillingRequest request, ResponseCode responseCode) {
        Log.i(TAG, request.getClass().getSimpleName() + " answered " + responseCode);
        if (responseCode == ResponseCode.RESULT_BILLING_UNAVAILABLE
                || responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
            billingAvailable = false;
        }
    }
}
