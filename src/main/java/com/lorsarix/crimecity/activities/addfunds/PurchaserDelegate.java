/*
 * Picks the billing backend for the running store and pairs it with an observer that matches the
 * calling activity. The store check comes first, then the activity type picks the observer class
 * from that store's package. Google observers also receive the caller's Handler, while Amazon
 * observers take only the activity.
 */
package com.lorsarix.crimecity.activities.addfunds;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.activities.addfunds.amazon.AmazonPurchaser;
import com.lorsarix.crimecity.activities.addfunds.google.AddFundsObserver;
import com.lorsarix.crimecity.activities.addfunds.google.GooglePurchaser;
import com.lorsarix.crimecity.activities.addfunds.google.MapViewObserver;
import com.lorsarix.crimecity.activities.map.MapViewActivity;

public class PurchaserDelegate {
    public static Purchaser getPurchaser(final Activity activity, final Handler handler) {
        // Google is tested before Amazon. Once the Google flag is true, an unmatched activity
        // returns null and never reaches the Amazon branch.
        if (CrimeCityApplication.isGoogleMarket()) {
            if (activity instanceof AddFundsActivity) {
                return new GooglePurchaser(activity, new AddFundsObserver((AddFundsActivity) activity, handler));
            } else if (activity instanceof MapViewActivity) {
                return new GooglePurchaser(activity, new MapViewObserver((MapViewActivity) activity, handler));
            }
        } else if (CrimeCityApplication.isAmazonMarket()) {
            if (activity instanceof AddFundsActivity) {
                return new AmazonPurchaser(activity,
                        new com.lorsarix.crimecity.activities.addfunds.amazon.AddFundsObserver((AddFundsActivity) activity));
            } else if (activity instanceof MapViewActivity) {
                return new AmazonPurchaser(activity,
                        new com.lorsarix.crimecity.activities.addfunds.amazon.MapViewObserver((MapViewActivity) activity));
            }
        }

        // This is reached when neither store flag is set or the activity is neither an
        // AddFundsActivity nor a MapViewActivity, so callers must check for null.
        return null;
    }
}
