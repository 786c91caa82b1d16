/*
 * Base for tutorial steps that show a speech-bubble message and an arrow popup over one view.
 * Subclasses call showMessage and showArrowWhenReady from their activation hooks. Both popups are
 * held in fields and torn down together when the activity deactivates or the section completes. A
 * shared Handler drives the arrow's 100 ms retry loop, and nulling that handler in onComplete ends
 * the loop.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.activities.CCActivity;

public class PopupTutorialSection extends TutorialSection {
    protected PopupTutorialSection(int step) {
        super(step);
        setTargetActivity(CCActivity.class);
    }

    /**
     * Posts the arrow retries; once onComplete sets it to null, showArrowWhenReady does nothing.
     */
    private Handler handler = new Handler();

    private TutorialBubblePopup messagePopup;
    AnimatedPopup arrow;

    protected final void showMessage(final int stringResourceId, final int anchorStyle) {
        // Only one message is shown at a time: a call made while a bubble is still held is ignored
        // until dismissMessage clears the field. Failures while building or showing the bubble are
        // logged, not thrown.
        if (activityRef != null && activityRef.get() != null && messagePopup == null) {
            try {
                messagePopup = new TutorialBubblePopup(activityRef.get(), anchorStyle);
                messagePopup.showMessage(RPGPlusApplication.getAppContext().getString(stringResourceId));
            } catch (Exception e) {
                Logger3.error("", e.getMessage());
            }
        }
    }

    private void dismissMessage() {
        if (messagePopup != null) {
            try {
                messagePopup.dismiss();
            } catch (IllegalArgumentException e) {
                // messagePopup was already dismissed
            }
            // Cleared even when dismiss threw, so a later showMessage can create a new bubble.
            messagePopup = null;
        }
    }

    /**
     * Polls every 100 ms until the anchor has a non-zero width and height, then shows the popup at
     * the given offset and keeps it in arrow for dismissArrow.
     */
    protected final void showArrowWhenReady(final AnimatedPopup popup, final View anchor, final int offsetX, final int offsetY) {
        if (popup != null && anchor != null && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler == null) {
                        return;
                    }
                    if (anchor.getWidth() > 0 && anchor.getHeight() > 0) {
                        try {
                            popup.showAtOffset(anchor, offsetX, offsetY);
                            arrow = popup;
                        } catch (WindowManager.BadTokenException e) {
                            Logger3.error(TutorialManager.TAG, new StringBuilder("showArrow() failed! ").append(e.getMessage()).toString());
                        }
                    } else {
                        // anchor not laid out yet, try again shortly
                        showArrowWhenReady(popup, anchor, offsetX, offsetY);
                    }
                }
            }, 100);
        }
    }

    private void dismissArrow() {
        if (handler != null) {
            // A null token removes every pending callback, which cancels a waiting arrow retry
            // before it can show a popup.
            handler.removeCallbacksAndMessages(null);
        }
        if (arrow != null) {
            try {
                arrow.dismiss();
            } catch (IllegalArgumentException e) {
                // arrow was already dismissed
            }
            arrow = null;
        }
    }

    @Override
    public void onComplete() {
        dismissMessage();
        dismissArrow();
        // Nulled before super.onComplete, which stops any pending arrow retry from rescheduling
        // itself.
        handler = null;
        super.onComplete();
    }

    @Override
    protected final void onActivityDeactivate(Activity activity) {
        super.onActivityDeactivate(activity);

        dismissMessage();
        dismissArrow();
    }
}
