package unnamed;

import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.game.activities.raidboss.RaidBossActivity;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossWarningActivity;

/**
 * "Summon another" on the summoned boss screen: opens the raid boss screen on its summon tab and
 * closes the warning.
 */
public final class SummonAnotherListener implements View.OnClickListener {
    private final RaidBossWarningActivity activity;

    public SummonAnotherListener(RaidBossWarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, RaidBossActivity.class);
        intent.putExtra(RaidBossActivity.INTENT_EXTRA_STARTING_TAB, RaidBossActivity.SELECT_TAB_INDEX);
        activity.startActivity(intent);
        activity.finish();
    }
}
