/*
 * Finishes a weakly held activity when the local hard core boss close action is broadcast.
 * sendCloseBroadcast sends that action through LocalBroadcastManager to receivers registered with
 * the matching filter.
 */
package jp.talveren.rpgplus.common.hardcoreboss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public final class HardCoreBossCloseReceiver extends BroadcastReceiver {

    /**
     * A single static intent reused for every close broadcast.
     */
    private static final Intent closeIntent = new Intent("jp.talveren.rpgplus.common.HardCoreBossCloseAction");
    static final IntentFilter closeFilter = new IntentFilter("jp.talveren.rpgplus.common.HardCoreBossCloseAction");
    private final WeakReference<Activity> activityRef;

	public static void sendCloseBroadcast(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(closeIntent);
	}
	
	public HardCoreBossCloseReceiver(Activity activityToCloseOnMessage) {
		this.activityRef = new WeakReference<Activity>(activityToCloseOnMessage);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Activity activity = activityRef.get();
		// Does nothing if the activity has been collected or is already finishing.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

}
