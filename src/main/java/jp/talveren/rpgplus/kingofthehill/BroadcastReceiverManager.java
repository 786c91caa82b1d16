/*
 * Holds one receiver and intent filter for each King of the Hill broadcast action; each receiver
 * reacts by showing a dialog, refetching event details, clearing war chat messages, or some mix of
 * these. Every receiver gets its UI context through a weak reference set by setContextRef, so
 * setContextRef must run before a broadcast arrives, and a collected context makes onReceive skip
 * its UI work. The war-end and war-result receivers share one ReusableTimer: war end schedules a
 * delayed EventDetailsTask on it, and a war result cancels every task still pending there. Battle
 * end and the delayed task both run EventDetailsCommand with a protocol whose onSuccess does
 * nothing.
 */
package jp.talveren.rpgplus.kingofthehill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.kingofthehill.activity.KingOfTheHillActivity;
import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;
import jp.talveren.rpgplus.kingofthehill.data.ResultBonus;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;

import unnamed.BattleEndScheduler;
import unnamed.BossAlertController;
import unnamed.PlayerSyncProtocol;
import unnamed.BaseDialog;
import unnamed.KingHillState;
import unnamed.BattleResultDialog;
import unnamed.TotalPointDialog;
import unnamed.WarDeclaredDialog;
import unnamed.KingOfTheHillWarResultDialog;
import unnamed.WarStartedDialog;
import unnamed.ResourceLookup;

public class BroadcastReceiverManager {
    private static final String TAG = BroadcastReceiverManager.class.getSimpleName();

    /**
     * Shared by warResultReceiver and warEndReceiver, so a fetch scheduled on war end can be
     * cancelled when a war result arrives.
     */
    public final ReusableTimer reusableTimer = new ReusableTimer();

    /**
     * Each filter matches the single action its paired receiver handles; this class builds the
     * pairs but registers none of them.
     */
    public final IntentFilter warDeclaredFilter = new IntentFilter("jp.talveren.kingofthehill.war_declared");
    public final WarDeclaredBroadcastReceiver warDeclaredReceiver = new WarDeclaredBroadcastReceiver();

    public final IntentFilter warStartedFilter = new IntentFilter("jp.talveren.kingofthehill.war_started");
    public final WarStartedBroadcastReceiver warStartedReceiver = new WarStartedBroadcastReceiver();

    public final IntentFilter battleEndedFilter = new IntentFilter("jp.talveren.kingofthehill.battle_ended");
    public final BattleEndBroadcastReceiver battleEndReceiver = new BattleEndBroadcastReceiver();

    public final IntentFilter battleResultFilter = new IntentFilter("jp.talveren.kingofthehill.battle_result_received");
    public final BattleResultReceivedBroadcastReceiver battleResultReceiver = new BattleResultReceivedBroadcastReceiver();

    public final IntentFilter warResultFilter = new IntentFilter("jp.talveren.kingofthehill.war_result_received");
    public final WarResultReceivedBroadcastReceiver warResultReceiver = new WarResultReceivedBroadcastReceiver(reusableTimer);

    public final IntentFilter warEndedFilter = new IntentFilter("jp.talveren.kingofthehill.war_ended");
    public final WarEndBroadcastReceiver warEndReceiver = new WarEndBroadcastReceiver(reusableTimer);


    /**
     * Timer that records every task passed to schedule(TimerTask, long) so they can be cancelled
     * together; tasks scheduled through other Timer overloads are not recorded.
     */
    public static final class ReusableTimer extends Timer{
        /**
         * Grows by one per schedule call and empties only in cancelAll, so tasks that have already
         * run stay listed until then.
         */
        private final List<TimerTask> pendingTasks = new ArrayList<>();

        // This will cancel all pending tasks
        // and clear the pendingTasks list
        public final void cancelAll(){
            for(TimerTask pendingTask : pendingTasks){
                pendingTask.cancel();
            }

            pendingTasks.clear();
            // purge drops the just-cancelled tasks from the timer's queue instead of leaving them
            // there until their scheduled time.
            purge();
        }

        @Override
        public final void schedule(final TimerTask task, long delay){
            // The task is recorded only after super.schedule returns, so a task the timer rejects
            // (already scheduled or cancelled, or a negative delay) never enters pendingTasks.
            super.schedule(task, delay);
            pendingTasks.add(task);
        }
    }

    /**
     * Shows a BattleResultDialog on each battle-result broadcast, using the stored context rather
     * than the one the broadcast supplies.
     */
    public static final class BattleResultReceivedBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<Context> contextRef;

