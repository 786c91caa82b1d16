/*
 * Sends a local broadcast with the action "jp.talveren.kingofthehill.war_updated" when an
 * event-details command succeeds, so receivers registered in the same process can react.
 */
package jp.talveren.rpgplus.kingofthehill.commandprotocol;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;

import unnamed.BossAlertController;

public class CustomEventDetailsCommandProtocol extends EventDetailsCommand.EventDetailsCommandProtocol {

    private final Intent broadcastIntent;

    public CustomEventDetailsCommandProtocol(Context context, BossAlertController progressBarManager) {
        super(context, progressBarManager);
        // Built once and reused for every successful response.
        broadcastIntent = new Intent("jp.talveren.kingofthehill.war_updated");
    }

    @Override
    protected void onSuccess() {
        // The context is held weakly and may already be collected, in which case nothing is sent.
        Context context = contextRef.get();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
    }
}
