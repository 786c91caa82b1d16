/*
 * Lists the members of one guild in a guild tournament, with rank, name and points headers that
 * re-sort the list through GuildTournamentSortingActivity. onCreate builds an empty list and
 * adapter, fills the guild header from intent extras and requests the members' leaderboard
 * entries. GuildMembersCallback receives the reply together with the GuildSummary. clearArrows
 * resets the sort arrows on the same three headers that setSortOnClick wires up.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.GuildTournamentMembersParam;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;
import jp.talveren.rpgplus.game.ui.widget.AsyncImageView;

import unnamed.GameState;
import unnamed.LoadingIndicator;
import unnamed.PlayerLeaderAdapter;
import unnamed.SortField;

public class GuildTournamentGuildPlayersActivity extends GuildTournamentSortingActivity<GuildTournamentPlayerLeaderboardEntry> {
    @SuppressWarnings("unused")
    private static final String TAG = GuildTournamentGuildPlayersActivity.class.getSimpleName();

    private TextView mRankTextView;
    private TextView mGuildNameTextView;
    private TextView mPointsTextView;

    private TextView mBattlePointsTextView;
    private TextView mFactionNameTextView;
    private TextView mFactionMembersTextView;
    private TextView mFactionDescriptionTextView;
    AsyncImageView portraitView;
    CCPortraitImage portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoadingIndicator.show(GuildTournamentGuildPlayersActivity.this);
        setContentView(R.layout.guild_tournament_guild_players);

        // Rank is the starting sort field. The adapter is created after setEntries and is given
        // the inherited items field as it stands at that point.
        sortComparator = SortField.PLAYER_RANK;
        setEntries(new ArrayList<GuildTournamentPlayerLeaderboardEntry>());
        leaderBoardAdapter = new PlayerLeaderAdapter(this, items);

        ListView listView = (ListView) findViewById(R.id.guild_tournament_player_leaders_listview);
        listView.setAdapter(leaderBoardAdapter);

        mRankTextView = (TextView) findViewById(R.id.guild_tournament_player_leaders_rank);
        mGuildNameTextView = (TextView) findViewById(R.id.guild_tournament_player_leaders_guild_name);
        mPointsTextView = (TextView) findViewById(R.id.guild_tournament_player_leaders_points);

        mBattlePointsTextView = (TextView) findViewById(R.id.faction_battle_points_value);
        mFactionNameTextView = (TextView) findViewById(R.id.faction_name_textview);
        mFactionMembersTextView = (TextView) findViewById(R.id.faction_members_value);
        mFactionDescriptionTextView = (TextView) findViewById(R.id.faction_description_textview);

        portraitView = ((AsyncImageView)findViewById(R.id.faction_portrait_imageview));

        // Each header click sorts by its own field; these are the three views whose arrows
        // clearArrows removes.
        setSortOnClick(mRankTextView, SortField.PLAYER_RANK);
        setSortOnClick(mGuildNameTextView, SortField.PLAYER_NAME);
        setSortOnClick(mPointsTextView, SortField.PLAYER_POINTS);

        Bundle b = getIntent().getExtras();

        // With no extras, the header keeps its layout text and no member request is sent.
        // Otherwise guild_points fills the battle points, which is 0 if the key is missing because
        // that is what Bundle.getLong returns. Members show as count/limit, for example 18/25.
        if (b != null) {
            String guildId = b.getString("guild_id");
            GuildSummary guildGuild = (GuildSummary) b.getSerializable("guild_guild");

            long guildPoints = b.getLong("guild_points");
            mBattlePointsTextView.setText(guildPoints + "");
            mFactionNameTextView.setText(guildGuild.mName);
            mFactionMembersTextView.setText(guildGuild.mMemberCount + "/" + guildGuild.mMemberLimit);
            mFactionDescriptionTextView.setText(guildGuild.mGuildDesc);

            portrait = new CCPortraitImage();
            loadGuildMembers(guildId, guildGuild);
        }

        findViewById(R.id.close_button).setOnClickListener(new GuildPlayersCloseClickListener(this));
    }

    /**
     * The parameter carries the id of the guild being viewed and a list holding the player's own
     * guild id, which is empty when the player has no guild. For example, a player in guild 42
     * viewing guild 7 sends [42] and 7.
     */
    private void loadGuildMembers(String guildId, GuildSummary guildGuild) {
        GameState game = GameState.getInstance();
        ArrayList<String> playerId = new ArrayList<String>();

        String playerGuildId = game.getGuildDetails() != null && game.getGuildDetails().mSummary != null
                ? game.getGuildDetails().mSummary.mGuildId : null;
        if (playerGuildId != null) {
            playerId.add(playerGuildId);
        }

        GuildTournamentMembersParam param = new GuildTournamentMembersParam(playerId, guildId);
        new Command(null, "get_guild_members_leaderboard_entities", "leaderboards.leaderboards", Command.makeParams(param), true, null,
                new GuildMembersCallback(this, guildGuild));
    }

    @Override
    public void clearArrows() {
        // Passing null for all four sides removes every compound drawable from each header,
        // including the sort arrow.
        mRankTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mGuildNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mPointsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
