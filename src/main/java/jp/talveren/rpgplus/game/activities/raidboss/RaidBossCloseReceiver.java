package jp.talveren.rpgplus.game.activities.raidboss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Finishes its activity when the raid boss close broadcast is received.
 */
public final class RaidBossCloseReceiver extends BroadcastReceiver {

    /**
     * A single shared intent and filter. Every registered receiver finishes its activity on one
     * broadcast.
     */
    private static String closeAction = "com.lorsarix.crimecity.RaidBossCloseAction";
    private static Intent closeIntent = new Intent(closeAction);
    private static IntentFilter closeFilter = new IntentFilter(closeAction);

    private final WeakReference<Activity> activityRef;

    /**
     * Sends a close broadcast using the default action.
     */
    public static void sendCloseBroadcast(Context context) {
        // This is a local broadcast, so only receivers in this app process see it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(closeIntent);
    }

    /**
     * Creates a new close receiver for the provided activity.
     */
    public RaidBossCloseReceiver(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The reference may have been cleared once the activity was collected, and then nothing
        // happens.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Registers this receiver using the provided context
     */
    public final void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, closeFilter);
    }

    /**
     * Stops using this receiver
     */
    public final void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
