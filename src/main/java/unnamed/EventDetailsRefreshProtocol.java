package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;

/**
 * Protocol for the event details command; on success the panel refreshes.
 */
final class EventDetailsRefreshProtocol extends EventDetailsCommand.EventDetailsCommandProtocol
{
    final EventDetailsPanel panel;
    
    EventDetailsRefreshProtocol(final EventDetailsPanel panel, final Context context, final BossAlertController progressHelper) {
        super(context, progressHelper);
        this.panel = panel;
    }
    
    @Override
    protected final void onSuccess() {
        this.panel.refresh();
    }
    
    @Override
    public final boolean onError(final String s) {
        // Every error is reported as handled and nothing is shown, so failures leave the panel
        // unchanged.
        return true;
    }
}
