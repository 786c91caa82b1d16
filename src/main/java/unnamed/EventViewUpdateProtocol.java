package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;

class EventViewUpdateProtocol extends EventDetailsCommand.EventDetailsCommandProtocol {
    final EventFragment fragment;
    
    EventViewUpdateProtocol(final EventFragment fragment, final Context context, final BossAlertController bossAlertController) {
        super(context, bossAlertController);
        this.fragment = fragment;
    }
    
    @Override
    protected void onSuccess() {
        // The event view can be null if the fragment's view is gone before the response arrives.
        if (fragment.eventView != null) {
            fragment.eventView.update();
        }
    }
    
    @Override
    public boolean onError(final String s) {
        // Every error is reported as handled, so nothing is shown and the view keeps its last
        // state.
        return true;
    }
}
