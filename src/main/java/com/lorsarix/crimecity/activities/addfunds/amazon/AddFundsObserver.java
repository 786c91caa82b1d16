package com.lorsarix.crimecity.activities.addfunds.amazon;

import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.lorsarix.crimecity.activities.addfunds.AddFundsActivity;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;

import java.util.ArrayList;

/**
 * Amazon purchasing observer for the add funds activity.
 */
public class AddFundsObserver extends PurchaseObserver {

    public AddFundsObserver(AddFundsActivity activity) {
        super(activity);
    }

    /**
     * Called in response to an item data request.
     */
    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        super.onItemDataResponse(itemDataResponse);
        // Checking to see if there were any unavailable SKUs in the request.
        if (itemDataResponse.getItemDataRequestStatus()
                .equals(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL)
                || itemDataResponse
                        .getItemDataRequestStatus()
                        .equals(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS)) {
        } else if (itemDataResponse.getItemDataRequestStatus()
                .equals(ItemDataResponse.ItemDataRequestStatus.FAILED)) {
        }

    }

    /**
     * Called in response to a purchase request. On success the receipt is sent to the server for
     * redemption.
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        super.onPurchaseResponse(purchaseResponse);

        if (purchaseResponse.getPurchaseRequestStatus().equals(
                PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)) {
            // Product id, user id and token are sent as params and also joined with commas into
            // the string passed to CCCommand.
            String commerceProductId = purchaseResponse.getReceipt().getSku();
            String userId = purchaseResponse.getUserId();
            // strip off any newline characters from the purchase token string
            String purchaseToken = purchaseResponse.getReceipt().getPurchaseToken()
                    .replace("\n", "");

            // The params and the hashed string must list the same three values in the same order,
            // for example "sku,user,token".
            ArrayList<Object> params = CCCommand.makeParams(commerceProductId, userId,
                    purchaseToken);
            StringBuilder stringToHash = new StringBuilder();
            stringToHash.append(commerceProductId);
            stringToHash.append(",");
            stringToHash.append(userId);
            stringToHash.append(",");
            stringToHash.append(purchaseToken);
            new CCCommand("redeem_amazon_in_app_payment",
                    "inapppurchase.androidinapppurchase",
                    params,
                    true, stringToHash.toString(), null);
            // Called right after the redeem command is built, before any server reply, so the
            // screen finishes independently of redemption.
            getActivity(AddFundsActivity.class).purchaseComplete();
        } else if (purchaseResponse.getPurchaseRequestStatus().equals(
                PurchaseResponse.PurchaseRequestStatus.INVALID_SKU)) {

        }
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        super.onSdkAvailable(isSandboxMode);
        // Amazon gives no separate billing-supported check, so SDK availability is reported as
        // support.
        getActivity(AddFundsActivity.class).onBillingSupported(true);
    }

}
