/*
 * Lists the guild tournament player leaderboard with three sortable header columns. The sort
 * field, items list, adapter field, setEntries and setSortOnClick come from the generic base
 * activity, and this class supplies the layout, adapter and player sort fields. Entries are loaded
 * from GameState on start, replaced from each observer notification, and the observer is removed
 * in onStop.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.data.GuildTournament;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;

import unnamed.GameState;
import unnamed.PlayerLeaderAdapter;
import unnamed.SortField;

public class GuildTournamentTopPlayersActivity extends GuildTournamentSortingActivity<GuildTournamentPlayerLeaderboardEntry> implements Observer {
    private static final String TAG = GuildTournamentTopPlayersActivity.class.getSimpleName();

    private TextView rankView;
    private TextView guildNameView;
    private TextView pointsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guild_tournament_player_leaders);

        // initialize list
        sortComparator = SortField.PLAYER_RANK;
        setEntries(new ArrayList<GuildTournamentPlayerLeaderboardEntry>());
        leaderBoardAdapter = new PlayerLeaderAdapter(this, items);
        ListView listView = (ListView) findViewById(R.id.guild_tournament_player_leaders_listview);
        listView.setAdapter(leaderBoardAdapter);

        // initialise header
        rankView = (TextView) findViewById(R.id.guild_tournament_player_leaders_rank);
        guildNameView = (TextView) findViewById(R.id.guild_tournament_player_leaders_guild_name);
        pointsView = (TextView) findViewById(R.id.guild_tournament_player_leaders_points);
        // guildNameView is bound to PLAYER_NAME sorting; every header bound here must also be
        // cleared in clearArrows.
        setSortOnClick(rankView, SortField.PLAYER_RANK);
        setSortOnClick(guildNameView, SortField.PLAYER_NAME);
        setSortOnClick(pointsView, SortField.PLAYER_POINTS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GuildTournament gm = GameState.getInstance().guildTournament;
        // Loads the current player leaderboard before registering, so the first observer
        // notification replaces an already filled list.
        setEntries(gm.playerLeaderboard.values());

        gm.addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameState.getInstance().guildTournament.deleteObserver(this);
    }

    @Override
    public void clearArrows() {
        rankView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        guildNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Like the guild list, this reads the tournament passed by the notifier rather than
        // GameState, so data must be a GuildTournament or the cast throws ClassCastException.
        GuildTournament newTournament = (GuildTournament) data;
        setEntries(newTournament.playerLeaderboard.values());
    }


}
