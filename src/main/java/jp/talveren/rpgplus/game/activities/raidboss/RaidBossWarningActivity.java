/*
 * Shows a warning screen for one active raid boss fight, chosen by the boss id in the launching
 * intent, with its portrait, upper-cased name and level, and summon-another, fight-on and close
 * buttons. The boss is only filled in when RaidBossManager's active fight list holds an entry with
 * that id, and that entry is kept for getRaidBossEntry. A RaidBossCloseReceiver is registered in
 * onCreate and unregistered in onDestroy, so the two calls stay paired over the activity's life.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.ImageUrls;
import unnamed.LocalizedStrings;
import unnamed.StringFormatter;
import unnamed.SummonAnotherListener;
import unnamed.FightOnListener;
import unnamed.RaidBossManager;
import unnamed.ActiveFightEntry;
import unnamed.CloseClickListener;

public class RaidBossWarningActivity extends Activity {

    public static final String RAID_BOSS_BOSS_ID_EXTRA_NAME = "raid_boss_id";
    public RaidBoss raidBoss;
    /**
     * The matched entry from RaidBossManager's active fight list, or null when no active fight has
     * the requested boss id.
     */
    public ActiveFightEntry raidBossEntry;

    public final RaidBossCloseReceiver closeReceiver = new RaidBossCloseReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeReceiver.register(this);

        setContentView(R.layout.raid_boss_warning_fragment);

        RPGPlusAsyncImageView portrait = (RPGPlusAsyncImageView) this.findViewById(R.id.raidboss_info_portrait);
        TextView name = (CustomTextView) this.findViewById(R.id.raidboss_name);
        // -1 when the extra is missing, so the loop then only matches an entry whose boss id is
        // -1.
        int id = getIntent().getIntExtra(RAID_BOSS_BOSS_ID_EXTRA_NAME, -1);
        // Stops at the first entry whose boss id matches; raidBoss itself comes from getBossById
        // rather than from the entry's own boss object.
        for (ActiveFightEntry tmpEntry : RaidBossManager.getInstance().activeFightList) {
            if (tmpEntry.boss.mBossId == id) {
                raidBoss = RaidBossManager.getInstance().getBossById(id);
                raidBossEntry = tmpEntry;
                break;
            }
        }

        // With no matching fight, the portrait and name are left as the layout sets them, but the
        // buttons below are still wired.
        if (raidBoss != null) {
            portrait.loadPath(ImageUrls.getImagePath(raidBoss.mBattleBoss));
            String bossName = StringFormatter.format(this, getString(LocalizedStrings.getString("rb_boss_and_level")),
                    raidBoss.mName.toUpperCase(), raidBoss.mLevel);
            name.setText(bossName);
        }

        Button summonAnother = (Button) this.findViewById(R.id.raidboss_summon_another_button);
        summonAnother.setOnClickListener(new SummonAnotherListener(this));

        Button fightOn = (Button) this.findViewById(R.id.raidboss_fight_on_button);
        fightOn.setOnClickListener(new FightOnListener(this));

        // set simple close button
        View close = findViewById(R.id.close_button);
        close.setOnClickListener(new CloseClickListener(this));
    }

    public static ActiveFightEntry getRaidBossEntry(RaidBossWarningActivity activity) {
        return activity.raidBossEntry;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy to pair with the register call made first in
        // onCreate.
        closeReceiver.unregister(this);
        super.onDestroy();
    }
}
