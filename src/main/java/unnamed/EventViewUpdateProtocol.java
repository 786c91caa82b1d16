package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;

class EventViewUpdateProtocol extends EventDetailsCommand.EventDetailsCommandProtocol {
    final EventFragment this$0;
    
    EventViewUpdateProtocol(final EventFragment this$0, final Context context, final BossAlertController bossAlertController) {
        super(context, bossAlertController);
        this.this$0 = this$0;
    }
    
    @Override
    protected void onSuccess() {
        // The event view can be null if the fragment's view is gone before the response arrives.
        if (this$0.eventView != null) {
            this$0.eventView.update();
        }
    }
    
    @Override
    public boolean onError(final String s) {
        // Every error is reported as handled, so nothing is shown and the view keeps its last
        // state.
        return true;
    }
}
