/*
 * Modal notice that a war has been declared, showing the war duration from KingHillState in its
 * subtitle; it closes from either button or when a war-started broadcast arrives. The receiver is
 * registered with LocalBroadcastManager in onStart and unregistered in onStop, so it listens only
 * while the dialog is started, and each registration is paired with one removal.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public final class WarDeclaredDialog extends BaseDialog {
    private final WarStartedReceiver warStartReceiver;

    public WarDeclaredDialog(Context context) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_war_declared_dialog"), context, WindowFlag.MODAL);

        TextView guildWillBeMatchedSubtitle = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "guild_will_be_matched_subtitle"));
        KingHillState kingHillState = KingHillState.getInstance();
        String duration = kingHillState.getWarDurationText();
        // The subtitle string resource is a format whose single argument is filled with the
        // duration text.
        guildWillBeMatchedSubtitle.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "your_guild_will_be_matched_1"), duration));

        View x = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        View o = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button"));
        CloseClickListener closeListener = new CloseClickListener(this);
        x.setOnClickListener(closeListener);
        o.setOnClickListener(closeListener);

        // Created once and reused across start and stop cycles, since unregisterReceiver needs the
        // same instance that was registered.
        this.warStartReceiver = new WarStartedReceiver();
    }

    @Override
    protected final void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.warStartReceiver, new
                IntentFilter("jp.talveren.kingofthehill.war_started"));
    }

    @Override
    protected final void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.warStartReceiver);
    }

    final class WarStartedReceiver extends BroadcastReceiver {
        private WarStartedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter closes the dialog; the intent's contents are not
            // read.
            WarDeclaredDialog.this.dismiss();
        }
    }
}
