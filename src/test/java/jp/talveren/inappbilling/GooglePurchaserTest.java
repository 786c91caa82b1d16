package jp.talveren.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.vending.billing.util.IabHelper;

import jp.talveren.inappbilling.google.GooglePurchaser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.IabResult;

/**
 * Runs the purchaser's setup on a Robolectric host with no billing store. It checks the result
 * handed to the setup listener and the purchaser's billingSupported flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GooglePurchaserTest {

    /** No store runs on this host: setting up billing must answer "billing unavailable" and leave it off (unpaid). */
    @Test
    public void setUpWithoutStoreLeavesBillingUnsupported() {
        // A one-element array, so the anonymous listener can store the result in a final local.
        final IabResult[] setup = new IabResult[1];
        GooglePurchaser purchaser = new GooglePurchaser(null, null, "key");

        purchaser.setUp(RuntimeEnvironment.getApplication(), new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                setup[0] = result;
            }
        });

        // setup[0] is still null unless the listener ran before setUp returned. In that case this
        // line throws NullPointerException, so the test also requires synchronous notification.
        assertEquals(3, setup[0].mResponse);
        assertFalse(setup[0].isSuccess());
        assertFalse(purchaser.billingSupported);
    }
}
