/*
 * Drives Google Play in-app billing for the Purchaser contract. start binds the billing service,
 * and its setup callback records billing support, notifies an optional caller listener and then
 * queries inventory. requestPurchase builds a buy intent carrying a JSON payload and launches it;
 * handleActivityResult passes the activity result to the helper, and purchaseFinishedListener,
 * handed to the helper at launch, consumes the item, records it in redeemStore and sends pending
 * purchases to the adapter for redemption. Consumption runs on background threads with delayed
 * retries posted to handler, while purchaseInProgress and disposePending let dispose wait for a
 * running purchase.
 */
package jp.talveren.inappbilling.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelper$1;
import com.android.vending.billing.util.IabHelper$2;
import com.android.vending.billing.util.IabHelper$3;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.inappbilling.R;

import org.json.JSONException;

import unnamed.IabResult;
import unnamed.ItemCatalog;
import unnamed.Purchase;
import unnamed.PurchaseInfo;
import unnamed.PurchaseStore;
import unnamed.SkuDetails;

public class GooglePurchaser extends Purchaser {

    private static final String logTag = GooglePurchaser.class.getSimpleName();
    /**
     * Android delivers the buy-flow result to the activity under this code, and
     * handleActivityResult is how it reaches the helper.
     */
    public static final int PURCHASE_REQUEST_CODE = 100012345;
    /**
     * Resource ids for the no-billing message, title first and body second; getErrorMessages
     * returns this same array on every call, not a copy.
     */
    private static final int[] errorMessageIds = {R.string.google_market_no_billing_title, R.string.google_market_no_billing_body};
    /**
     * Consume attempts per purchase or inventory pass. Each retry passes one fewer and a call with
     * zero gives up, so 3 means attempts at 3, 2 and 1. It is static, so a change affects every
     * instance.
     */
    protected static int maxRetries = 3;
    /**
     * Wait before each consume retry, posted on handler; with the defaults a failing consume is
     * tried three times, 15000 ms apart, and gives up 15000 ms after the third failure.
     */
    protected static int retryDelayMillis = 15000;
    /**
     * Created in the constructor, so retry runnables posted here run on the thread that built this
     * purchaser, which needs a Looper for new Handler() to succeed.
     */
    final Handler handler;
    /**
     * Passed unchanged to each new IabHelper in start.
     */
    private final String base64PublicKey;
    /**
     * Created afresh on every start and package-private so the consume helpers can record
     * purchases; while it is null, a successful purchase is treated like a failure and nothing is
     * redeemed.
     */
    PurchaseStore redeemStore;

    /**
     * Set when dispose is requested while a purchase is still in progress.
     */
    volatile boolean disposePending = false;
    /**
     * Replaced on each start and cleared by dispose or by the deferred disposal in the consume
     * callbacks; several methods check it for null before use.
     */
    IabHelper iabHelper = null;
    /**
     * Shared by all instances; supplies the nonce for each purchase payload.
     */
    private static final SecureRandom random;
    /**
     * Set by start and cleared by dispose; purchaseFinishedListener gives no user feedback while
     * it is null.
     */
    private Context context;
    /**
     * Cleared by dispose; while it is null, requestPurchase does nothing and returns null, and
     * inventory consumption and redemption are skipped.
     */
    private GooglePurchaserAdapter adapter;

    static {
        random = new SecureRandom();
    }

    /**
     * Consumes a single purchase, retrying up to the given number of times.
     */
    static void consumePurchase(final GooglePurchaser purchaser, final int retries, final Purchase purchase) {
        // Example with maxRetries 3: attempts run with 3, 2 and 1, and the retry scheduled by the
        // third failure arrives with 0 and takes the else branch.
        if (retries > 0) {
            // With no helper nothing is consumed and no retry is scheduled, and purchaseInProgress
            // is left as it was.
            if (purchaser.iabHelper != null) {
                IabHelper helper = purchaser.iabHelper;
                // The listener keeps the remaining count so a failure can reschedule this method
                // with one less.
                ConsumeFinishedListener listener = new ConsumeFinishedListener(purchaser, retries);
                helper.c();
                helper.a("consume");
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                // Created on the calling thread, which therefore needs a Looper; retries come in
                // through handler, which has one.
                Handler callbackHandler = new Handler();
                helper.b("consume");
                // Consumes on a background thread and reports back through the handler
                new Thread(new IabHelper$3(helper, purchases, listener, callbackHandler, null)).start();
            }
        } else {
            purchaser.logDebug("Consumption Failed, Giving up...");
            // Clearing the flag lets a later dispose tear the helper down at once instead of
            // deferring.
            purchaser.purchaseInProgress = false;
        }
    }

