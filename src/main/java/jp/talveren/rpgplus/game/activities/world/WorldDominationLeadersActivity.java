/*
 * Shows the world domination leaderboard with two tabs, factions and individual players, which
 * share one list view by swapping between two adapters. Data lives in the LeaderboardManager
 * singleton. loadLeaderboard asks it to fetch the current tab's board, and on success
 * updateLeaderboardView copies the manager's list into that tab's adapter and fills the rank and
 * points-needed panels. Each tab fetches on its first visit; later tab switches redraw from the
 * manager's stored data, and only the refresh handler forces a new fetch for an already loaded
 * tab. Tapping a faction row opens the faction detail screen with that row's id, name and points.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.WdLeaderboardEntry;
import jp.talveren.rpgplus.data.WorldDominationPlayerLeaderboardEntry;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.ui.StyleableButton;

import unnamed.ErrorDialogs;
import unnamed.LeaderboardManager;
import unnamed.TextFormatUtils;

public class WorldDominationLeadersActivity extends CCActivity {
    private static final String TAG = WorldDominationLeadersActivity.class.getSimpleName();
    private TextView yourRankTextView, needTextView;
    private View rankLayout;
    private ListView leaderListView;
    private ProgressBar progressBar;
    private LinearLayout yourFactionInfoLayout;
    private FactionLeaderboardAdapter factionAdapter;
    private PlayerLeaderboardAdapter playerAdapter;
    private StyleableButton factionTabButton, individualTabButton;
    private TextView nameTitleTextView;
    /**
     * Decides which adapter is shown, which board loadLeaderboard fetches, which manager fields
     * updateLeaderboardView reads, and whether row taps do anything.
     */
    private boolean factionTabSelected;
    /**
     * Each flag is cleared only in its fetch's success handler, so a tab whose first fetch failed
     * fetches again the next time it is selected.
     */
    private boolean factionFirstLoad = true, playerFirstLoad = true;
    private boolean itemClickInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_domination_leaders);

        yourRankTextView = (TextView) findViewById(R.id.wd_leaderboard_your_rank_textview);
        needTextView = (TextView) findViewById(R.id.wd_leaderboard_need_text);
        rankLayout = findViewById(R.id.wd_leaderboard_rank_layout);
        leaderListView = (ListView) findViewById(R.id.wd_leaderboard_listview);
        progressBar = (ProgressBar) findViewById(R.id.wd_leaderboard_progressbar);
        yourFactionInfoLayout = (LinearLayout) findViewById(R.id.wd_leaderboard_your_faction_info);
        factionTabButton = (StyleableButton) findViewById(R.id.wd_leaderboard_faction_tab_button);
        individualTabButton = (StyleableButton) findViewById(R.id.wd_leaderboard_individual_tab_button);
        nameTitleTextView = (TextView) findViewById(R.id.wd_leaderboard_name_title_textview);

        // The active tab wears the disabled look, so at start the factions tab is marked and
        // factionTabSelected agrees with it.
        factionTabButton.applyDisabledAppearance();
        factionTabSelected = true;

        // Both adapters are created once with empty lists and kept across tab switches; only the
        // list view's adapter changes.
        factionAdapter = new FactionLeaderboardAdapter(this, new ArrayList<WdLeaderboardEntry>());
        playerAdapter = new PlayerLeaderboardAdapter(this, new ArrayList<WorldDominationPlayerLeaderboardEntry>());
        leaderListView.setAdapter(factionAdapter);

        leaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only faction rows open a detail screen; taps while the individual tab is shown
                // are ignored.
                if (!itemClickInProgress && factionTabSelected) {
                    itemClickInProgress = true;
                    WdLeaderboardEntry wdLeaderboardEntry = (WdLeaderboardEntry) parent.getItemAtPosition(position);
                    String guildId = wdLeaderboardEntry.mGuildId;
                    Intent toFactionDetail = new Intent(WorldDominationLeadersActivity.this, WorldDominationFactionDetailActivity.class);
                    // These three extra keys are the ones the faction detail screen reads for its
                    // guild lookup, name and battle points.
                    toFactionDetail.putExtra("guild_id", guildId);
                    toFactionDetail.putExtra("guild_guild", wdLeaderboardEntry.mGuildName);
                    // mPoints is a long, and the receiver reads "guild_points" as one.
                    toFactionDetail.putExtra("guild_points", wdLeaderboardEntry.mPoints);
                    WorldDominationLeadersActivity.this.startActivity(toFactionDetail);
                    itemClickInProgress = false;
                }
            }
        });
        // The first load fetches the factions board, because the factions tab was selected above.
        loadLeaderboard();
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    /**
     * handler when refresh button clicked
     */
    public void onRefreshClick(View v) {
        loadLeaderboard();
    }

    /**
     * handler when faction tab clicked
     */
    public void onFactionTabClick(View v) {
        // Adapter, title and flag are switched before loading, so loadLeaderboard and
        // updateLeaderboardView both act on the new tab.
        factionTabButton.applyDisabledAppearance();
        individualTabButton.clearDisabledAppearance();
        nameTitleTextView.setText(R.string.wd_leaderboard_factions);
        factionTabSelected = true;
        leaderListView.setAdapter(factionAdapter);
        // The first visit fetches; later visits redraw from the manager's stored faction board
        // without sending a request.
        if (factionFirstLoad) {
            loadLeaderboard();
        } else {
            updateLeaderboardView();
        }
    }

    /**
     * handler when individual tab clicked
     */
    public void onIndividualTabClick(View v) {
        factionTabButton.clearDisabledAppearance();
        individualTabButton.applyDisabledAppearance();
        nameTitleTextView.setText(R.string.wd_leaderboard_individual);
        factionTabSelected = false;
        leaderListView.setAdapter(playerAdapter);
        // The same rule as the faction tab, using the individual tab's own first-load flag.
        if (playerFirstLoad) {
            loadLeaderboard();
        } else {
            updateLeaderboardView();
        }
    }

    /**
     * set up views
     */
    private void updateLeaderboardView() {
        LeaderboardManager lbManager = LeaderboardManager.getInstance();

        long nextPoints;
        int rank, nextRank, arraySize;
        boolean emptyArray = false;

        // The rank layout starts hidden and is shown again only when the rank is positive.
        rankLayout.setVisibility(View.INVISIBLE);

        if (factionTabSelected) {
            List<WdLeaderboardEntry> guildEntries = lbManager.guildLeaderboard;
            // A null board leaves the adapter's previous rows in place; a non-null one replaces
            // them all, in the manager's order.
            if (guildEntries != null) {
                factionAdapter.clear();
                for (WdLeaderboardEntry guildLeaderboardEntry : guildEntries) {
                    factionAdapter.add(guildLeaderboardEntry);
                }
                factionAdapter.notifyDataSetChanged();
            }
            rank = lbManager.guildRank;
            nextPoints = lbManager.guildNextPoints;
            nextRank = lbManager.guildNextRank;
            arraySize = factionAdapter.getCount();
        } else {
            List<WorldDominationPlayerLeaderboardEntry> playerEntries = lbManager.playerLeaderboard;
            if (playerEntries != null) {
                playerAdapter.clear();
                for (WorldDominationPlayerLeaderboardEntry playerLeaderboardEntry : playerEntries) {
                    playerAdapter.add(playerLeaderboardEntry);
                }
                playerAdapter.notifyDataSetChanged();
            }
            rank = lbManager.playerRank;
            // On the individual tab the points figure comes from the manager's playerPoints field,
            // while the faction tab uses guildNextPoints.
            nextPoints = lbManager.playerPoints;
            nextRank = lbManager.playerNextRank;
            arraySize = playerAdapter.getCount();
        }

        // The points-needed panel needs both values to be positive. With 1,200 points and rank 10,
        // the two format strings receive those numbers and the panel shows; a 0 in either hides
        // it.
        if (nextPoints > 0 && nextRank > 0) {
            TextView pointsNeededTextView = (TextView) this.findViewById(R.id.wd_leaderboard_faction_points_needed);
            pointsNeededTextView.setText(String.format(getResources().getString(R.string.wd_points_needed), nextPoints));
            TextView topPlaceTextView = (TextView) this.findViewById(R.id.wd_leaderboard_faction_top_place);
            topPlaceTextView.setText(String.format(getResources().getString(R.string.wd_top_place), nextRank));
            int needsId= factionTabSelected ?
                    R.string.wd_leaderboard_faction_needs : R.string.wd_leaderboard_individual_needs;
            needTextView.setText(getResources().getString(needsId));
            yourFactionInfoLayout.setVisibility(View.VISIBLE);
        } else {
            yourFactionInfoLayout.setVisibility(View.INVISIBLE);
        }

        // Rank 1 hides that panel even when both values are positive, because this check runs
        // after the one above.
        if (rank == 1) {
            yourFactionInfoLayout.setVisibility(View.INVISIBLE);
        }

        // A rank of 0 or below leaves the rank layout hidden, and the "your rank" label stays as
        // loadLeaderboard left it.
        if (rank > 0) {
            TextView rankTextView = (TextView) this.findViewById(R.id.wd_leaderboard_rank);
            rankTextView.setText(String.valueOf(rank));
            final int rankId = factionTabSelected ? R.string.wd_leaderboard_your_syndicate_rank : R.string.wd_leaderboard_your_rank;
            yourRankTextView.setText(getResources().getString(rankId));
            yourRankTextView.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.VISIBLE);
        }

        // The no-leader text ends up visible only when the current adapter holds no rows;
        // emptyArray is set true when it does hold rows.
        View noLeaderText = findViewById(R.id.wd_leaderboard_no_leader_text);
        if (arraySize > 0) {
            emptyArray = true;
        }
        if (emptyArray == false) {
            noLeaderText.setVisibility(View.VISIBLE);
        } else {
            noLeaderText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * load leaderboards
     */
    private void loadLeaderboard() {
        // Everything that shows results is hidden, and the spinner shows until the fetch reports
        // back.
        yourRankTextView.setVisibility(View.INVISIBLE);
        rankLayout.setVisibility(View.INVISIBLE);
        leaderListView.setVisibility(View.INVISIBLE);
        yourFactionInfoLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        LeaderboardManager lbManager = LeaderboardManager.getInstance();
        if (factionTabSelected) {
            lbManager.fetchWdEventLeaderboards(new WeakReference<>(this), new CommandProtocol() {
                @Override
                public void onCommandSuccess(CommandResponse response) {
                    // updateLeaderboardView reads factionTabSelected when the response arrives, so
                    // if the tab changed meanwhile it draws the newly selected tab from the
                    // manager's data.
                    updateLeaderboardView();
                    factionFirstLoad = false;
                    leaderListView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onCommandError(CommandResponse response, String msg, String title) {
                    // On error the list comes back with its old rows, and factionFirstLoad stays
                    // true, so the next visit to this tab retries.
                    ErrorDialogs.showDetailedError(title, msg, WorldDominationLeadersActivity.this);
                    leaderListView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            lbManager.fetchPlayerLeaderboard(new WeakReference<>(this), new CommandProtocol() {
                @Override
                public void onCommandSuccess(CommandResponse response) {
                    updateLeaderboardView();
                    playerFirstLoad = false;
                    leaderListView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onCommandError(CommandResponse response, String msg, String title) {
                    // Same recovery as the faction error path; playerFirstLoad stays true, so the
                    // individual tab fetches again on its next visit.
                    ErrorDialogs.showDetailedError(title, msg, WorldDominationLeadersActivity.this);
                    leaderListView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Adapter for the guild leaderboard data
     */
    final class FactionLeaderboardAdapter extends ArrayAdapter<WdLeaderboardEntry> {

        public FactionLeaderboardAdapter(Context context, java.util.List<WdLeaderboardEntry> objects) {
            // ArrayAdapter inflates or reuses the row and writes the item's text into the name
            // view; getView then overwrites every field it shows.
            super(context, R.layout.world_domination_leaders_entry_item, R.id.wd_leaderboard_faction_name, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            final WdLeaderboardEntry item = getItem(position);
            // The holder is stored in the row's tag on first inflation, so recycled rows skip the
            // findViewById lookups.
            FactionRowHolder holder = (FactionRowHolder) row.getTag();
            if (holder == null) {
                holder = new FactionRowHolder();
                row.setTag(holder);

                holder.backgroundImage = (ImageView) row.findViewById(R.id.wd_leaderboard_entry_background);
                holder.rankTextView = (TextView) row.findViewById(R.id.wd_leaderboard_faction_rank);
                holder.nameTextView = (TextView) row.findViewById(R.id.wd_leaderboard_faction_name);
                holder.pointsTextView = (TextView) row.findViewById(R.id.wd_leaderboard_faction_points);
            }

            holder.rankTextView.setText(String.valueOf(item.mRank));
            holder.nameTextView.setText(item.mGuildName);
            holder.pointsTextView.setText(TextFormatUtils.formatCount(item.mPoints));

            // Rank 1 gets the highlighted cell and a gold number. Every other row is set back to
            // the standard cell and cyan, which a recycled row needs after it has shown rank 1.
            if (holder.rankTextView.getText().equals("1")) {
                holder.backgroundImage.setImageResource(R.drawable.leaderboard_cell_highlighted);
                holder.rankTextView.setTextColor(getResources().getColor(R.color.leaderboard_top_gold));
            } else {
                holder.backgroundImage.setImageResource(R.drawable.leaderboard_cell_std);
                holder.rankTextView.setTextColor(getResources().getColor(R.color.cyan));
            }

            return row;
        }

        /**
         * Class to hold the item row view references
         */
        final class FactionRowHolder {
            ImageView backgroundImage;
            TextView rankTextView;
            TextView nameTextView;
            TextView pointsTextView;
        }
    }

    /**
     * Adapter for the player leaderboard data
     */
    final class PlayerLeaderboardAdapter extends ArrayAdapter<WorldDominationPlayerLeaderboardEntry> {

        public PlayerLeaderboardAdapter(Context context, java.util.List<WorldDominationPlayerLeaderboardEntry> objects) {
            // Uses the same row layout and view ids as the faction adapter, so both tabs share one
            // row design.
            super(context, R.layout.world_domination_leaders_entry_item, R.id.wd_leaderboard_faction_name, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            final WorldDominationPlayerLeaderboardEntry item = getItem(position);
            PlayerRowHolder holder = (PlayerRowHolder) row.getTag();
            if (holder == null) {
                holder = new PlayerRowHolder();
                row.setTag(holder);

                holder.backgroundImage = (ImageView) row.findViewById(R.id.wd_leaderboard_entry_background);
                holder.rankTextView = (TextView) row.findViewById(R.id.wd_leaderboard_faction_rank);
                holder.nameTextView = (TextView) row.findViewById(R.id.wd_leaderboard_faction_name);
                holder.pointsTextView = (TextView) row.findViewById(R.id.wd_leaderboard_faction_points);
            }

            holder.rankTextView.setText(String.valueOf(item.mRank));
            // Each entry needs a non-null mPlayer, since the username is read from it.
            holder.nameTextView.setText(item.mPlayer.mUsername);
            holder.pointsTextView.setText(TextFormatUtils.formatCount(item.mPoints));

            // The same highlight and reset rule as in the faction rows applies here.
            if (holder.rankTextView.getText().equals("1")) {
                holder.backgroundImage.setImageResource(R.drawable.leaderboard_cell_highlighted);
                holder.rankTextView.setTextColor(getResources().getColor(R.color.leaderboard_top_gold));
            } else {
                holder.backgroundImage.setImageResource(R.drawable.leaderboard_cell_std);
                holder.rankTextView.setTextColor(getResources().getColor(R.color.cyan));
            }

            return row;
        }

        /**
         * Class to hold the item row view references
         */
        final class PlayerRowHolder {
            ImageView backgroundImage;
            TextView rankTextView;
            TextView nameTextView;
            TextView pointsTextView;
        }
    }
}
