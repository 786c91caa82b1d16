/*
 * Runnable that creates an interstitial dialog for SDK a in activity b and shows it. Both fields
 * must be set before run().
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.impl.adview.InterstitialAdDialogCreatorImpl;
import com.applovin.sdk.AppLovinSdk;

final class u
implements Runnable {
    AppLovinSdk a;
    Activity b;

    @Override
    public final void run() {
        new InterstitialAdDialogCreatorImpl().createInterstitialAdDialog(this.a, this.b).show();
    }
}
