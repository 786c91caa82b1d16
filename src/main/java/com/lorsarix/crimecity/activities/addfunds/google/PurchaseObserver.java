package com.lorsarix.crimecity.activities.addfunds.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.lorsarix.crimecity.communication.CommandProtocol;

import java.lang.reflect.Method;

/**
 * A PurchaseObserver receives callbacks when Android Market sends billing messages to this
 * application so that the UI can be updated.
 */
public abstract class PurchaseObserver implements CommandProtocol {
    private static final String TAG = "PurchaseObserver";

    private final Activity mActivity;
    private final Handler mHandler;

    /**
     * The handler must belong to the UI thread, because postPurchaseStateChange runs callbacks
     * through it.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        this.mActivity = activity;
        mHandler = handler;

        // Looked up once per observer, so the reflection cost is not repeated on each buy.
        initCompatibilityLayer();
    }

    /**
     * Returns the bound activity as the given type, or null if it is not of that type.
     */
    public <T extends Activity> T getActivity(Class<T> cls) {
        T result = null;

        try {
            result = cls.cast(mActivity);
        } catch (ClassCastException e) {

        }

        return result;
    }

    /**
     * {@link Activity#startIntentSender} is looked up via reflection, so it is only used when the
     * running platform provides it.
     */
    private Method mStartIntentSender;
    /**
     * Matches startIntentSender(IntentSender, Intent, int flagsMask, int flagsValues, int
     * extraFlags).
     */
    private static final Class<?>[] START_INTENT_SENDER_SIG = new Class[] {
            IntentSender.class, Intent.class, int.class, int.class,
            int.class
    };
    /**
     * A single reused array, so concurrent calls to startBuyPageActivity would overwrite each
     * other's arguments.
     */
    private Object[] mStartIntentSenderArgs;

    private void initCompatibilityLayer() {
        mStartIntentSenderArgs = new Object[START_INTENT_SENDER_SIG.length];
        try {
            // getMethod finds only public methods, including inherited ones, so a missing method
            // leaves this null.
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender",
                    START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }

    /**
     * Starts the buy page for the given {@link PendingIntent}, if startIntentSender is available.
     * 
     * @param pendingIntent the PendingIntent whose IntentSender is started
     * @param intent the fill-in intent passed along with it
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        // With no method found the buy page never opens, and the caller gets no signal.
        if (mStartIntentSender != null) {
            try {
                mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                // Zero masks and flags leave the fill-in intent as it is.
                mStartIntentSenderArgs[2] = Integer.valueOf(0);
                mStartIntentSenderArgs[3] = Integer.valueOf(0);
                mStartIntentSenderArgs[4] = Integer.valueOf(0);
                // Reflection errors are dropped, so a failed launch is silent.
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called when a response code arrives for a RequestPurchase request.
     * 
     * @param request a RequestPurchase
     * @param responseCode the Consts.ResponseCode for the request
     */
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    /**
     * Called when an in-app purchase state changes.
     * 
     * @param purchase the verified purchase
     */
    public abstract void onPurchaseStateChange(Security.VerifiedPurchase purchase);

    /**
     * Called when a response arrives for a restoreTransactions request.
     * 
     * @param request a RestoreTransactions request
     * @param responseCode the Consts.ResponseCode for the request
     */
    public abstract void onRestoreTransactionsResponse(
            BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

    /**
     * This is called when a checkBillingSupported response comes from the server.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Posts a purchase state change to the handler.
     */
    void postPurchaseStateChange(final Security.VerifiedPurchase vp) {
        // Moves the callback to the handler's thread, since billing responses may arrive on
        // another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseObserver.this.onPurchaseStateChange(vp);
            }
        });
    }
}
