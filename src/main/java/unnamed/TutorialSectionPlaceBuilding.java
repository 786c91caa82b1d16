/*
 * Map tutorial step that makes the player place a newly bought building. Once a
 * HoodLayoutController arrives through a static future, the step takes its selected building and
 * moves it to grid cell 6,6. It then centers the view on it and positions the move menu above it,
 * with the menu made non-cancelable. If a matured building already exists when the activity is
 * ready, the step calls registerSection instead.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.util.NonBlockingFuture;

public final class TutorialSectionPlaceBuilding extends PopupTutorialSection {
    protected TutorialSectionPlaceBuilding(int step) {
        super(step);
        // Each new section replaces the static future, so the consumer registered in
        // onActivityActivate waits on this instance rather than on one from an earlier section.
        HOOD_LAYOUT_CONTROLLER = new NonBlockingFuture<>();
        setTargetActivity(MapViewActivity.class);
    }
    final Handler handler = new Handler();

    public static NonBlockingFuture<HoodLayoutController> HOOD_LAYOUT_CONTROLLER;
    ShortestPathOverlay selectedObject = null;
    MoveMenuDialog moveMenuDialog;

    @Override
    public String getSectionName() {
        return "TutorialSectionPlaceBuilding";
    }

    @Override
    public void onActivityReady(Activity activity) {
        super.onActivityReady(activity);
        if (HoodManager.getInstance().findMaturedBuilding() != null) {
            registerSection();
        }
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);

        showMessage(R.string.tutorial_tap_the_checkmark_to_place_your_building, TutorialBubblePopup.STYLE_TOP_TALL);

        HOOD_LAYOUT_CONTROLLER.new PostConsumer() {
            @Override
            protected void consume(HoodLayoutController hlc) {
                selectedObject = hlc.selectedBuilding;
                attachToHoodLayout();
            }
        };
    }

    /**
     * Retries every 100 ms until MoveMenuDialog.getInstance() returns a dialog, stopping once the
     * section is complete; if there is a dialog but no selected building, nothing more happens.
     * The centering is posted 100 ms later with offset 0, -30, and an IllegalArgumentException
     * from placing the menu is ignored.
     */
    private void attachToHoodLayout() {
        moveMenuDialog = MoveMenuDialog.getInstance();
        if (moveMenuDialog != null) {
            moveMenuDialog.setCancelable(false);
            if (selectedObject != null) {
                selectedObject.setGridPosition(6, 6);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Game.getCacheHolder().centerOnWithOffset(selectedObject, 0, -30);
                        try {
                            moveMenuDialog.centerAboveAt(selectedObject.getSpritePosition());
                        } catch (IllegalArgumentException e) {
                            // ignored
                        }
                    }
                }, 100);
            }
        } else if (!complete) {
            // dialog not available yet, try again shortly
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachToHoodLayout();
                }
            }, 100);
        }
    }
}
