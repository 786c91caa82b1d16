package unnamed;

import android.os.Binder;

import jp.talveren.rpgplus.game.activities.addfunds.google.BillingService;

/**
 * The binder the app's BillingService hands to the activities that bind it, giving them the
 * service itself.
 */
public final class BillingServiceStub extends Binder {
    private final BillingService service;

    public BillingServiceStub(BillingService service) {
        this.service = service;
    }

    public BillingService getService() {
        return service;
    }
}
