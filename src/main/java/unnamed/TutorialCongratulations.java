/*
 * Map-screen tutorial step that asks the player to take on a rival, locking every map button
 * except the mobster button and pointing a down arrow at it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class TutorialCongratulations extends PopupTutorialSection {
    protected TutorialCongratulations(int position) {
        super(position);
        setTargetActivity(MapViewActivity.class);
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionCongratulations";
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);

        showMessage(R.string.tutorial_now_lets_take_out_a_rival_mobster, TutorialBubblePopup.STYLE_TOP_TALL);

        MapViewActivity mapViewActivity = (MapViewActivity) activity;
        // All buttons are disabled first, so the following call re-enables only the mobster
        // button.
        mapViewActivity.setButtonsEnabled(false);

        View mobsterButton = mapViewActivity.mobsterButton;
        ViewUtils.setViewEnabled(mobsterButton, true);

        showArrowWhenReady(new ArrowDownPopup(activity), mobsterButton, 0, 0);
    }
}
