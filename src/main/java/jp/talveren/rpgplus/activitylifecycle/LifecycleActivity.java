package jp.talveren.rpgplus.activitylifecycle;

import android.app.Activity;

import unnamed.ActivityLifecycleManager;

/**
 * Base activity that reports its pause and resume events to the shared lifecycle observer.
 * Subclasses overriding these lifecycle methods must call through to super.
 */

@Deprecated
public abstract class LifecycleActivity extends Activity {

    /**
     * One observer instance is shared by every subclass, so pause and resume events from all
     * activities arrive at the same place.
     */
    private static ActivityLifecycleManager lifecycleObserver = ActivityLifecycleManager.getInstance();

    @Override
    public void onPause() {
        super.onPause();
        // The observer is told after the platform has finished pausing, so it never sees an
        // activity it treats as paused that is still mid-pause.
        lifecycleObserver.onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleObserver.onActivityResumed(this);
    }
}
