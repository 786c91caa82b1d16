/*
 * Tutorial step on the map screen that shows the bubble with style 1, disables every view except
 * the rivals button and points a downward arrow at that button.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupDown;
import com.lorsarix.crimecity.util.ViewUtil;

public class SectionTapRivals extends SectionWithFrankie {

    protected SectionTapRivals(final int index) {
        super(index);
        targetActivity(MapViewActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_now_lets_take_out_a_rival_mobster, 1);

        final MapViewActivity mapViewActivity = (MapViewActivity) activity;
        // disable all views
        mapViewActivity.enableAllViews(false);

        // enable view
        final View rivalsButton = mapViewActivity.mRivalsButton;
        // Must follow enableAllViews(false); reversing the two would leave the button disabled.
        ViewUtil.enableView(rivalsButton, true);

        // show arrow
        showArrow(new ArrowPopupDown(activity), rivalsButton, 0, 0);

    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionCongratulations";
    }
}
