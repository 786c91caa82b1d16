/*
 * Shows a modal leaderboard for one completed raid boss fight. The constructor fills the header
 * with the boss portrait, boss level and the minimum-ammo explanation. It binds a
 * LeaderboardAdapter to the fight's player list from RaidBossManager and registers one sortable
 * comparator per column on the TableListView. It then sends RetrieveFightLeaderboardCommand, and
 * LeaderboardFetchProtocol refreshes the adapter when the command succeeds.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossCompletedFight;
import jp.talveren.rpgplus.data.RaidBossFightPlayer;
import jp.talveren.rpgplus.game.activities.raidboss.command.RetrieveFightLeaderboardCommand;
import jp.talveren.rpgplus.game.ui.widget.TableListView;

/**
 * Dialog displaying the leaderboard for a raid boss fight.
 */
public final class RaidBossLeaderboardDialog extends BaseDialog {

    /**
     * Extra name for the boss id.
     */
    public static final String BOSS_ID_EXTRA_NAME = "bossId";
    /**
     * Extra name for the fight id.
     */
    public static final String FIGHT_ID_EXTRA_NAME = "fightId";

    /**
     * Create the dialog.
     */
    public RaidBossLeaderboardDialog(Context context, RaidBossCompletedFight completedFight) {
    	
        // The layout must be inflated by the BaseDialog constructor before any findViewById call
        // below.
        super(R.layout.raid_boss_fight_leaderboard, R.style.Theme_Translucent, context, BaseDialog.WindowFlag.MODAL);
    	
        this.findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
        
        final RaidBossManager bossManager = RaidBossManager.getInstance();
        final int fightId = completedFight.fightId;

        // The players list may have 0 or more players in it.
        final List<RaidBossFightPlayer> players = bossManager.getFightPlayers(completedFight.fightId);
        // The list starts with whatever players the manager already holds for this fight, which
        // may be none; the fetch at the end of the constructor refreshes it.
        TableListView list = (TableListView) findViewById(android.R.id.list);
        // ArrayAdapter displays the list object it is given, so changes to that list appear in the
        // rows once notifyDataSetChanged runs.
        final LeaderboardAdapter adapter = new LeaderboardAdapter(context, players);
        RaidBoss boss = bossManager.getBossById(completedFight.bossId);
        list.setAdapter(adapter);

        // Sets the boss info for the title
        RPGPlusAsyncImageView image = (RPGPlusAsyncImageView) findViewById(R.id.portrait);
        // Only loaded when the layout contains a portrait view.
        if (image != null) {
            image.loadPath(ImagePaths.raidBossImagePath(boss.mBossIcon));
        }

        //set the no rewards explanation
        int ammoAmount = RaidBossManager.getInstance().loots.get(0).mMinAmmoRequired;
        // The first loot entry's minimum ammo is substituted into the explanation string, e.g. a
        // value of 50 fills its format placeholder with 50.
        TextView descText = (TextView) findViewById(R.id.desc_textview);
        descText.setText(String.format(context.getString(R.string.rb_no_rewards_explanation), ammoAmount));

        //set the boss level
        int bossLevel = completedFight.bossLevel;
        TextView levelText = (TextView) findViewById(R.id.level);
        levelText.setText(String.format(context.getString(R.string.lvl_x_boss), bossLevel));

        // Set up comparators for the table list.
        RankComparator rankComparator = new RankComparator();
        PlayerNameComparator playerNameComparator = new PlayerNameComparator();
        AmmoComparator ammoComparator = new AmmoComparator();
        DamageComparator damageComparator = new DamageComparator();

        // Each comparator is keyed by the string id of its column header, so TableListView can
        // match a header to its sort and invert the order on repeat taps.
        list.setInvertibleComparator(R.string.rank, rankComparator);
        list.setInvertibleComparator(R.string.player_name, playerNameComparator);
        list.setInvertibleComparator(R.string.ammo_used, ammoComparator);
        list.setInvertibleComparator(R.string.damage_dealt, damageComparator);

        //setup a fetch protocol
        LeaderboardFetchProtocol protocol = new LeaderboardFetchProtocol(context, fightId, adapter);
        
        //actually fetch the data
        new RetrieveFightLeaderboardCommand(new WeakReference<Context>(context), fightId, protocol).execute();
    }

