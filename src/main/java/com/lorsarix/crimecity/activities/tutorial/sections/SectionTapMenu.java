/*
 * Tutorial step on the map screen that leads to the main menu button. If CCMapCity already holds a
 * laundromat, it calls notifyComplete straight away. Otherwise it shows the bubble, disables every
 * view but the menu button and points a downward arrow at it. onComplete clears the saved activity
 * reference.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupDown;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.ViewUtil;

public class SectionTapMenu extends SectionWithFrankie {

    /**
     * Set only on the path where no laundromat exists.
     */
    private MapViewActivity mapViewActivity;

    protected SectionTapMenu(final int index) {
        super(index);
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        // in case the user already has a laundromat
        final CCMapPlayerBuilding laundromat = CCMapCity.getInstance().findLaundromat();
        // Checked on activation rather than in start, so the check runs each time the map screen
        // is activated for this step.
        if (laundromat != null) {
            notifyComplete();
        } else {
            showFrankie(R.string.tutorial_great_now_lets_visit_the_store, 0);
            mapViewActivity = (MapViewActivity) activity;
            // disable all views
            mapViewActivity.enableAllViews(false);

            // enable Menu button
            final View menuButton = mapViewActivity.mMainMenuButton;
            // Must follow enableAllViews(false) so the menu button is the one enabled control.
            ViewUtil.enableView(menuButton, true);

            // show arrow
            showArrow(new ArrowPopupDown(activity), menuButton, 0, 0);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();

        mapViewActivity = null;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionTapMenu";
    }
}
