package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Sets up the offer wall (Tapjoy) and the video offers (SponsorPay) off the main thread after the
 * login.
 */
final class VideoAdsTask extends AsyncTask<Void, Void, Void> {
    private final VideoAdsSetupTask setupTask;
    private final WeakReference<Activity> activityRef;

    VideoAdsTask(VideoAdsSetupTask setupTask, WeakReference<Activity> activityRef) {
        this.setupTask = setupTask;
        this.activityRef = activityRef;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        VideoAdsSetupTask.connectTapjoy(setupTask, activityRef);
        VideoAdsSetupTask.configureVideoAds(setupTask, activityRef);
        return null;
    }
}
