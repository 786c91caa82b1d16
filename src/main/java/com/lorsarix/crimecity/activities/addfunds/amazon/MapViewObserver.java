/*
 * Amazon observer for the map screen that reports billing as supported to MapViewActivity once the
 * SDK reports itself available, after the base handling runs.
 */
package com.lorsarix.crimecity.activities.addfunds.amazon;

import com.lorsarix.crimecity.activities.map.MapViewActivity;

/**
 * Amazon purchasing observer for the map view activity.
 */
public class MapViewObserver extends PurchaseObserver {

    public MapViewObserver(MapViewActivity activity) {
        super(activity);
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        super.onSdkAvailable(isSandboxMode);
        getActivity(MapViewActivity.class).onBillingSupported(true);
    }
}
