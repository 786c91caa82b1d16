/*
 * Supplies the rows of the top guilds list on top of BaseLeaderBoardAdapter by answering its two
 * hooks. isYou matches the player's guild id, and getRank returns the entry's own rank. getView
 * reuses cells through a holder kept in the cell tag, then fills rank, name, member count and
 * formatted points.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildTournamentGuildLeaderboardEntry;
import jp.talveren.rpgplus.game.activities.guildtournament.BaseLeaderBoardAdapter;

/**
 * Rows of the guild tournament's top guilds list: rank, guild name, members and points. The list
 * is the screen's own (GuildTournamentSortingActivity.items), sorted and refreshed by it.
 */
public final class GuildLeaderAdapter extends BaseLeaderBoardAdapter<GuildTournamentGuildLeaderboardEntry> {
    /**
     * Built once from the constructor's context and reused for every new cell.
     */
    private final LayoutInflater inflater;

    public GuildLeaderAdapter(Context context, List<GuildTournamentGuildLeaderboardEntry> entries) {
        super(entries);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected boolean isYou(GuildTournamentGuildLeaderboardEntry entry) {
        // "You" is the player's own guild, by guild id, as the world domination boards match it.
        GuildDetails details = GameState.getInstance().getGuildDetails();
        // Without loaded details or a summary, no row counts as the player's.
        return details != null && details.mSummary != null && details.mSummary.mGuildId.equals(entry.mGuild.mGuildId);
    }

    @Override
    protected int getRank(GuildTournamentGuildLeaderboardEntry entry) {
        // The entry's stored rank is used, not its position in the list, so re-sorting the list
        // does not renumber rows.
        return entry.mRank;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        GuildLeaderHolder holder;
        // New cells get a holder in their tag; recycled cells reuse it and skip findViewById.
        if (cell == null) {
            cell = inflater.inflate(R.layout.guild_tournament_guild_leaders_entry, parent, false);
            holder = new GuildLeaderHolder();
            holder.rankText = (TextView) cell.findViewById(R.id.guild_tournament_guild_leaders_entry_rank);
            holder.nameText = (TextView) cell.findViewById(R.id.guild_tournament_guild_leaders_entry_name);
            holder.membersText = (TextView) cell.findViewById(R.id.guild_tournament_guild_leaders_entry_members);
            holder.pointsText = (TextView) cell.findViewById(R.id.guild_tournament_guild_leaders_entry_points);
            cell.setTag(holder);
        } else {
            holder = (GuildLeaderHolder) cell.getTag();
        }

        GuildTournamentGuildLeaderboardEntry entry = getItem(position);
        holder.rankText.setText(String.valueOf(getRank(entry)));
        holder.nameText.setText(entry.mGuild.mName);
        // Example: 18 members of 25 shows "18/25".
        holder.membersText.setText(entry.mGuild.mMemberCount + "/" + entry.mGuild.mMemberLimit);
        holder.pointsText.setText(TextFormatUtils.formatCount(entry.mPoints));
        return cell;
    }

    /**
     * rankText comes from the base holder; these fields add the guild-specific texts.
     */
    static final class GuildLeaderHolder extends BaseLeaderBoardAdapter.LeaderViewHolder {
        TextView nameText;
        TextView membersText;
        TextView pointsText;
    }
}
