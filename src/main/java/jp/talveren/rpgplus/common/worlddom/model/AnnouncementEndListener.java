package jp.talveren.rpgplus.common.worlddom.model;

import android.view.animation.Animation;

/**
 * An animation listener that restarts the panel's ticker and then reports through the callback
 * once the animation ends.
 */
public final class AnnouncementEndListener implements Animation.AnimationListener {

    final WDAnnouncementPanel panel;
    final WDAnnouncementPanel.AnnouncementDoneCallback callback;

    public AnnouncementEndListener(WDAnnouncementPanel panel, WDAnnouncementPanel.AnnouncementDoneCallback callback) {

        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // nothing to do here
    }

    /**
     * The ticker is restarted before the callback runs, so the callback sees the ticker already
     * running again.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        // Restart the ticker once the animation is done
        panel.ticker.restart();

        // Notify that the announcement is done.
        callback.onAnnouncementDone();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

        // nothing to do here
    }
}
