/*
 * Closes a registered activity when a local broadcast with its action arrives; any code with a
 * Context can trigger it through sendCloseBroadcast.
 */
package jp.talveren.rpgplus.common.hateandrevenge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public final class HateAndRevengeCloseReceiver extends BroadcastReceiver {
    /**
     * The intent and filter must carry the same action string, or the broadcast would not match
     * the filter.
     */
    private static final Intent CLOSE_INTENT = new Intent("jp.talveren.rpgplus.common.HateAndRevengeCloseAction");
    static final IntentFilter CLOSE_FILTER = new IntentFilter("jp.talveren.rpgplus.common.HateAndRevengeCloseAction");

    public static void sendCloseBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(CLOSE_INTENT);
    }

    private final WeakReference<Activity> activityRef;

    public HateAndRevengeCloseReceiver(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Activity activity = activityRef.get();
        // Nothing happens if the activity was already collected or is finishing, so repeated
        // broadcasts call finish at most once per instance.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
