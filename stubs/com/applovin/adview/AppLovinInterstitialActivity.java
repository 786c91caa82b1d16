// Stand-in for the AppLovin ad SDK's interstitial screen (com.applovin.adview.AppLovinInterstitialActivity, whose
// listeners and steps b..u are bundled in the first commit): plays the dialog's video ad with close and skip buttons
// and a countdown, hands clicks and display events to the dialog's listeners, and goes when closed. No ad network is
// reached from this host, so no dialog ever has an ad and the screen goes at once.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.adview.AppLovinVideoView;
import com.applovin.impl.adview.InterstitialAdDialog;
import com.applovin.impl.adview.InterstitialSettings;
import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinLogger;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

public class AppLovinInterstitialActivity extends Activity {
    /** The dialog whose ad the next screen shows. */
    public static InterstitialAdDialog showing;

    InterstitialAdDialog b;
    AppLovinLogger d;
    InterstitialSettings e;
    AppLovinSdk f;
    /** The ad on display. */
    AppLovinAdImpl g;
    /** Whether the screen is going. */
    boolean i;
    /** Whether the video has played to its end. */
    boolean m;
    /** Whether the close button has been shown. */
    boolean n;
    /** Whether the skip button has been shown. */
    boolean o;
    /** The video's length in seconds. */
    int t;
    AppLovinVideoView w;
    com.applovin.impl.adview.u x;
    View y;
    com.applovin.impl.adview.u z;
    View A;
    /** The countdown. */
    TextView B;
    WeakReference<MediaPlayer> E;

    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = showing;
        showing = null;
        if (b == null || b.ad == null) {
            finish();
            return;
        }
        f = b.sdk;
        d = f.getLogger();
        e = b.settings;
        displayListener = new i(this);
        clickListener = new j(this);

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        w = new AppLovinVideoView(this);
        w.setOnPreparedListener(new b(this));
        w.setOnCompletionListener(new k(this));
        w.setOnErrorListener(new l(this));
        w.setOnClickListener(new n(this));
        w.setVideoURI(Uri.parse(b.ad.videoUrl));
        layout.addView(w, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));

        View clickArea = new View(this);
        clickArea.setOnClickListener(new t(this));
        layout.addView(clickArea, new FrameLayout.LayoutParams(-1, dp(48), Gravity.BOTTOM));

        B = new TextView(this);
        B.setTextColor(Color.WHITE);
        B.setVisibility(View.INVISIBLE);
        layout.addView(B, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.LEFT));

        x = new com.applovin.impl.adview.u(this);
        y = touchArea(x);
        layout.addView(y, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.TOP | Gravity.RIGHT));
        layout.addView(x, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.RIGHT));
        z = new com.applovin.impl.adview.u(this);
        A = touchArea(z);
        layout.addView(A, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.BOTTOM | Gravity.RIGHT));
        layout.addView(z, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.BOTTOM | Gravity.RIGHT));
        for (final com.applovin.impl.adview.u button : new com.applovin.impl.adview.u[] {x, z}) {
            button.setVisibility(View.INVISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runOnUiThread(new g(AppLovinInterstitialActivity.this, button));
                }
            });
        }
        setContentView(layout);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** A larger, invisible area around a button that presses it too. */
    private View touchArea(final View button) {
        View area = new View(this);
        area.setVisibility(View.INVISIBLE);
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button.performClick();
            }
        });
        return area;
    }

    /** Whether the video plays without sound: when the device is silenced. */
    boolean b() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /** The close button was pressed. */
    void c() {
        dismiss();
    }

    /** Whether the buttons get their larger touch areas. */
    boolean d() {
        return e.largeTouchAreas;
    }

    /** The video is over: the skip button and countdown go, and the close button shows. */
    void f() {
        if (w.isPlaying()) {
            w.stopPlayback();
        }
        z.setVisibility(View.GONE);
        if (A != null) {
            A.setVisibility(View.GONE);
        }
        B.setVisibility(View.GONE);
        runOnUiThread(new e(this));
    }

    /** Closes the screen, telling the dialog's listener that the ad is hidden. */
    public void dismiss() {
        if (i) {
            return;
        }
        i = true;
        if (w != null) {
            w.stopPlayback();
        }
        if (displayListener != null && g != null) {
            displayListener.adHidden(g);
        }
        finish();
    }

    /** The video failed: ends it and shows the close button. */
    static void access$2200(AppLovinInterstitialActivity activity) {
        activity.f();
    }

    /** Starts the countdown of the seconds left. */
    static void access$2300(final AppLovinInterstitialActivity activity) {
        activity.B.setVisibility(View.VISIBLE);
        activity.B.post(new Runnable() {
            @Override
            public void run() {
                if (activity.m || activity.i) {
                    return;
                }
                int left = Math.max(0, activity.t - activity.w.getCurrentPosition() / 1000);
                activity.B.setText(String.valueOf(left));
                activity.B.postDelayed(this, 1000L);
            }
        });
    }

    /** Shows the close button after its delay. */
    static void access$2400(AppLovinInterstitialActivity activity) {
        activity.w.postDelayed(new e(activity), activity.e.closeButtonDelayMillis);
    }

    /** Shows the skip button after its delay. */
    static void access$2500(AppLovinInterstitialActivity activity) {
        activity.w.postDelayed(new f(activity), activity.e.skipButtonDelayMillis);
    }

    /** Plays the video and reports the ad displayed. */
    static void access$2700(AppLovinInterstitialActivity activity) {
        activity.w.start();
        activity.displayListener.adDisplayed(activity.b.ad);
    }

    /** The ad was tapped: opens where it leads and reports the click. */
    static void access$2900(AppLovinInterstitialActivity activity) {
        if (activity.g == null) {
            return;
        }
        activity.clickListener.adClicked(activity.g);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.g.clickUrl)));
    }

    /** The skip button was pressed: the video is over. */
    static void access$4000(AppLovinInterstitialActivity activity) {
        activity.f();
    }

    static void access$4100(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        if (activity.b.displayListener != null) {
            activity.b.displayListener.adHidden(ad);
        }
    }

    static void access$4200(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        if (activity.b.displayListener != null) {
            activity.b.displayListener.adDisplayed(ad);
        }
    }
}
