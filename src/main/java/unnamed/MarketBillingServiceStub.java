/*
 * asInterface returns null for a null binder. It returns the in-process object when the binder's
 * local interface for DESCRIPTOR implements MarketBillingService, and otherwise wraps the binder
 * in a Proxy. The Proxy sends each request as one binder transaction: the interface token, a
 * presence flag and the bundle go out, and a possible remote exception, a flag and the reply
 * bundle come back.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Turns the binder of the market's billing service into a {@link MarketBillingService}: the local
 * object when it lives in this process, else a proxy that sends each request over the binder.
 */
public final class MarketBillingServiceStub {
    /**
     * Written as the interface token of every request, and also used to find a local
     * implementation, so it must match the service's descriptor.
     */
    public static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
    /**
     * The only transaction code sent: the first code binder allows for user calls.
     */
    static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

    private MarketBillingServiceStub() {
    }

    public static MarketBillingService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof MarketBillingService) {
            return (MarketBillingService) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy implements MarketBillingService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public Bundle sendBillingRequest(Bundle request) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // The int tells the receiving side whether a bundle follows: 1 and then the
                // bundle, or 0 for a null request.
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
                // Rethrows an exception the service wrote into the reply before any result is
                // read.
                reply.readException();
                // Mirrors the request format: a nonzero flag means a bundle follows; otherwise the
                // result is null.
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                // Both parcels came from the pool and go back to it, even when transact or
                // readException throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
