/*
 * Binds guild tournament player leaderboard entries to list rows, showing each entry's rank,
 * username and points. The entry list is handed to the base leaderboard adapter, and getView reads
 * rows from it by position. The two overrides tell the base which entry is the signed-in player
 * and what rank an entry has. Rows reuse a view holder kept in the cell's tag, so the three text
 * views are looked up only when a row is first inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.game.activities.guildtournament.BaseLeaderBoardAdapter;

/**
 * Rows of the guild tournament's player lists (top players, a guild's members): rank, player name
 * and points, in the player leaderboard row. The list is the screen's own
 * (GuildTournamentSortingActivity.items), sorted and refreshed by it.
 */
public final class PlayerLeaderAdapter extends BaseLeaderBoardAdapter<GuildTournamentPlayerLeaderboardEntry> {
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;

    public PlayerLeaderAdapter(Context context, List<GuildTournamentPlayerLeaderboardEntry> entries) {
        super(entries);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected boolean isYou(GuildTournamentPlayerLeaderboardEntry entry) {
        // An entry is the player's own when its player id string equals the id of the player held
        // in GameState.
        return GameState.getInstance().player.player.mPlayerID.equals(entry.mPlayer.mPlayerID);
    }

    @Override
    protected int getRank(GuildTournamentPlayerLeaderboardEntry entry) {
        return entry.mRank;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        PlayerLeaderHolder holder;
        if (cell == null) {
            // Inflated against the parent for its layout params but not attached, since the list
            // attaches the returned cell itself.
            cell = inflater.inflate(R.layout.player_leaderboard_entry, parent, false);
            holder = new PlayerLeaderHolder();
            holder.rankText = (TextView) cell.findViewById(R.id.player_leaderboard_entry_rank);
            holder.nameText = (TextView) cell.findViewById(R.id.player_leaderboard_entry_name);
            holder.pointsText = (TextView) cell.findViewById(R.id.player_leaderboard_entry_points);
            cell.setTag(holder);
        } else {
            // Recycled rows already carry their holder from the first inflation, including the
            // rank text view inherited from the base holder.
            holder = (PlayerLeaderHolder) cell.getTag();
        }

        GuildTournamentPlayerLeaderboardEntry entry = getItem(position);
        holder.rankText.setText(String.valueOf(getRank(entry)));
        holder.nameText.setText(entry.mPlayer.mUsername);
        holder.pointsText.setText(TextFormatUtils.formatCount(entry.mPoints));
        return cell;
    }

    static final class PlayerLeaderHolder extends BaseLeaderBoardAdapter.LeaderViewHolder {
        TextView nameText;
        TextView pointsText;
    }
}
