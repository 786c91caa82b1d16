/*
 * Carries a "raid boss defeated" signal over a local broadcast. sendVictoryBroadcast sends one
 * shared static intent. Each receiver holds its RaidBossActivity weakly and, on receipt, calls
 * initTabHost on it if the activity still exists. Register the receiver with
 * RAID_BOSS_VICTORY_INTENT_FILTER.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public final class RaidBossVictoriesReceiver extends BroadcastReceiver {

    /**
     * With a weak reference, a registered receiver does not by itself keep a finished activity in
     * memory.
     */
    private final WeakReference<RaidBossActivity> activityRef;
    private static String victoryAction = "com.lorsarix.crimecity.RaidBossVictoryAction";
    /**
     * One intent object is reused for every send; it carries no extras, so sharing it is enough.
     */
    private static Intent victoryIntent = new Intent(victoryAction);
    public static IntentFilter RAID_BOSS_VICTORY_INTENT_FILTER = new IntentFilter(victoryAction);

    public static void sendVictoryBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(victoryIntent);
    }

    public RaidBossVictoriesReceiver(RaidBossActivity activity) {
        activityRef = new WeakReference<RaidBossActivity>(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        RaidBossActivity activity = activityRef.get();
        // If the activity has already been collected, the broadcast is ignored.
        if (activity != null){
            activity.initTabHost();
        }
    }
}
