/*
 * Polls a KingOfTheHillCommand at a fixed interval for as long as the game session's uplink is
 * missing or disconnected, and lets connected/disconnected local broadcasts halt or restart that
 * polling. EventDetailsRunnable reposts itself on the shared Handler only while disconnected, so
 * the chain ends by itself after a connect. The receiver cancels any pending run and restarts at
 * once on a disconnect. resume starts polling and registers the receiver, pause cancels and
 * unregisters, so calls come in resume/pause pairs. The uplink checked is
 * jp.talveren.rpgplus.uplink.UplinkManager, not the king-of-the-hill UplinkManager.
 */
package jp.talveren.rpgplus.kingofthehill.uplink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.kingofthehill.command.KingOfTheHillCommand;

import unnamed.GameSessionManager;

public final class UplinkDisconnectCommandPolling
{
    final class UplinkStatusChangeBroadcastReceiver extends BroadcastReceiver {

        public final void onReceive(Context context, Intent intent)
        {
            // Removing first means a status change leaves at most this one fresh run queued on the
            // handler.
            handler.removeCallbacks(eventDetailsRunnable);
            jp.talveren.rpgplus.uplink.UplinkManager uplinkManager = GameSessionManager.getInstance().uplinkManager;
            if(uplinkManager == null || !uplinkManager.isConnected())
                handler.post(eventDetailsRunnable);
        }

        private final Handler handler;
        private final Runnable eventDetailsRunnable;

        public UplinkStatusChangeBroadcastReceiver(Handler handler, Runnable eventDetailsRunnable)
        {
            this.handler = handler;
            this.eventDetailsRunnable = eventDetailsRunnable;
        }
    }

    final class EventDetailsRunnable
            implements Runnable
    {

        /**
         * Runs the command at once and then every pollingFrequencyInMs; a run that finds the
         * uplink connected neither executes nor reposts.
         */
        public final void run()
        {
            jp.talveren.rpgplus.uplink.UplinkManager uplinkManager = GameSessionManager.getInstance().uplinkManager;
            if(uplinkManager == null || !uplinkManager.isConnected())
            {
                command.execute();
                handler.postDelayed(this, pollingFrequencyInMs);
            }
        }

        private final Handler handler;
        private final long pollingFrequencyInMs;
        private final KingOfTheHillCommand command;

        public EventDetailsRunnable(Handler handler, long pollingFrequencyInMs, KingOfTheHillCommand command)
        {
            this.handler = handler;
            this.pollingFrequencyInMs = pollingFrequencyInMs;
            this.command = command;
        }
    }


    public UplinkDisconnectCommandPolling(Context context, long pollingFrequencyInMs, KingOfTheHillCommand command)
    {
        // Context held weakly; once it is collected, resume and pause skip receiver registration
        // but still start and cancel polling.
        contextRef = new WeakReference(context);
        // A Handler built this way uses the constructing thread's Looper, so the command runs on
        // that thread, and construction needs a thread that has a Looper.
        handler = new Handler();
        eventDetailsRunnable = new EventDetailsRunnable(handler, pollingFrequencyInMs, command);
        uplinkStatusChangeBroadcastReceiver = new UplinkStatusChangeBroadcastReceiver(handler, eventDetailsRunnable);
    }

    public final void resume()
    {
        jp.talveren.rpgplus.uplink.UplinkManager uplinkManager = GameSessionManager.getInstance().uplinkManager;
        if(uplinkManager == null || !uplinkManager.isConnected())
            handler.post(eventDetailsRunnable);
        Context context = (Context)contextRef.get();
        if(context != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.registerReceiver(uplinkStatusChangeBroadcastReceiver, UPLINK_STATUS_CHANGE_INTENT_FILTER);
        }
    }

    public final void pause()
    {
        handler.removeCallbacks(eventDetailsRunnable);
        Context context = (Context)contextRef.get();
        if(context != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.unregisterReceiver(uplinkStatusChangeBroadcastReceiver);
        }
    }

    private static final IntentFilter UPLINK_STATUS_CHANGE_INTENT_FILTER;
    private final WeakReference contextRef;
    private final UplinkStatusChangeBroadcastReceiver uplinkStatusChangeBroadcastReceiver;
    private final Handler handler;
    private final EventDetailsRunnable eventDetailsRunnable;

    /**
     * The receiver handles both actions alike, re-checking the connection itself instead of
     * relying on the action name.
     */
    static 
    {
        UPLINK_STATUS_CHANGE_INTENT_FILTER = new IntentFilter();
        UPLINK_STATUS_CHANGE_INTENT_FILTER.addAction("jp.talveren.uplink.disconnected");
        UPLINK_STATUS_CHANGE_INTENT_FILTER.addAction("jp.talveren.uplink.connected");
    }
}
