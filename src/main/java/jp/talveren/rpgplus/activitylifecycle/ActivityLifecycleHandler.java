/*
 * Callbacks that an activity calls with itself as the context when it pauses and resumes.
 */
package jp.talveren.rpgplus.activitylifecycle;

import android.content.Context;

public interface ActivityLifecycleHandler {
    public void onPause(Context context);
    public void onResume(Context context);
}
