/*
 * Map tutorial step that points a left arrow at the goals button, with all other map buttons
 * disabled and only the goals button and its indicator left enabled.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class TutorialTapGoals extends PopupTutorialSection {
    protected TutorialTapGoals(int position) {
        super(position);
        setTargetActivity(MapViewActivity.class);
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionTapGoals";
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);

        showMessage(R.string.tutorial_tap_notepad, TutorialBubblePopup.STYLE_TOP_SHORT);

        MapViewActivity mapViewActivity = (MapViewActivity) activity;
        // Disabling everything must come before the two re-enable calls, or the goals button would
        // end up disabled again.
        mapViewActivity.setButtonsEnabled(false);

        View buttonIWant = mapViewActivity.goalsButton;
        ViewUtils.setViewEnabled(buttonIWant, true);
        ViewUtils.setViewEnabled(mapViewActivity.goalsIndicator, true);

        showArrowWhenReady(new ArrowLeftPopup(activity), buttonIWant, 0, 0);
    }
}
