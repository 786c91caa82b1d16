/*
 * Store tutorial step that locks the store screen and disables every category button. It then
 * re-enables only the first button whose tag is the money buildings category and marks it with a
 * right arrow. When the activity is ready and a matured building already exists, it calls
 * registerSection.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.store.StoreActivity;
import jp.talveren.uilib.image.ResampleImageView;

public final class TutorialTapMoneyBuildings extends PopupTutorialSection {
    protected TutorialTapMoneyBuildings(int position) {
        super(position);
        setTargetActivity(StoreActivity.class);
    }

    private View moneyBuildingView;

    @Override
    public String getSectionName() {
        return "TutorialSectionTapMoneyBuildings";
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

        showMessage(R.string.tutorial_tap_here_to_buy_a_building_that_makes_you_money, TutorialBubblePopup.STYLE_TOP_SHORT);

        StoreActivity storeActivity = (StoreActivity) activity;

        // don't allow user to exit activity
        storeActivity.setCancelable(false);

        // disable all other views
        for (ResampleImageView view : storeActivity.storeButtons) {
            ViewUtils.setViewEnabled(view, false);
        }

        // enable money buildings
        moneyBuildingView = null;
        for (ResampleImageView view : storeActivity.storeButtons) {
            // Each button's tag must be a StoreMenuItem or null; the cast throws otherwise.
            StoreActivity.StoreMenuItem item = (StoreActivity.StoreMenuItem) view.getTag();
            if (item != null && "moneybuildings".equals(item.category)) {
                moneyBuildingView = view;
                break;
            }
        }

        // If no button matches, every category stays disabled and no arrow is shown.
        if (moneyBuildingView != null) {
            ViewUtils.setViewEnabled(moneyBuildingView, true);
            showArrowWhenReady(new ArrowRightPopup(activity), moneyBuildingView, 0, 0);
        }
    }
}
