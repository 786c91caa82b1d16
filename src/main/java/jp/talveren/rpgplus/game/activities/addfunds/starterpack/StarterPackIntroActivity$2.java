package jp.talveren.rpgplus.game.activities.addfunds.starterpack;

import android.view.View;

/**
 * The close button simply ends the activity with no result.
 */
class StarterPackIntroActivity$2 implements View.OnClickListener {
    final StarterPackIntroActivity activity;

    StarterPackIntroActivity$2(StarterPackIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
