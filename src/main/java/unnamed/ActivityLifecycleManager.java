package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.activitylifecycle.ActivityLifecycleHandler;

/**
 * The one place that the lifecycle-aware activities report their pause and resume events to:
 * every handler registered under a name gets the events of whichever activity is in front.
 */
public final class ActivityLifecycleManager {
    private static final ActivityLifecycleManager instance = new ActivityLifecycleManager();

    public final Map<String, ActivityLifecycleHandler> handlers = new HashMap<String, ActivityLifecycleHandler>();

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return instance;
    }

    public final void onActivityPaused(Context context) {
        for (ActivityLifecycleHandler handler : this.handlers.values()) {
            handler.onPause(context);
        }
    }

    public final void onActivityResumed(Context context) {
        for (ActivityLifecycleHandler handler : this.handlers.values()) {
            handler.onResume(context);
        }
    }
}
