/*
 * During the tutorial, before the building step is finished, enables only the card whose building
 * is named Laundromat (any letter case) and disables every other card. On that card it also points
 * a left arrow popup at the view. Outside that tutorial stage the enabled state is left untouched.
 * showArrowWhenReady checks every 100 ms until the anchor has a non-zero size, then shows the
 * popup and stores it as the current tutorial section's arrow.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class LaundromatArrowPopulator extends AbstractCardPopulator {
    private Handler handler;

    public LaundromatArrowPopulator(View view) {
        super(view);
    }

    @Override
    public final void populate(Object data) {
        DisplayItem displayItem = (DisplayItem) data;

        if (TutorialManager.getInstance().active && !TutorialManager.getInstance().isPastFinishBuilding()) {
            boolean enabled = displayItem.getBuilding() != null && "Laundromat".equalsIgnoreCase(displayItem.getBuilding().mName);
            ViewUtils.setViewEnabled(view, enabled);

            if (enabled) {
                final ArrowLeftPopup popup = new ArrowLeftPopup(view.getContext());

                // also show arrow for the button
                this.showArrowWhenReady(popup, view, 0, 10);
            }
        }
    }

    protected final void showArrowWhenReady(final AnimatedPopup popup, final View anchor,
                               final int xOffset, final int yOffset) {
        if (popup == null || anchor == null) {
            return;
        }

        // Created on first use on the calling thread's looper and reused for every retry.
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // need this to avoid crash when showing popup during resume
                if (anchor.getWidth() > 0 && anchor.getHeight() > 0) {
                    try {
                        popup.showAtOffset(anchor, xOffset, yOffset);
                        ((PopupTutorialSection) TutorialManager.getInstance().currentSection).arrow = popup;
                    } catch (WindowManager.BadTokenException e) {
                        new StringBuilder("showArrow() failed! ").append(e.getMessage());
                    }
                } else {
                    // Not laid out yet: post another check 100 ms later; this repeats until the
                    // anchor has a non-zero width and height.
                    showArrowWhenReady(popup, anchor, xOffset, yOffset);
                }
            }
        }, 100);
    }
}
