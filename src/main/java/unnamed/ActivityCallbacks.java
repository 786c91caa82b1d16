// Stand-in for the ad measurement SDK's (Moat, bundled under an obfuscated name) activity lifecycle callbacks: keep
// the tracker's started flag in step with its activity, and stop listening once that activity is destroyed.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    final ActivityLifecycleTracker tracker;

    private ActivityCallbacks(ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    ActivityCallbacks(ActivityLifecycleTracker tracker, byte unused) {
        this(tracker);
    }

    private boolean isTracked(Activity activity) {
        return activity == tracker.activityRef.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isTracked(activity)) {
            tracker.started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isTracked(activity)) {
            tracker.started = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isTracked(activity)) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
