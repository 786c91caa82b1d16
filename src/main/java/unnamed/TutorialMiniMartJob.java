/*
 * Map tutorial step that waits for the mini mart building to appear with a ready sprite, then
 * marks it with a down-arrow attachment and centers the view on it. Only that building is accepted
 * as the step's event target. The search repeats every 100 ms through one reusable runnable until
 * the building is found or the section is complete, and onComplete cancels the retry and removes
 * the attachment.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class TutorialMiniMartJob extends PopupTutorialSection {
    protected TutorialMiniMartJob(int step) {
        super(step);
        setTargetActivity(MapViewActivity.class);
    }

    /**
     * Separate from the base class's handler, which is private there; used only for the search
     * retries.
     */
    private Handler handler = new Handler();

    /**
     * A single reusable runnable, so onComplete can cancel a pending retry with removeCallbacks.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            findMiniMart();
        }
    };
    private AreaBuildingSprite miniMart;

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);

        ((MapViewActivity) activity).setButtonsEnabled(false);
        showMessage(R.string.tutorial_mini_mart, TutorialBubblePopup.STYLE_TOP_TALL);
        findMiniMart();
    }

    /**
     * Takes the first occupant of the current area that is a mini mart. If there is no area, no
     * mini mart, or its sprite is not ready, it reposts itself.
     */
    void findMiniMart() {
        if (!complete) {
            AreaBuildingSprite miniMart = null;

            HoodManager hm = HoodManager.getInstance();
            if (hm.area != null) {
                for (MapObject mapObject : hm.area.occupants) {
                    if (mapObject instanceof AreaBuildingSprite && ((AreaBuildingSprite) mapObject).isMiniMart()) {
                        miniMart = (AreaBuildingSprite) mapObject;
                        break;
                    }
                }
            }

            if (miniMart != null && miniMart.sprite != null && miniMart.sprite.ready) {
                this.miniMart = miniMart;
                miniMart.setAttachments(new int[]{R.drawable.arrow_down_nuf_gl});
                Game.getCacheHolder().centerOn(miniMart);
            } else {
                handler.postDelayed(retryRunnable, 100);
            }
        }
    }

    @Override
    public boolean acceptsEvent(MapObject mapObject) {
        return mapObject == miniMart;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        handler.removeCallbacks(retryRunnable);
        handler = null;

        if (miniMart != null) {
            miniMart.clearAttachments();
            miniMart = null;
        }
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionMiniMartJob";
    }
}
