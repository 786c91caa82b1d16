/*
 * Schedules broadcasts for the ends of the current war's battles and for the war's end, on a
 * single background thread. scheduleBattleEndTasks reads the war and event from the shared
 * KingHillState, records the war id so each war is scheduled once, and queues one BattleEndTask
 * per battle slot. Each task posts local broadcasts when it fires. cancelAll swaps in a fresh
 * executor, dropping queued tasks, and onExit shuts the executor down for good.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.kingofthehill.data.Battle;
import jp.talveren.rpgplus.kingofthehill.data.Event;
import jp.talveren.rpgplus.kingofthehill.data.War;

public class BattleEndScheduler extends GameLifecycleAdapter {

    private static final String LOG_TAG = BattleEndScheduler.class.getSimpleName();

    private final KingHillState state;
    private String lastScheduledWarId;
    /**
     * Set to null by onExit; the null checks below then make scheduling and cancelling do nothing.
     */
    private ScheduledExecutorService scheduler;

    {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public BattleEndScheduler(KingHillState state) {
        this.state = state;
        Game.getServices().addLifecycle(this);
    }

    public final void scheduleBattleEndTasks() {
        if ((!state.isEventRunning()) || (!state.isWarInProgress())) {
            return;
        }
        War war = state.currentWar;
        Event event = state.currentEvent;

        // Now that we know there is a war...
        synchronized (BattleEndScheduler.class) {
            // The check and the update share one class-wide lock, so two calls for the same war
            // cannot both pass; the id is recorded even when the executor is null and nothing is
            // queued.
            if (war.id.equals(lastScheduledWarId)) {
                return;
            } else {
                lastScheduledWarId = war.id;
            }
        }

        if (scheduler != null) {
            List<Battle> battles = war.battles;
            Date now = new Date(Game.getStore().currentTimeMillis());
            // Gap between battle ends: the war length in ms divided by battleCount, which must be
            // nonzero; a 60-minute war with 4 battles gives 900,000 ms.
            long delay = event.warDuration * 60 * 1000 / event.battleCount;
            long warEnd = war.startDate.getTime() + (event.warDuration * 60 * 1000);
            for (Battle b : battles) {
                Date battleEnd = b.endDate;
                // Only the first battle still ending after now is used; later slots are that end
                // plus multiples of delay, and the method returns after this one battle.
                if (battleEnd.after(now)) {
                    long nextExecution = battleEnd.getTime() - now.getTime();
                    while ((now.getTime() + nextExecution) <= warEnd) {

                        // Only the last battle end will kick off the war end
                        if ((now.getTime() + nextExecution + delay) <= warEnd) {
                            scheduler.schedule(new BattleEndTask(false), nextExecution, TimeUnit.MILLISECONDS);
                        } else {
                            scheduler.schedule(new BattleEndTask(true), nextExecution, TimeUnit.MILLISECONDS);
                        }

                        Logger2.debug(LOG_TAG, "scheduled battle end task, delay: " + nextExecution);
                        nextExecution += delay;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Drops every battle-end task that has not run yet, for instance when a new war starts.
     */
    public final void cancelAll() {
        if (scheduler != null) {
            // lastScheduledWarId is kept, so a later call for the same war still returns without
            // queuing anything.
            scheduler.shutdownNow();
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    public void onExit() {
        try {
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            scheduler = null;
        }
    }

    final static class BattleEndTask implements Runnable {

        private boolean warEnding = false;

        private BattleEndTask(boolean warEnding) {
            this.warEnding = warEnding;
        }

        @Override
        public final void run() {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext());
            instance.sendBroadcast(new Intent(KingHillState.BATTLE_ENDED_FILTER_STRING));

            if (warEnding) {
                instance.sendBroadcast(new Intent(KingHillState.WAR_ENDED_FILTER_STRING));
            }
        }
    }
}
