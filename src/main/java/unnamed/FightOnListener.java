package unnamed;

import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.game.activities.raidboss.RaidBossBattleActivity;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossWarningActivity;

/**
 * "Fight on" on the summoned boss screen: makes the boss's fight the active one, opens the battle
 * and closes the warning.
 */
public final class FightOnListener implements View.OnClickListener {
    private final RaidBossWarningActivity activity;

    public FightOnListener(RaidBossWarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActiveFightEntry entry = RaidBossWarningActivity.getRaidBossEntry(activity);
        if (entry != null) {
            RaidBossManager.getInstance().activeFight = entry;
            activity.startActivity(new Intent(activity, RaidBossBattleActivity.class));
        }
        activity.finish();
    }
}
