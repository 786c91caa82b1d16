package jp.talveren.rpgplus.game.activities.addfunds.starterpack;

import android.view.View;

/**
 * The close button simply ends the activity with no result.
 */
class StarterPackCloseClickListener implements View.OnClickListener {
    final StarterPackIntroActivity activity;

    StarterPackCloseClickListener(StarterPackIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
