/*
 * Connects an activity to boss and tier-pack events. register subscribes observers to the current
 * epic boss and the tier pack manager, and registers a raid boss warning receiver with the local
 * broadcast manager. unregister undoes all three and clears the activity. Observer callbacks post
 * their work through runOnUiThread before opening a screen or dialog. The activity field is the
 * state every path reads, so register must come before unregister, which reads it before clearing
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.game.activities.epicBoss.EpicBossApproachingActivity;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossWarningActivity;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossWarningReceiver;

public final class BossEventHandler {
    /**
     * Replaced by register and set to null by unregister; callbacks check it so they do nothing
     * once the handler is detached.
     */
    Activity activity;
    private final RaidBossWarningReceiver receiver;

    public BossEventHandler(Activity activity) {
        this.activity = activity;
        this.receiver = new RaidBossWarningReceiver(activity);
    }

    public final void unregister() {
        final EpicBoss epicBoss = GameState.getInstance().epicBoss;
        if (epicBoss != null) {
            epicBoss.deleteObserver(this.epicBossObserver);
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.receiver);
        GameState.getInstance().tierPackManager.deleteObserver(this.eventObserver);
        // Cleared last because the receiver removal above still needs the activity. Clearing it
        // makes any callback that arrives later skip its work.
        activity = null;
    }

    public final void register(final Activity activity) {
        this.activity = activity;
        final EpicBoss epicBoss = GameState.getInstance().epicBoss;
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(this.receiver, RaidBossWarningReceiver.RAID_BOSS_WARNING_INTENT_FILTER);
        if (epicBoss != null) {
            epicBoss.addObserver(epicBossObserver);
            // Called directly so a boss that is already pending shows at once, instead of only
            // after the next observer notification.
            showEpicBossApproaching(epicBoss);
        }
        GameState.getInstance().tierPackManager.addObserver(this.eventObserver);
    }

    protected final void showEpicBossApproaching(final EpicBoss epicBoss) {
        final GameState instance = GameState.getInstance();
        if (instance.raidBossActive && !TutorialManager.getInstance().active) {
            // The flag is cleared before the validity checks, so the screen is attempted at most
            // once per time the flag is set. If the boss is invalid or the activity is finishing,
            // that chance is still used up.
            instance.raidBossActive = false;
            if (epicBoss == null || !epicBoss.isValid() || activity == null || activity.isFinishing()) {
                return;
            }
            // Uses the same request code as the raid boss warning, so a result handler cannot tell
            // the two screens apart by code alone.
            activity.startActivityForResult(new Intent(activity, EpicBossApproachingActivity.class), 1338);
        }
    }

    protected final void showRaidBossWarning(final RaidBoss raidBoss) {
        if (raidBoss == null) {
            return;
        }
        Intent intent = new Intent(activity, RaidBossWarningActivity.class);
        intent.putExtra("raid_boss_id", raidBoss.mBossId);
        activity.startActivityForResult(intent, 1338);
    }

    private final Observer epicBossObserver = new Observer() {
        @Override
        public final void update(final Observable observable, final Object data) {
            new StringBuilder("epic boss update: ").append(data);
            // The finishing check is done before posting and again inside showEpicBossApproaching,
            // because the activity can finish while the runnable waits in the UI queue.
            if (data != null && data instanceof EpicBoss && BossEventHandler.this.activity != null && !BossEventHandler.this.activity.isFinishing()) {
                BossEventHandler.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BossEventHandler.this.showEpicBossApproaching((EpicBoss) data);
                    }
                });
            }
        }
    };
    private final Observer raidBossObserver = new Observer() {
        @Override
        public final void update(final Observable observable, final Object data) {
            if (data != null && data instanceof RaidBoss) {
                BossEventHandler.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BossEventHandler.this.showRaidBossWarning((RaidBoss) data);
                    }
                });
            }
        }
    };
    private final Observer eventObserver = new Observer() {
        @Override
        public final void update(final Observable observable, final Object data) {
            // Captured once so the null check and the runOnUiThread call use the same activity,
            // even if unregister clears the field in between.
            final Activity current = BossEventHandler.this.activity;
            if (data != null && data instanceof TierPackEntry && current != null) {
                current.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again on the UI thread because unregister may have
                        // cleared it after the runnable was posted. Without this check the dialog
                        // could open on a detached activity.
                        final Activity shown = BossEventHandler.this.activity;
                        if (shown == null) {
                            return;
                        }
                        new TierPackCongratulationsDialog(shown, (TierPackEntry) data).show();
                    }
                });
            }
        }
    };
}
