/*
 * Shows the player standings of one raid boss fight in a sortable table, then asks for fresher
 * standings. onCreate reads the boss and fight ids from the launching intent. It binds a
 * LeaderboardAdapter to the fight's player list cached in RaidBossManager. It registers one
 * comparator per column header so the TableListView can sort by rank, name or damage. It then runs
 * RetrieveFightLeaderboardCommand, whose LeaderboardFetchProtocol redraws the rows on success,
 * while the loot button opens LootActivity for the same boss.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.data.RaidBossFightPlayer;
import jp.talveren.rpgplus.game.activities.raidboss.command.RetrieveFightLeaderboardCommand;
import jp.talveren.rpgplus.game.ui.widget.TableListView;

import unnamed.CloseClickListener;
import unnamed.GuildMemberInfo;
import unnamed.RaidBossManager;
import unnamed.ViewUtils;

public class FightLeaderboardActivity extends Activity {
    /**
     * Supplies each player's damage to the boss as a long sort key; every row item must be a
     * RaidBossFightPlayer or the cast fails.
     */
    final class DamageComparator extends TableListView.LongSimpleComparator {
        private DamageComparator() {
        }

        @Override
        protected final long getField(Object object) {
            return ((RaidBossFightPlayer) object).mDamageToBoss;
        }
    }

    /**
     * The -1 layout id passed to ArrayAdapter is not used, because getView below always inflates
     * its own row layout and never calls the superclass.
     */
    final class LeaderboardAdapter extends ArrayAdapter<RaidBossFightPlayer> {
        public LeaderboardAdapter(Context context, List<RaidBossFightPlayer> leaderboard) {
            super(context, -1, leaderboard);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                // Only a missing row is inflated, with no parent; a recycled row is reused, so
                // every text field below is set again on each call.
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.raid_boss_fight_leaderboard_list_item, null);
            }

            RaidBossManager dataManager = RaidBossManager.getInstance();
            RaidBossFightPlayer player = getItem(position);
            // The display name comes from the guild member cache keyed by player id, not from the
            // fight entry itself.
            GuildMemberInfo playerInfo = dataManager.getGuildMember(player.mPlayerId);

            // Fill in the data for this row.
            TextView rank = (TextView) rowView.findViewById(R.id.rank);
            TextView playerName = (TextView) rowView.findViewById(R.id.player_name);
            final TextView damage = (TextView) rowView.findViewById(R.id.damage_dealt);

            // A rank of 0 is shown as "--" instead of a number; any other rank, e.g. 3, is printed
            // as "3".
            rank.setText((player.mRank != 0) ? Integer.toString(player.mRank) : "--");
            playerName.setText(playerInfo.title);
            damage.setText(Long.toString(player.mDamageToBoss));

            // Every call posts a new Runnable on this thread's looper that reveals the damage text
            // with an animation 100 ms later, so a row bound again while scrolling animates again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ViewUtils.setAnimatedVisibility(damage, View.VISIBLE);
                }
            }, 100);

            return rowView;
        }
    }

    /**
     * On success it only calls notifyDataSetChanged, which makes the rows reread the same list the
     * adapter was built with.
     */
    final class LeaderboardFetchProtocol extends RetrieveFightLeaderboardCommand.RetrieveFightLeaderboardCommandProtocol {
        private final LeaderboardAdapter adapter;

        public LeaderboardFetchProtocol(Context context, int fightId, LeaderboardAdapter adapter) {
            super(context, fightId);
            this.adapter = adapter;
        }

        @Override
        public final void onCommandSuccess() {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The extra key written here matches LootActivity.RAID_BOSS_BOSS_ID_EXTRA_NAME; a boss id that
     * was missing from this activity's intent is passed on as -1.
     */
    final class LootButtonListener implements View.OnClickListener {
        private final int bossId;

        public LootButtonListener(int bossId) {
            this.bossId = bossId;
        }

        @Override
        public final void onClick(View view) {
            Context context = view.getContext();
            Intent intent = new Intent(context, LootActivity.class);
            intent.putExtra("raidBossBossId", this.bossId);
            context.startActivity(intent);
        }
    }

    /**
     * Sorts players by their rank.
     */
    final class RankComparator extends TableListView.IntegerSimpleComparator {
        private RankComparator() {
        }

        @Override
        protected final int getField(Object object) {
            return ((RaidBossFightPlayer) object).mRank;
        }

    }

    final class PlayerNameComparator extends TableListView.StringSimpleComparator {
        private PlayerNameComparator() {
        }

        @Override
        protected final String getField(Object object) {
            // Looks the name up in the guild member cache on every call rather than storing it, so
            // sorting by name repeats these lookups.
            return RaidBossManager.getInstance().getGuildMember(((RaidBossFightPlayer) object).mPlayerId).title;
        }
    }

    public static final String BOSS_ID_EXTRA_NAME = "bossId";
    public static final String FIGHT_ID_EXTRA_NAME = "fightId";
    private final RaidBossCloseReceiver closeReceiver = new RaidBossCloseReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.closeReceiver.register(this);
        setContentView(R.layout.raid_boss_fight_leaderboard);

        Intent intent = getIntent();

        // Prepare click buttons.
        View closeButton = findViewById(R.id.close_button);
        View showLootButton = findViewById(R.id.available_loot_button);
        CloseClickListener buttonListener = new CloseClickListener(this);
        // A missing extra falls back to -1, which is passed unchanged to the loot button and the
        // minimum-damage lookup.
        int bossId = intent.getIntExtra(BOSS_ID_EXTRA_NAME, -1);
        showLootButton.setOnClickListener(new LootButtonListener(bossId));
        closeButton.setOnClickListener(buttonListener);

        // This comes from the intent.
        int fightId = intent.getIntExtra(FIGHT_ID_EXTRA_NAME, -1);

        RaidBossManager gm = RaidBossManager.getInstance();
        // The table starts from the locally cached players of this fight before the command at the
        // end of onCreate is run.
        List<RaidBossFightPlayer> leaderboard = gm.getFightPlayers(fightId);

        TableListView table = (TableListView) findViewById(android.R.id.list);
        LeaderboardAdapter adapter = new LeaderboardAdapter(this, leaderboard);
        table.setAdapter(adapter);

        // Prepare the comparators.
        RankComparator rankComparator = new RankComparator();
        PlayerNameComparator playerNameComparator = new PlayerNameComparator();
        DamageComparator damageComparator = new DamageComparator();

        int minLimit = gm.getMinDamageRequired(bossId);
        TextView doLeastTextView = (TextView) findViewById(R.id.do_at_least_textview);
        // Integer.MAX_VALUE from getMinDamageRequired is treated as no minimum to show, so the
        // hint is removed from the layout; any other value, e.g. 5000, is formatted into the
        // explanation string.
        if (minLimit == Integer.MAX_VALUE) {
            doLeastTextView.setVisibility(View.GONE);
        } else {
            Resources resources = getResources();
            String minLimitStr = String.format(resources.getString(R.string.raid_boss_leaderboard_explanation_2), minLimit);
            doLeastTextView.setText(minLimitStr);
        }
        // Each comparator is keyed by the string resource of its column header.
        table.setInvertibleComparator(R.string.rank, rankComparator);
        table.setInvertibleComparator(R.string.player_name, playerNameComparator);
        table.setInvertibleComparator(R.string.damage_dealt, damageComparator);

        // Get the most up to date information.
        LeaderboardFetchProtocol fetchProtocol = new LeaderboardFetchProtocol(this, fightId, adapter);
        // The command gets this activity only as a WeakReference, while the protocol gets the same
        // fightId and the adapter it refreshes.
        new RetrieveFightLeaderboardCommand(new WeakReference<Context>(this), fightId, fetchProtocol).execute();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call made in onCreate.
        this.closeReceiver.unregister(this);
        super.onDestroy();
    }
}
