/*
 * Lists the guild tournament guild leaderboard with sortable header columns and opens a guild's
 * player list when a row is tapped. The sort field, the backing items list, the adapter field,
 * setEntries and setSortOnClick come from the generic base activity; this class supplies the
 * layout, the adapter and four guild sort fields. Entries are loaded from GameState on start and
 * replaced on each observer notification until onStop unregisters.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.data.GuildTournament;
import jp.talveren.rpgplus.data.GuildTournamentGuildLeaderboardEntry;

import unnamed.GameState;
import unnamed.GuildLeaderAdapter;
import unnamed.SortField;

public class GuildTournamentTopGuildsActivity extends GuildTournamentSortingActivity<GuildTournamentGuildLeaderboardEntry> implements Observer {
    private static final String TAG = GuildTournamentTopGuildsActivity.class.getSimpleName();

    private TextView rankView;
    private TextView guildNameView;
    private TextView membersView;
    private TextView pointsView;

    /**
     * Set on the first row tap and cleared in onResume, so repeated taps before the next screen
     * opens start only one GuildTournamentGuildPlayersActivity.
     */
    boolean navigationPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guild_tournament_guild_leaders);

        // initialize list
        sortComparator = SortField.GUILD_RANK;
        setEntries(new ArrayList<GuildTournamentGuildLeaderboardEntry>());
        leaderBoardAdapter = new GuildLeaderAdapter(this, items);
        ListView listView = (ListView) findViewById(R.id.guild_tournament_guild_leaders_listview);
        listView.setAdapter(leaderBoardAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!navigationPending) {
                    navigationPending = true;
                    // The row is read through the adapter view, so it is the entry shown at that
                    // position under the current sort order.
                    GuildTournamentGuildLeaderboardEntry entry = (GuildTournamentGuildLeaderboardEntry) parent.getItemAtPosition(position);
                    String guildId = entry.mGuild.mGuildId;
                    Intent intent = new Intent(GuildTournamentTopGuildsActivity.this, GuildTournamentGuildPlayersActivity.class);
                    intent.putExtra("guild_id", guildId);
                    intent.putExtra("guild_guild", entry.mGuild);
                    intent.putExtra("guild_points", entry.mPoints);
                    startActivity(intent);
                }
            }
        });

        // initialise header
        rankView = (TextView) findViewById(R.id.guild_tournament_guild_leaders_rank);
        guildNameView = (TextView) findViewById(R.id.guild_tournament_guild_leaders_guild_name);
        membersView = (TextView) findViewById(R.id.guild_tournament_guild_leaders_members);
        pointsView = (TextView) findViewById(R.id.guild_tournament_guild_leaders_points);
        // Each header is bound to one guild sort field; clearArrows must cover these same four
        // views.
        setSortOnClick(rankView, SortField.GUILD_RANK);
        setSortOnClick(guildNameView, SortField.GUILD_NAME);
        setSortOnClick(membersView, SortField.GUILD_MEMBERS);
        setSortOnClick(pointsView, SortField.GUILD_POINTS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GuildTournament gm = GameState.getInstance().guildTournament;
        // Loads the current leaderboard before registering as an observer; onStop removes the
        // registration, so updates arrive only while the activity is started.
        setEntries(gm.guildLeaderboard.values());

        gm.addObserver(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        navigationPending = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameState.getInstance().guildTournament.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Unlike the reward screen, this reads the tournament passed by the notifier instead of
        // re-querying GameState. It assumes data is always a GuildTournament.
        GuildTournament newTournament = (GuildTournament) data;
        setEntries(newTournament.guildLeaderboard.values());
    }

    @Override
    public void clearArrows() {
        // Clears all four compound drawables on every sortable header; any header added to
        // setSortOnClick in onCreate needs a matching line here.
        rankView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        guildNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        membersView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