    /**
     * Simple adapter for displaying the leaderboard
     */
    final static class LeaderboardAdapter extends ArrayAdapter<RaidBossFightPlayer> {

        /**
         * Create the adapter.
         */
        public LeaderboardAdapter(Context context, List<RaidBossFightPlayer> players) {
            // The -1 layout id is never used because getView inflates its own row layout.
            super(context, -1, players);
        }

        /** {@inheritDoc} */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused and only inflated when none is supplied.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.raid_boss_fight_leaderboard_list_item, null);
            }

            RaidBossManager bossManager = RaidBossManager.getInstance();
            RaidBossFightPlayer player = this.getItem(position);
            // The displayed name comes from the guild member record for the player id, not from
            // the fight entry itself.
            GuildMemberInfo guildMember = bossManager.getGuildMember(player.mPlayerId);

            TextView rank = (TextView) view.findViewById(R.id.rank);
            TextView playerName = (TextView) view.findViewById(R.id.player_name);
            TextView ammoUsed = (TextView) view.findViewById(R.id.ammo_used);
            TextView damageDealt = (TextView) view.findViewById(R.id.damage_dealt);

            // A rank of 0 is shown as "--", but RankComparator still sorts it numerically, so
            // unranked players come before rank 1 in ascending order.
            rank.setText(player.mRank == 0 ? "--" : Integer.toString(player.mRank));
            playerName.setText(guildMember.title);
            ammoUsed.setText(Integer.toString(player.mAmmoSpent));
            damageDealt.setText(Long.toString(player.mDamageToBoss));

            return view;
        }
    }

    /**
     * Comparator for sorting by rank.
     */
    final static class RankComparator extends TableListView.IntegerSimpleComparator {

        /** {@inheritDoc} */
        @Override
        protected int getField(Object item) {
            // Ranks are compared as plain integers.
            return ((RaidBossFightPlayer) item).mRank;
        }
    }

    /**
     * Comparator for sorting by player name.
     */
    final static class PlayerNameComparator extends TableListView.StringSimpleComparator {

        /** {@inheritDoc} */
        @Override
        protected String getField(Object item) {
            RaidBossFightPlayer player = (RaidBossFightPlayer) item;
            // The guild member is looked up on every comparison, so the name sort uses the same
            // title text that getView displays.
            return RaidBossManager.getInstance().getGuildMember(player.mPlayerId).title;
        }
    }

    /**
     * Comparator for sorting by spent ammo.
     */
    final static class AmmoComparator extends TableListView.IntegerSimpleComparator {

        /** {@inheritDoc} */
        @Override
        protected int getField(Object item) {
            return ((RaidBossFightPlayer) item).mAmmoSpent;
        }
    }

    /**
     * Comparator for sorting by dealt damage.
     */
    final static class DamageComparator extends TableListView.LongSimpleComparator {

        /** {@inheritDoc} */
        @Override
        protected long getField(Object item) {
            // Damage is a long, matching the Long.toString used when the row is drawn.
            return ((RaidBossFightPlayer) item).mDamageToBoss;
        }
    }
    
    /**
     * Handles the leaderboard command result for one fight, passing the fight id to the base
     * protocol.
     */
    static final class LeaderboardFetchProtocol extends RetrieveFightLeaderboardCommand.RetrieveFightLeaderboardCommandProtocol {

        private final LeaderboardAdapter adapter;
        
        public LeaderboardFetchProtocol(Context context, int fightId, LeaderboardAdapter adapter) {
            super(context, fightId);
            this.adapter = adapter;
        }

        @Override
        public void onCommandSuccess() {
            // Success only redraws the rows from the adapter's current list; nothing here replaces
            // the list contents.
            adapter.notifyDataSetChanged();
        }
    }
}
