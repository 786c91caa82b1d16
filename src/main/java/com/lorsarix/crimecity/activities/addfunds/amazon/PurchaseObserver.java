/*
 * Base class for the Amazon observers. It keeps the activity it was built with and gives
 * subclasses a typed view of it through getActivity. Each callback override only delegates to
 * BasePurchasingObserver, so subclasses add their behaviour by overriding a callback and calling
 * super first.
 */
package com.lorsarix.crimecity.activities.addfunds.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

/**
 * Base Amazon purchasing observer bound to an activity.
 */
public abstract class PurchaseObserver extends BasePurchasingObserver {
    protected final Activity mActivity;

    public PurchaseObserver(Activity activity) {
        // The activity serves both as the Context for the SDK base class and as the value stored
        // for getActivity.
        super(activity);
        this.mActivity = activity;
    }

    /**
     * Returns the bound activity as the given type, or null if it is not of that type.
     */
    public <T extends Activity> T getActivity(Class<T> cls) {
        T result = null;

        try {
            // Class.cast returns null for a null activity and throws on a type mismatch. The catch
            // turns the mismatch into a null result as well.
            result = cls.cast(mActivity);
        } catch (ClassCastException e) {

        }

        return result;
    }

    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        super.onSdkAvailable(isSandboxMode);
    }

    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        super.onGetUserIdResponse(getUserIdResponse);
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        super.onItemDataResponse(itemDataResponse);
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        super.onPurchaseResponse(purchaseResponse);

        // Only a SUCCESSFUL status reaches the receipt here. Subclasses decide what to do with it.
        if (purchaseResponse.getPurchaseRequestStatus().equals(
                PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)) {
            purchaseResponse.getReceipt();
        }
    }

}