        /**
         * Replaces any earlier context; only a weak reference is kept, so the receiver does not
         * hold the context alive.
         */
        public final void setContextRef(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onReceive(Context contextReceived, Intent intent) {
            // contextRef stays null until setContextRef has been called, so setContextRef has to
            // come before this receiver gets a broadcast.
            final Context context = contextRef.get();
            if (context != null) {
                BattleResultDialog dialog = new BattleResultDialog(context);
                dialog.show();
            }
        }
    }

    /**
     * Ends a war on the client: stops pending war-end fetches, shows the result dialog (possibly
     * followed by a points dialog), clears war chat and starts a player sync.
     */
    public static final class WarResultReceivedBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<Context> contextRef;
        private final ReusableTimer reusableTimer;

        public WarResultReceivedBroadcastReceiver(ReusableTimer reusableTimer) {
            this.reusableTimer = reusableTimer;
        }

        public final void setContextRef(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onReceive(Context contextReceived, Intent intent) {
            // a war result was received, so cancel all the pending timers
            reusableTimer.cancelAll();

            // Cancelling comes before the context check, so pending war-end fetches stop even when
            // no dialog can be shown.
            final Context context = contextRef.get();

            if (context != null) {
                final BaseDialog dialog = new KingOfTheHillWarResultDialog(context);
                // When the result dialog closes, a TotalPointDialog follows only if the war result
                // has at least one bonus with isAvailable set; a null or empty bonus list shows
                // nothing more. Example: bonuses [unavailable, available] set showDialog on the
                // second entry and end the loop.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // Read from shared state at dismiss time, not when the broadcast arrived.
                        final WarResult warResult = KingHillState.getInstance().warResult;
                        if (warResult != null && warResult.resultBonuses != null && !warResult.resultBonuses.isEmpty()) {
                            boolean showDialog = false;
                            for (ResultBonus bonus : warResult.resultBonuses) {
                                if (bonus.isAvailable) {
                                    showDialog = true;
                                    break;
                                }
                            }

                            if (showDialog) {
                                TotalPointDialog totalPointDialog = new TotalPointDialog(context);
                                totalPointDialog.show();
                            }
                        }
                    }
                });
                dialog.show();
            }

            // Chat clearing and the sync run whether or not the context is alive; in the latter
            // case PlayerSyncProtocol gets a weak reference that holds null.
            ChatManager.getInstance().clearWarMessages();
            new PlayerSyncProtocol(new WeakReference<>(context));
        }
    }

    /**
     * On war end, schedules an event-details fetch after a random delay derived from the pending
     * deploy and hotspot counts, and clears war chat.
     */
    public static final class WarEndBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<Context> contextRef;
        private final ReusableTimer timer;

        public WarEndBroadcastReceiver(ReusableTimer reusableTimer) {
            this.timer = reusableTimer;
        }

        public final void setContextRef(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onReceive(Context contextReceived, Intent intent) {
            final KingHillState state = KingHillState.getInstance();

            // Each pending count becomes a bound in milliseconds at 1000 ms per unit, e.g. 3
            // pending deploys give 3000.
            final float deployEventMaxBound = state.pendingDeployCount * 1000;
            final float hotspotEventMaxBound = state.pendingHotspotCount * 1000;

            // abs keeps the range positive if the hotspot bound is below the deploy bound. The
            // delay always starts at the lower bound: with 3000 and 7000 ms in either order it is
            // uniform in 3000..7000 ms.
            final float range = Math.abs(hotspotEventMaxBound - deployEventMaxBound);
            // Equal counts give a zero range and so a fixed delay at that bound; two zero counts
            // schedule the task with no delay.
            final long scheduleInterval = Math.round(Math.min(deployEventMaxBound, hotspotEventMaxBound) + (Math.random() * range)); // (0..1)*range

            // Without a live context nothing is scheduled, but war chat is still cleared below.
            final Context context = contextRef.get();
            if (context != null) {
                // fetch the event details after the lower bound
                // plus a random delay
                final EventDetailsTask eventDetailsTask = new EventDetailsTask(context);
                // Going through the shared timer lets a later war result stop this fetch through
                // cancelAll.
                timer.schedule(eventDetailsTask, scheduleInterval);
            }
            ChatManager.getInstance().clearWarMessages();
        }
    }

    /**
     * Used only by BattleEndBroadcastReceiver, which passes a null loading indicator.
     */
    static final class QuietEventDetailsProtocol extends EventDetailsCommand.EventDetailsCommandProtocol {
        // protocol that skips the default success handling
        private QuietEventDetailsProtocol(Context context, BossAlertController loadingIndicator) {
            super(context, loadingIndicator);
        }

        @Override
        protected final void onSuccess() {
            // override default behavior and do nothing
        }
    }

    /**
     * Refetches event details on battle end through EventDetailsCommand, with no loading indicator
     * and no success handling.
     */
    public static final class BattleEndBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<Context> contextRef;

        public final void setContextRef(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onReceive(Context contextReceived, Intent intent) {
            Context context = contextRef.get();
            if (context != null) {
                final EventDetailsCommand.EventDetailsCommandProtocol eventProtocol = new QuietEventDetailsProtocol(context, null);
                final EventDetailsCommand command = new EventDetailsCommand(new WeakReference<>(context), eventProtocol, null);

                command.execute();
            }
        }
    }

    /**
     * On war start, shows WarStartedDialog with a button that opens the map tab, cancels the
     * shared battle-end scheduler and clears war chat.
     */
    public static final class WarStartedBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<Context> contextRef;

        public final void setContextRef(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onReceive(Context contextReceived, Intent intent) {
            Context context = contextRef.get();
            if (context != null) {
                final MapTabClickListener mapTabClickListener = new MapTabClickListener();
                final BaseDialog dialog = new WarStartedDialog(context, mapTabClickListener);
                dialog.show();

                // The battle-end scheduler is cancelled only when a context is present; without
                // one, only the chat clearing below runs.
                final KingHillState state = KingHillState.getInstance();
                final BattleEndScheduler timer = state.battleEndScheduler;
                timer.cancelAll();
            }

            ChatManager.getInstance().clearWarMessages();
        }

        /**
         * Reads the enclosing receiver's contextRef at click time, so it uses whatever context
         * setContextRef last installed.
         */
        final class MapTabClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) { // go to the map tab
                Context context = contextRef.get();
                final KingHillState state = KingHillState.getInstance();
                // A click does nothing when no war is stored or the context has been collected.
                if (state.currentWar != null && context != null) {
                    final Intent i = new Intent(context, KingOfTheHillActivity.class);

                    // The tab is named by its localized string, which is how KingOfTheHillActivity
                    // selects tabs from INTENT_EXTRA_STARTING_TAB.
                    final int mapDetailTabResId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "map");
                    final String mapDetailTabString = context.getString(mapDetailTabResId);
                    i.putExtra(KingOfTheHillActivity.INTENT_EXTRA_STARTING_TAB, mapDetailTabString);

                    context.startActivity(i);
                }
            }
        }
    }

    /**
     * Shows a WarDeclaredDialog on each war-declared broadcast while the stored context is alive.
     */
    public static final class WarDeclaredBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<Context> contextRef;

        public final void setContextRef(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onReceive(Context contextReceived, Intent intent) {
            final Context context = contextRef.get();
            if (context != null) {
                final BaseDialog dialog = new WarDeclaredDialog(context);
                dialog.show();
            }
        }
    }


    /**
     * Task scheduled by WarEndBroadcastReceiver; it runs on the Timer's own background thread and
     * executes the event-details command there.
     */
    static final class EventDetailsTask extends TimerTask {

        private final WeakReference<Context> contextRef;

        public EventDetailsTask(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void run() {
            final Context context = contextRef.get();
            if (context != null) {
                // The runnable is called in place on the timer thread, not posted elsewhere; it
                // takes its own weak reference and checks the context again.
                final EventDetailsRunnable runnable = new EventDetailsRunnable(context);
                runnable.run();
            }
        }

        static final class EventDetailsRunnable implements Runnable {

            private final WeakReference<Context> contextRef;

            public EventDetailsRunnable(Context context) {
                this.contextRef = new WeakReference<Context>(context);
            }

            @Override
            public final void run() {
                Context context = contextRef.get();
                if (context != null) {
                    // SilentEventDetailsProtocol passes a null loading indicator to its parent, so
                    // this fetch shows no progress UI.
                    final EventDetailsCommand.EventDetailsCommandProtocol eventProtocol = new SilentEventDetailsProtocol(context);
                    final EventDetailsCommand command = new EventDetailsCommand(new WeakReference<>(context), eventProtocol, null);

                    command.execute();
                }
            }

            static final class SilentEventDetailsProtocol extends EventDetailsCommand.EventDetailsCommandProtocol {

                public SilentEventDetailsProtocol(Context context) {
                    super(context, null);
                }

                @Override
                protected final void onSuccess() {
                    // suppress default behavior from EventDetailsCommandProtocol
                }
            }

        }
    }
}
