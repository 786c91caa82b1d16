package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The market's billing service as the app's BillingService talks to it: one request bundle in, one
 * response bundle out.
 */
public interface MarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
