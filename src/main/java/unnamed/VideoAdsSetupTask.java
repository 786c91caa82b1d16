/*
 * Post-login step for the offer and video ad services. start runs a VideoAdsTask built from this
 * task and the weak Activity reference. The static helpers connect to Tapjoy and configure
 * SponsorPay, and each reports its outcome to GameState.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.sponsorpay.SponsorPay;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import jp.talveren.rpgplus.game.offers.OfferActivity;
import jp.talveren.rpgplus.game.startup.PostLoginSetupManager;

public class VideoAdsSetupTask implements PostLoginSetupManager.SetupTask {

    private static final String LOG_TAG = VideoAdsSetupTask.class.getSimpleName();

    // connects to Tapjoy; the listener stores the outcome in GameState
    static void connectTapjoy(VideoAdsSetupTask setupTask, WeakReference reference) {
        // Connect options passed to Tapjoy; this one turns on the SDK's logging.
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // The reference must still hold an Activity when this runs; only its application context
        // goes to Tapjoy.
        Tapjoy.connect(((Activity) reference.get()).getApplicationContext(),
                "YOUR_TAPJOY_SDK_KEY", connectFlags, new TapjoyConnectListener(setupTask));
    }

    // starts SponsorPay and stores whether it succeeded in GameState
    static void configureVideoAds(VideoAdsSetupTask setupTask, WeakReference reference) {
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Configure video ad services"));
        try {
            OfferActivity.sponsorPayCredentials = SponsorPay.a(OfferActivity.SPONSORPAY_APP_ID,
                    GameState.getInstance().player.player.mPlayerID,
                    "YOUR_SPONSORPAY_SECURITY_TOKEN", (Activity) reference.get());
            GameState.getInstance().setVideoAdsReady(true);
        } catch (Exception e) {
            // Any exception from the setup marks video ads as not ready instead of propagating.
            GameState.getInstance().setVideoAdsReady(false);
        }
    }

    @Override
    public void start(WeakReference<Activity> context){
        VideoAdsTask task = new VideoAdsTask(this, context);
        Void[] params = new Void[0];
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            // An AsyncTask is started through New Relic's instrumentation wrapper with an empty
            // parameter array.
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }
}
