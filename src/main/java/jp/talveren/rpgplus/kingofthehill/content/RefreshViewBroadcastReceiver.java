/*
 * Calls update() on the ViewUpdater it was built with for each broadcast it receives, ignoring the
 * intent's contents; with a null updater it does nothing.
 */
package jp.talveren.rpgplus.kingofthehill.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.talveren.rpgplus.kingofthehill.view.ViewUpdater;

public final class RefreshViewBroadcastReceiver extends BroadcastReceiver {
    private final ViewUpdater viewUpdater;

    public RefreshViewBroadcastReceiver(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(viewUpdater != null) {
            viewUpdater.update();
        }
    }
}