    /**
     * Starts an InventoryConsumeTask on a new thread; the task reschedules this method with only
     * its failed SKUs and one fewer retry, and a count of zero ends here with a log line.
     * purchasesToConsume must hold Strings.
     */
    static void consumeInventory(final GooglePurchaser purchaser, final int retries, final ItemCatalog inventory, final List purchasesToConsume) {
        if (retries > 0) {
            new Thread(new InventoryConsumeTask(purchaser, purchasesToConsume, inventory, retries)).start();
        } else {
            purchaser.logDebug("Consumption Failed, Giving up for now");
        }
    }

    /**
     * Receives the buy-flow outcome. On success the purchase is consumed, stored and redeemed, and
     * purchaseInProgress stays true until consumption finishes or gives up; every other case ends
     * the purchase here.
     */
    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
            logDebug("Purchase finished: " + result + ", purchase: " + purchase + " success=" + result.isSuccess());

            // consumePurchase only starts a thread, so the purchase is stored and pending
            // redemptions are sent without waiting for the consume result.
            if (result.isSuccess() && redeemStore != null) { //Todo: If the redeem store was null, what do we tell the user?
                // Go ahead and consume the item . IE non-consumables will return Item ALready Owned on each purchase.
                consumePurchase(GooglePurchaser.this, maxRetries, purchase);
                //This item must have been purchased, lets store that info...
                redeemStore.addPurchase(purchase);

                //Redeem any pending purchases.
                redeemPendingPurchases();
            } else {

                // Without a context, as after dispose, a failure gives no feedback, but the flag
                // below is still cleared.
                if (context != null) {
                    // A user cancel gets a short toast, or the custom toast listener, instead of
                    // an error callback; any other failure code goes to errorListener.
                    if (result.mResponse != IabHelper.IABHELPER_USER_CANCELLED) {
                        //We failed to complete the transaction
                        if (errorListener != null) {
                            errorListener.onError(context.getString(R.string.failed_to_complete_purchase_flow));
                        }
                    } else {
                        if (toastListener == null) {
                            Toast.makeText(context, R.string.iap_user_canceled, Toast.LENGTH_SHORT).show();
                        } else {
                            toastListener.show(context.getResources().getString(R.string.iap_user_canceled));
                        }
                    }
                }


                purchaseInProgress = false;
            }
        }
    };
    /**
     * Runs after queryInventory's background query. On success it consumes owned purchases whose
     * SKUs the adapter lists as commerce products, starting with maxRetries; a failed query is
     * only logged.
     */
    private final IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(final IabResult result, final ItemCatalog inventory) {
            logDebug("Query inventory finished.");

            if (result.isSuccess()) {
                logDebug("Query inventory was successful.");
                if (adapter != null) {
                    // Consume everything except subscriptions
                    final List<String> skusToConsume = adapter.getCommerceProductSkus();
                    // Do we have anything to consume?
                    if (skusToConsume.isEmpty()) {
                        logWarning("No commerce products found.  Consuming skipped.");
                    } else {
                        consumeInventory(GooglePurchaser.this, maxRetries, inventory, skusToConsume);
                    }
                } else {
                    logWarning("Google Purchaser Adapter is null.  Consuming skipped.");
                }
            } else {
                logDebug("Inventory query finished.");
            }
        }
    };
    /**
     * Setup callback used by start: it records support from the result, forwards the result to any
     * listener given to setUp, then queries inventory, which skips the query itself when billing
     * is unsupported.
     */
    private final IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(final IabResult result) {
            logDebug("Setup finished.");

            boolean isSuccess = result.isSuccess();
            // Set before queryInventory so that its billingSupported check sees this result.
            setBillingSupported(isSuccess);

            if (userSetupListener != null) {
                userSetupListener.onIabSetupFinished(result);
            }

            // queryInventory redeems pending purchases even when setup failed.
            try {
                queryInventory();
            } catch (final IllegalStateException e) {
                final String message = result.mResponse + " " + result.mMessage;
                logDebug(message);
                if (errorListener != null) {
                    errorListener.onError(message);
                }
            }
        }
    };

    /**
     * Optional caller listener set by setUp; start leaves it unchanged, so a plain start after
     * setUp keeps forwarding to it.
     */
    private IabHelper.OnIabSetupFinishedListener userSetupListener = null;

    /**
     * Binds handler to the constructing thread; billing does not begin until start or setUp.
     */
    public GooglePurchaser(final Purchaser.OnErrorListener errorHandler, final GooglePurchaserAdapter adapter, final String base64PublicKey) {
        super(errorHandler);
        this.adapter = adapter;
        this.base64PublicKey = base64PublicKey;
        handler = new Handler();
    }

    /**
     * A synchronous method to fetch product info for a list of SKUs
     *
     * @param skus List of SKUs to look up; it is emptied while the details are queried
     * @return A map of SKU strings to {@link unnamed.SkuDetails} objects
     */
    @Override
    public final Map<String, SkuDetails> getProductDetails(ArrayList<String> skus) {
        // Returns null before start or after dispose, and also when a RemoteException or
        // JSONException stops the loop, which discards batches already read.
        if (iabHelper != null) {
            try {
                IabHelper helper = iabHelper;
                Map<String, SkuDetails> detailsBySku = new HashMap<>();
                // Query the SKUs in batches of at most 19
                while (skus.size() > 0) {
                    // Example: 45 SKUs give batches of 19, 19 and 7; an empty list returns an
                    // empty map at once.
                    ArrayList<String> batch = new ArrayList<>(skus.subList(0, Math.min(19, skus.size())));
                    // removeAll drops every copy of a batched SKU, so duplicates further down the
                    // list are not queried twice.
                    skus.removeAll(batch);
                    // Uses the package name from the helper and the inapp item type; a null
                    // bundle, or one without DETAILS_LIST, adds nothing for that batch.
                    Bundle bundle = helper.a(3, helper.c.getPackageName(), "inapp", batch);
                    if (bundle != null && bundle.containsKey("DETAILS_LIST")) {
                        for (String json : bundle.getStringArrayList("DETAILS_LIST")) {
                            SkuDetails details = new SkuDetails(json);
                            // Entries are keyed by the sku parsed from each JSON string, so a
                            // repeated sku keeps the last entry.
                            detailsBySku.put(details.sku, details);
                        }
                    }
                }
                return detailsBySku;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        // Passes the value requestPurchase stored in i, the request code, with result -1 and no
        // data to the same helper entry point that handleActivityResult uses; does nothing before
        // start.
        if (iabHelper != null) {
            iabHelper.a(iabHelper.i, -1, null);
        }
    }

    @Override
    public int[] getErrorMessages() {
        return errorMessageIds;
    }

    @Override
    public String getLogTag() {
        return GooglePurchaser.logTag;
    }

    /**
     * Synchronized with start, setUp, dispose and setIabHelper, so those methods cannot replace
     * the helper during the call; returns the helper's answer, or false when there is no helper.
     */
    @Override
    public final synchronized boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        // pass on the activity result to the helper for handling
        if (iabHelper != null) {

            return iabHelper.a(requestCode, resultCode, data);

        } else {
            // not handled

            return false;
        }
    }

    /**
     * True whenever a helper exists, from start until it is disposed, whether or not setup
     * succeeded.
     */
    @Override
    public boolean isConnected() {
        // TODO: Better determine connectivity status.
        return iabHelper != null;
    }

    /**
     * Handle successfully redeemed item.
     */
    public final void onRedeemSuccess(final String productId) {
        // With no store, as before start, the redemption is only logged and not recorded.
        if (redeemStore != null) {
            logDebug("onRedeemSuccess " + productId);
            redeemStore.markRedeemed(productId);
        } else {
            logDebug("Error! NULL mRedeemListSharedPreference in onRedeemSuccess " + productId);
        }
    }

    /**
     * Hands the sku, JSON, signature and order id of each purchase the store reports as pending to
     * the adapter, with a copy of the completion listeners. It runs after a purchase, after each
     * inventory consume and at the start of queryInventory, so a purchase is sent again on each
     * call while the store still lists it; nothing is sent when the store or adapter is null.
     */
    public final void redeemPendingPurchases() {
        if (redeemStore != null) {
            for (Purchase purchase : redeemStore.getPendingPurchases()) {
                if (adapter != null) {
                    final String json = purchase.originalJson;
                    final String signature = purchase.signature;
                    final String orderId = purchase.orderId;
                    final String sku = purchase.sku;
                    logDebug("Redeem on our servers " + json);
                    adapter.performPurchaseRedemption(sku, json, signature, orderId, getPurchaseCompleteListeners());
                }
            }
        }
    }

    /**
     * Returns the requested sku, or null with no side effects when no adapter is set.
     * purchaseInProgress is set first and is cleared on any launch failure, either through
     * purchaseFinishedListener or by the catch below.
     */
    @Override
    public String requestPurchase(Activity activity, PurchaseInfo itemToPurchase) {
        String sku = null;

        if (this.adapter != null) {
            purchaseInProgress = true;
            logDebug(String.format("requestPurchase(%s)", itemToPurchase.sku));
            sku = itemToPurchase.sku;

            // The adapter's device string and a fresh SecureRandom long become the udid and nonce
            // fields of the payload.
            String metaData = adapter.getUuidString();

            long meta = random.nextLong();

            // Example: udid abc, name Gem, amount 5 and nonce 42 give
            // {"udid":"abc","name":"Gem","amount":"5","nonce":"42"}; %d requires amount to be an
            // integral value.
            String token = String.format("{\"udid\":\"%s\",\"name\":\"%s\",\"amount\":\"%d\",\"nonce\":\"%d\"}", metaData, itemToPurchase.name,
                    itemToPurchase.amount, meta);

            try {
                IabHelper helper = iabHelper;
                IabHelper.OnIabPurchaseFinishedListener listener = purchaseFinishedListener;
                // With no helper this call throws NullPointerException, which the outer catch
                // reports as a launch failure.
                helper.c();
                helper.a("launchPurchaseFlow");
                helper.b("launchPurchaseFlow");
                if ("inapp".equals("subs") && !helper.n) {
                    IabResult result = new IabResult(-1009, "Subscriptions are not available.");
                    helper.b();
                    if (listener != null) {
                        listener.onIabPurchaseFinished(result, null);
                    }
                } else {
                    try {
                        new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ")
                                .append("inapp");
                        // The token built above goes as the last argument of getBuyIntent, the
                        // developer payload in the billing API, together with the inapp item type.
                        Bundle buyIntent = helper.j.getBuyIntent(3, helper.c.getPackageName(), sku, "inapp", token);
                        int response = helper.a(buyIntent);
                        // A nonzero response is reported to listener as a failed purchase, which
                        // clears purchaseInProgress and raises the error callback.
                        if (response != 0) {
                            helper.c("Unable to buy item, Error response: " + IabHelper.a(response));
                            helper.b();
                            IabResult result = new IabResult(response, "Unable to buy item");
                            if (listener != null) {
                                listener.onIabPurchaseFinished(result, null);
                            }
                        } else {
                            PendingIntent pendingIntent = (PendingIntent) buyIntent.getParcelable("BUY_INTENT");
                            new StringBuilder("Launching buy intent for ").append(sku).append(". Request code: ")
                                    .append(PURCHASE_REQUEST_CODE);
                            // Stores the request code, this listener and the item type on the
                            // helper before the intent is started.
                            helper.i = PURCHASE_REQUEST_CODE;
                            helper.g = listener;
                            helper.h = "inapp";
                            // Android returns the outcome to the activity's onActivityResult under
                            // PURCHASE_REQUEST_CODE, and handleActivityResult is how it reaches
                            // the helper.
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE,
                                    new Intent(), 0, 0, 0);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        // Send and remote failures become failure results with codes -1004 and
                        // -1001, so purchaseFinishedListener clears the flag and reports them.
                        helper.c("SendIntentException while launching purchase flow for sku " + sku);
                        e.printStackTrace();
                        helper.b();
                        IabResult result = new IabResult(-1004, "Failed to send intent.");
                        if (listener != null) {
                            listener.onIabPurchaseFinished(result, null);
                        }
                    } catch (RemoteException e) {
                        helper.c("RemoteException while launching purchase flow for sku " + sku);
                        e.printStackTrace();
                        helper.b();
                        IabResult result = new IabResult(-1001, "Remote exception while starting purchase flow");
                        if (listener != null) {
                            listener.onIabPurchaseFinished(result, null);
                        }
                    }
                }
            } catch (Exception e) {
                // Any other exception, including a missing helper, leads to a toast naming the
                // sku, the error callback and a cleared flag.
                logWarning(Arrays.toString(e.getStackTrace()));
                // Let the user know that we weren't able to process their payment request.
                String errorMessage = activity.getString(R.string.failed_to_launch_purchase_flow, sku);
                if (toastListener == null) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    toastListener.show(errorMessage);
                }

                if (errorListener != null) {
                    errorListener.onError(errorMessage);
                }

                purchaseInProgress = false;
            }
        }
        // Still the sku when the launch failed; only a null adapter yields null.
        return sku;
    }

    /**
     * Pending redemptions are retried on every call, even when the query is skipped because
     * billing is unsupported, the helper is missing or a disposal is pending.
     */
    public final void queryInventory() {
        logDebug("Billing supported:" + billingSupported);
        //First see if we have any purchases which have not been redeemed on the server
        redeemPendingPurchases();

        if (billingSupported && iabHelper != null && !disposePending) {
            logDebug("Querying inventory.");
            try {
                IabHelper helper = iabHelper;
                IabHelper.QueryInventoryFinishedListener listener = inventoryListener;
                // new Handler() needs a Looper on the calling thread, so a call from a plain
                // background thread ends in the empty catch below.
                Handler callbackHandler = new Handler();
                helper.c();
                helper.a("queryInventory");
                helper.b("refresh inventory");
                new Thread(new IabHelper$1(helper, true, null, listener, callbackHandler)).start();
            } catch (Exception e) {
                // Failures to start the query are ignored.
            }
        }
    }

    /**
     * Used by the consume callbacks to drop the helper after a deferred dispose; synchronized with
     * start and dispose.
     */
    public final synchronized void setIabHelper(final IabHelper helper) {
        iabHelper = helper;
    }

    /**
     * Each call creates a new store and a new helper, replacing any earlier helper, and begins
     * binding. Setup completes later in setupListener, or at once with result 3 when no service
     * answers the bind intent.
     */
    @Override
    public synchronized void start(Context context) {
        this.context = context;

        this.redeemStore = new PurchaseStore(context);

        iabHelper = new IabHelper(context, base64PublicKey);

        iabHelper.c();
        // Disable debug logging
        iabHelper.d = false;

        final IabHelper.OnIabSetupFinishedListener setupListener = GooglePurchaser.this.setupListener;

        iabHelper.c();

        if (iabHelper.l)
            throw new IllegalStateException("IAB helper is already set up.");

        // The connection object created here is the one bindService receives, and it carries
        // setupListener.
        iabHelper.k = new IabHelper$2(iabHelper, setupListener);

        // Only services in the Play Store package that answer this action count.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        PackageManager pack = iabHelper.c.getPackageManager();
        List<ResolveInfo> list = pack.queryIntentServices(serviceIntent, 0);

        // With no matching service, setup fails on this thread, so billingSupported becomes false
        // and queryInventory only redeems pending purchases.
        if (list == null || list.isEmpty()) {
            // Billing is unavailable on this device.
            if (setupListener != null) setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        } else {
            iabHelper.c.bindService(serviceIntent, iabHelper.k, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Stores the caller listener before starting so that the setup result is forwarded to it.
     */
    @Override
    public final synchronized void setUp(Context context, IabHelper.OnIabSetupFinishedListener listener) {
        userSetupListener = listener;
        start(context);
    }

    /**
     * Context, error listener and adapter are dropped at once. The helper is disposed now only
     * when billing is supported and no purchase is running; otherwise disposePending makes the
     * consume callbacks dispose it later. With billing unsupported the helper is kept.
     */
    @Override
    public final synchronized void dispose() {
        // is there an activity to complete first?
        if (iabHelper != null && billingSupported) {
            if (purchaseInProgress) {
                disposePending = true;
            } else {
                iabHelper.a();
                iabHelper = null;
            }
        }
        context = null;
        errorListener = null;
        adapter = null;
    }


    /**
     * Interface for adapting this purchaser to various application. Includes some application specific logic
     */
    public interface GooglePurchaserAdapter {
        SharedPreferences.Editor getSharedPreferencesEditor();

        /**
         * @return A list of strings containing the sku ids of items which are SKUs (not subscriptions)
         */
        List<String> getCommerceProductSkus();

        /**
         * @return a unique string representing this device
         */
        String getUuidString();

        /**
         * Receives a snapshot copy of the listeners, so listeners added after this call are not in
         * it.
         */
        void performPurchaseRedemption(String sku, String json, String signature, String orderId, final List<Purchaser.PurchaseCompleteListener> listeners);
    }
}
