/*
 * Map tutorial step that points a down arrow at the menu button with every other map button
 * disabled, or calls registerSection straight away when a matured building already exists.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class TutorialTapMenu extends PopupTutorialSection {
    protected TutorialTapMenu(int position) {
        super(position);
        setTargetActivity(MapViewActivity.class);
    }

    private MapViewActivity mapActivity;

    @Override
    public String getSectionName() {
        return "TutorialSectionTapMenu";
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);

        // In that case no message, arrow or button locking is applied.
        if (HoodManager.getInstance().findMaturedBuilding() != null) {
            registerSection();
        } else {
            showMessage(R.string.tutorial_great_now_lets_visit_the_store, TutorialBubblePopup.STYLE_TOP_SHORT);

            mapActivity = (MapViewActivity) activity;
            mapActivity.setButtonsEnabled(false);

            View menuButton = mapActivity.menuButton;
            ViewUtils.setViewEnabled(menuButton, true);

            showArrowWhenReady(new ArrowDownPopup(activity), menuButton, 0, 0);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Drops the activity reference set during activation, so the section does not keep the
        // screen alive.
        mapActivity = null;
    }
}
