/*
 * Renders the world domination player leaderboard from a list of entries handed to the base
 * leaderboard adapter. The base class reads each entry's rank through getRank and asks isYou
 * whether an entry is the local player, by comparing its player ID with the one held by GameState.
 * getView reuses cells through a holder stored in the view tag and fills in rank number, username
 * and formatted points; rows are never enabled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.WorldDominationPlayerLeaderboardEntry;
import jp.talveren.rpgplus.game.activities.guildtournament.BaseLeaderBoardAdapter;

/**
 * Provides data for the world domination player leaderboard.
 */
public final class PlayerLeaderboardAdapter extends BaseLeaderBoardAdapter {

    /**
     * Built from the application context, so the adapter needs no Context argument and holds no
     * reference to an activity.
     */
    private final LayoutInflater inflater = (LayoutInflater) RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    @Override
    protected final int getRank(Object obj) {
        return ((WorldDominationPlayerLeaderboardEntry) obj).mRank;
    }

    @Override
    protected final boolean isYou(Object obj) {
        // Compares by string equality, so the match holds even when the entry carries a different
        // player object with the same ID.
        return GameState.getInstance().player.player.mPlayerID.equals(((WorldDominationPlayerLeaderboardEntry) obj).mPlayer.mPlayerID);
    }

    public PlayerLeaderboardAdapter(List elems) {
        super(elems);
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports disabled, so list taps on rows are not treated as clicks.
        return false;
    }

    @Override
    public final View getView(final int position, View cell, ViewGroup parent) {

        PlayerLeaderboardHolder holder;

        // try to re-cycle the view
        if (cell == null) {
            cell = this.inflater.inflate(R.layout.player_leaderboard_entry, parent, false);

            holder = new PlayerLeaderboardHolder();

            holder.flagImage = (ImageView) cell.findViewById(R.id.player_leaderboard_entry_background);
            holder.iconImage = (ImageView) cell.findViewById(R.id.player_leaderboard_entry_rank_image);
            holder.rankNumberText = (TextView) cell.findViewById(R.id.player_leaderboard_entry_rank);
            holder.rankText = (TextView) cell.findViewById(R.id.player_leaderboard_entry_name); // yes, really.
            holder.pointsText = (TextView) cell.findViewById(R.id.player_leaderboard_entry_points);

            // save holder
            cell.setTag(holder);
        } else {
            // Safe only because every non-null cell reaching here was created by this method,
            // which always sets the holder tag.
            holder = (PlayerLeaderboardHolder) cell.getTag();
        }

        // The cast assumes the list given to the constructor holds only leaderboard entries.
        final WorldDominationPlayerLeaderboardEntry entry = (WorldDominationPlayerLeaderboardEntry) this.getItem(position);

        holder.rankNumberText.setText(String.valueOf(entry.mRank));
        holder.rankText.setText(entry.mPlayer.mUsername);
        holder.pointsText.setText(TextFormatUtils.formatCount(entry.mPoints));

        return cell;
    }

    /**
     * The base holder supplies the flagImage, iconImage and rankText fields assigned in getView.
     */
    static final class PlayerLeaderboardHolder extends BaseLeaderBoardAdapter.LeaderViewHolder {
        public TextView rankNumberText;
        public TextView pointsText;
    }
}
