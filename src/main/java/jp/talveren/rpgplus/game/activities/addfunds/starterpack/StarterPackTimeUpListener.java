package jp.talveren.rpgplus.game.activities.addfunds.starterpack;

import jp.talveren.uilib.text.TimerTextView;

/**
 * Closes the intro screen when the countdown reaches its end time.
 */
class StarterPackTimeUpListener implements TimerTextView.OnTimeUpListener {
    final StarterPackIntroActivity activity;

    StarterPackTimeUpListener(StarterPackIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeUp() {
        activity.finish();
    }
}
