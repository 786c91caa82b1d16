package jp.talveren.rpgplus.common.hateandrevenge;

import jp.talveren.uilib.text.TimerTextView;

import unnamed.GameState;

/**
 * Time-up handler for the event timer: it clears the game's current event and then closes the
 * activity.
 */
public final class EventEndTimeUpListener implements TimerTextView.OnTimeUpListener {
    final HateAndRevengeActivity activity;

    public EventEndTimeUpListener(HateAndRevengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeUp() {
        // Cleared before finishing, so no screen opened afterwards sees the expired event.
        GameState.getInstance().hrEvent = null;
        activity.finish();
    }
}
