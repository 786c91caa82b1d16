// Stand-in for the in-app billing helper's service connection: once a billing service is bound, checks that it
// supports in-app items and finishes setup.
package com.android.vending.billing.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import unnamed.IabResult;

public final class IabHelper$2 implements ServiceConnection {
    final IabHelper helper;
    final IabHelper.OnIabSetupFinishedListener listener;

    public IabHelper$2(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        helper.j = IInAppBillingService.Stub.asInterface(service);
        // This stub's asInterface gives null for any binder that carries no local service, so a
        // remote binder ends setup with response 3. An AIDL-generated Stub would wrap it in a
        // proxy instead.
        if (helper.j == null) {
            finish(new IabResult(3, "Billing service unavailable on device."));
            return;
        }
        String packageName = helper.c.getPackageName();
        try {
            int response = helper.j.isBillingSupported(3, packageName, "inapp");
            if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
                helper.n = false;
                finish(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            helper.n = helper.j.isBillingSupported(3, packageName, "subs") == IabHelper.BILLING_RESPONSE_RESULT_OK;
            helper.l = true;
        } catch (RemoteException e) {
            finish(new IabResult(IabHelper.IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
            return;
        }
        finish(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    private void finish(IabResult result) {
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.j = null;
    }
}
