package jp.talveren.rpgplus.game.activities.addfunds.starterpack;

import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.common.activity.AddFundsActivity;

/**
 * The buy button opens AddFundsActivity on top; the intro stays on the back stack and is refreshed
 * by onResume on return.
 */
class StarterPackBuyClickListener implements View.OnClickListener {
    final StarterPackIntroActivity activity;

    StarterPackBuyClickListener(StarterPackIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, AddFundsActivity.class);
        activity.startActivity(intent);
    }
}
