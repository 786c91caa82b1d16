/*
 * A base fragment activity that forwards its own pause and resume to every handler in the shared
 * lifecycle manager's handler map, passing itself as the context. The parent's lifecycle call
 * always runs before the handlers.
 */
package jp.talveren.rpgplus.activitylifecycle;

import java.util.Map;

import jp.talveren.rpgplus.activities.ImmersiveFragmentActivity;

import unnamed.ActivityLifecycleManager;

public abstract class LifecycleFragmentActivity extends ImmersiveFragmentActivity {

    /**
     * This is fetched once when the class loads and is shared by all subclasses.
     */
    private static ActivityLifecycleManager activityLifecycleManager = ActivityLifecycleManager.getInstance();

    @Override
    protected void onPause() {
        super.onPause();

        // Only the values are used; the keys are ignored, and the call order follows the map's
        // iteration order.
        for (Map.Entry<String, ActivityLifecycleHandler> handlerEntry : activityLifecycleManager.handlers.entrySet()) {
            handlerEntry.getValue().onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        for (Map.Entry<String, ActivityLifecycleHandler> handlerEntry : activityLifecycleManager.handlers.entrySet()) {
            handlerEntry.getValue().onResume(this);
        }
    }

}
