/*
 * Runnable that carries a media player error code pair. It logs the pair and runs an activity step
 * that the log text says shows the close button.
 */
package com.applovin.adview;

class d
implements Runnable {
    final int a;
    final int b;
    final c c;

    d(c listener, int what, int extra) {
        this.c = listener;
        this.a = what;
        this.b = extra;
    }

    @Override
    public void run() {
        // c.a.a reaches the activity through listener c and the prepared listener it holds.
        this.c.a.a.d.e("AppLovinInterstitialActivity", "Media player error (" + this.a + "," + this.b + ") - showing close button.");
        AppLovinInterstitialActivity.access$2200(this.c.a.a);
    }
}
