/*
 * Adapts the Amazon in-app purchasing SDK to the Purchaser contract. start registers the observer
 * with PurchasingManager and sets a static flag that isConnected reports, so after any instance
 * has started, every later instance counts as connected. Purchase results come back through the
 * observer, not through this class.
 */
package com.lorsarix.crimecity.activities.addfunds.amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.addfunds.Purchaser;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;

public class AmazonPurchaser extends Purchaser {
    protected static final String TAG = AmazonPurchaser.class.getSimpleName();

    private static final int[] ERROR_MESSAGES = { R.string.amazon_appstore_no_billing_title, R.string.amazon_appstore_no_billing_body };

    private BasePurchasingObserver mObserver;
    /**
     * This flag is shared by all instances and is never reset in this class, so it stays true for
     * the rest of the process.
     */
    private static boolean sInitiatedData = false;

    public AmazonPurchaser(final Activity activity, final BasePurchasingObserver observer) {
        super(activity);
        mObserver = observer;
    }

    @Override
    public Intent start(final String intentAction) {
        PurchasingManager.registerObserver(mObserver);
        if (!sInitiatedData) {
            sInitiatedData = true;
        }

        // No service is bound on this path, so there is no intent to hand back.
        return null;
    }

    @Override
    public void resume() {
    }

    /**
     * This does not unregister the observer, unlike the Google purchaser's stop.
     */
    @Override
    public void stop() {
    }

    @Override
    public boolean isConnected() {
        return sInitiatedData;
    }

    @Override
    public String requestPurchase(final CCCommerceProduct commerceProduct) {
        // Returns the SDK's request id string rather than the product id.
        return PurchasingManager.initiatePurchaseRequest(commerceProduct.mProductId);
    }

    @Override
    public int[] getErrorMessages() {
        return ERROR_MESSAGES;
    }

}
