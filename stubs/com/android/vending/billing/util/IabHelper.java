// Stand-in for the in-app billing helper (com.android.vending.billing.util.IabHelper): talks to the billing service
// through IInAppBillingService. Setup reports billing unavailable unless the host holds a billing service (the start
// command binds the stand-in InAppBillingService, which takes no payment), so nothing is paid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IabException;
import unnamed.IabResult;
import unnamed.ItemCatalog;
import unnamed.Purchase;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    private static final String TAG = "IabHelper";
    private static final String[] RESPONSE_DESCS = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    private static final String[] HELPER_DESCS = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
            + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt").split("/");

    /** The context the service is bound from. */
    public Context c;
    /** Debug logging on or off. */
    public boolean d = true;
    /** The listener of the purchase in progress. */
    public OnIabPurchaseFinishedListener g;
    /** The item type of the purchase in progress. */
    public String h;
    /** The request code of the purchase in progress. */
    public int i;
    /** The bound billing service, or null. */
    public IInAppBillingService j;
    /** The connection to the billing service. */
    public ServiceConnection k;
    /** Whether setup has finished successfully. */
    public boolean l;
    /** Whether subscriptions are supported. */
    public boolean n;

    final String publicKey;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    public IabHelper(Context context, String base64PublicKey) {
        c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        publicKey = base64PublicKey;
    }

    /** Throws if the helper has been disposed. */
    public final void c() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /** Throws if setup has not finished for the named operation. */
    public final void a(String operation) {
        if (!l) {
            c("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /** Marks the start of an asynchronous operation; only one may run at a time. */
    public final synchronized void b(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation("
                    + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    /** Marks the end of the asynchronous operation. */
    public final synchronized void b() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** Logs an error. */
    public final void c(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }

    final void logDebug(String message) {
        if (d) {
            Log.d(TAG, message);
        }
    }

    public static String getResponseDesc(int code) {
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            return index >= 0 && index < HELPER_DESCS.length ? HELPER_DESCS[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < RESPONSE_DESCS.length ? RESPONSE_DESCS[code] : code + ":Unknown";
    }

    public static String a(int code) {
        return getResponseDesc(code);
    }

    /** The response code in a bundle from the service (absent means OK). */
    public final int a(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        c("Unexpected type for bundle response code: " + code.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    final int responseCodeOf(Intent intent) {
        Object code = intent.getExtras() != null ? intent.getExtras().get("RESPONSE_CODE") : null;
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        throw new RuntimeException("Unexpected type for intent response code: " + code.getClass().getName());
    }

    /** Finishes the purchase flow with the result of the store's activity; false if the request code is not ours. */
    public final boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != i) {
            return false;
        }
        c();
        a("handleActivityResult");
        b();
        OnIabPurchaseFinishedListener listener = g;
        if (data == null) {
            c("Null data in IAB activity result.");
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            }
            return true;
        }
        int responseCode = responseCodeOf(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
            } else {
                try {
                    purchase = new Purchase(h, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    c("Failed to parse purchase data.");
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(responseCode, "Problem purchashing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /** Asks the service for the details of the given SKUs; null when no service is bound. */
    public final Bundle a(int apiVersion, String packageName, String type, ArrayList<String> skus) throws RemoteException {
        if (j == null) {
            return null;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        return j.getSkuDetails(apiVersion, packageName, type, query);
    }

    /** Reads the owned items of the given type into the catalog; returns a billing response code. */
    final int queryPurchases(ItemCatalog inventory, String type) throws RemoteException, JSONException {
        if (j == null) {
            return 3;
        }
        String continuation = null;
        do {
            Bundle owned = j.getPurchases(3, c.getPackageName(), type, continuation);
            int response = a(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (data == null || signatures == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int index = 0; index < data.size(); index++) {
                Purchase purchase = new Purchase(type, data.get(index), signatures.get(index));
                inventory.purchaseMap.put(purchase.sku, purchase);
            }
            continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuation != null && continuation.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Consumes a purchase at once; throws when the service refuses or is absent. */
    public final void a(Purchase purchase) throws IabException {
        c();
        a("consume");
        String token = purchase.token;
        String sku = purchase.sku;
        if (token == null || token.length() == 0) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku);
        }
        if (j == null) {
            throw new IabException(3, "Billing service unavailable on device.");
        }
        try {
            int response = j.consumePurchase(3, c.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + sku);
            }
            logDebug("Successfully consumed sku: " + sku);
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase, e);
        }
    }

    /** Unbinds from the service and disposes of this helper. */
    public final void a() {
        l = false;
        if (k != null && c != null && j != null) {
            try {
                c.unbindService(k);
            } catch (IllegalArgumentException e) {
                // never bound
            }
        }
        disposed = true;
        c = null;
        k = null;
        j = null;
        g = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, ItemCatalog inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
