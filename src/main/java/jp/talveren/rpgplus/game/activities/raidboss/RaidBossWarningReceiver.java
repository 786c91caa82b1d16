/*
 * Turns a raid boss warning into a screen launch through a local broadcast. sendWarningBroadcast
 * sends a copy of a shared intent tagged with a boss id. A receiver registered with
 * RAID_BOSS_WARNING_INTENT_FILTER looks up that boss and starts RaidBossWarningActivity for a
 * result from the activity it holds. Nothing happens if the activity has been collected or the id
 * no longer matches a boss.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.RaidBossManager;

public final class RaidBossWarningReceiver extends BroadcastReceiver {

    /**
     * With a weak reference, a registered receiver does not keep a closed activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private static String warningAction = "com.lorsarix.crimecity.RaidBossWarningAction";

    private static Intent warningIntent = new Intent(warningAction);
    public static IntentFilter RAID_BOSS_WARNING_INTENT_FILTER = new IntentFilter(warningAction);

    /**
     * Each broadcast gets its own copy of the shared static intent, carrying its own boss id.
     */
    public static void sendWarningBroadcast(Context context, int raidBossId) {
        Intent intent = new Intent(warningIntent);
        intent.putExtra("raid_boss_id", raidBossId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public RaidBossWarningReceiver(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent warningIntent;
        Activity activity = activityRef.get();
        if (activity != null) {
            warningIntent = new Intent(activity, RaidBossWarningActivity.class);

            // A missing extra gives -1, which is passed to getBossById; if no boss comes back, no
            // screen is started.
            int bossId = intent.getIntExtra("raid_boss_id", -1);
            RaidBoss boss = RaidBossManager.getInstance().getBossById(bossId);

            if (boss != null) {
                // The id put on the new intent is the found boss's own mBossId.
                warningIntent.putExtra("raid_boss_id", boss.mBossId);
                activity.startActivityForResult(warningIntent, CCActivity.REQUEST_FINISH_TO_CUR);
            }
        }
    }
}
