/*
 * Menu-screen tutorial step that blocks leaving the screen, disables eight menu buttons and
 * enables only the store button, then points a left arrow at it. When the activity is ready and a
 * matured building already exists, it calls registerSection.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.MenuActivity;

public final class TutorialTapStore extends PopupTutorialSection {
    protected TutorialTapStore(int position) {
        super(position);
        setTargetActivity(MenuActivity.class);
    }

    private View storeButton;

    @Override
    public String getSectionName() {
        return "TutorialSectionTapStore";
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

        showMessage(R.string.tutorial_tap_on_the_store_to_check_out_some_buildings, TutorialBubblePopup.STYLE_TOP_SHORT);

        MenuActivity menuActivity = (MenuActivity) activity;

        // don't allow user to exit activity
        menuActivity.setCancelable(false);

        // disable all other views, except the "store" button
        ViewUtils.setViewEnabled(menuActivity.inventoryButton, false);
        ViewUtils.setViewEnabled(menuActivity.googlePlayButton, false);
        ViewUtils.setViewEnabled(menuActivity.syndicateButton, false);
        ViewUtils.setViewEnabled(menuActivity.addFundsButton, false);
        ViewUtils.setViewEnabled(menuActivity.moreButton, false);
        ViewUtils.setViewEnabled(menuActivity.bankButton, false);
        ViewUtils.setViewEnabled(menuActivity.profileButton, false);
        ViewUtils.setViewEnabled(menuActivity.soundButton, false);
        // Enabled explicitly, so the button is usable whatever state it had before.
        storeButton = menuActivity.storeButton;
        ViewUtils.setViewEnabled(storeButton, true);

        // The arrow waits in the base class until the store button has been laid out.
        showArrowWhenReady(new ArrowLeftPopup(activity), storeButton, 0, 0);
    }
}
