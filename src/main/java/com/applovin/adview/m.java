/*
 * Runnable that carries a video view error code pair. It logs the pair and runs the same
 * close-button step used for media player errors.
 */
package com.applovin.adview;

class m
implements Runnable {
    final int a;
    final int b;
    final l c;

    m(l listener, int what, int extra) {
        this.c = listener;
        this.a = what;
        this.b = extra;
    }

    @Override
    public void run() {
        // Here c.a is the activity itself.
        this.c.a.d.e("AppLovinInterstitialActivity", "Video view error (" + this.a + "," + this.b + ") - showing close button.");
        AppLovinInterstitialActivity.access$2200(this.c.a);
    }
}
