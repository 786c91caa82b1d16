/*
 * Adapts leaderboard rows for a list view. Two factories turn either leaderboard entries or
 * player-deploy tuples into LeaderboardData items. getView binds each item to a recycled row
 * through a ViewHolder. Two name flags, fixed at creation, choose between a row layout with both
 * names and a compact one. The current player's row is drawn in yellow with a highlighted divider,
 * and so is the divider of the row just before it. No row can be selected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.kingofthehill.data.LeaderboardData;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardEntry;
import jp.talveren.rpgplus.kingofthehill.data.PlayerDeployTuple;

/**
 * ArrayAdapter that displays the rows of a King of the Hill leaderboard.
 */
public final class KingOfTheHillLeaderboardAdapter extends ArrayAdapter<LeaderboardData> {
    private final boolean showGuildName;
    private final boolean showPlayerName;

    /**
     * Construct a new {@link KingOfTheHillLeaderboardAdapter} with the specified parameters.
     */
    public static KingOfTheHillLeaderboardAdapter create(Context context, List<LeaderboardEntry> entries, boolean showPlayerName, boolean showGuildName, boolean highlightCurrent) {
        ArrayList<LeaderboardData> items = new ArrayList<>();
        KingOfTheHillLeaderboardAdapter result;
        if (entries == null || entries.isEmpty()) {
            result = new KingOfTheHillLeaderboardAdapter(context, items, showPlayerName, showGuildName);
        } else {
            for (LeaderboardEntry entry : entries) {
                items.add(LeaderboardData.newInstance(entry, highlightCurrent));
            }
            result = new KingOfTheHillLeaderboardAdapter(context, items, showPlayerName, showGuildName);
        }

        return result;
    }

    /**
     * Construct a new {@link KingOfTheHillLeaderboardAdapter} with the specified parameters.
     */
    public static KingOfTheHillLeaderboardAdapter create(Context context, List<PlayerDeployTuple> entries, boolean showPlayerName, boolean showGuildName) {
        ArrayList<LeaderboardData> items = new ArrayList<>();
        KingOfTheHillLeaderboardAdapter result;
        if (entries == null || entries.isEmpty()) {
            result = new KingOfTheHillLeaderboardAdapter(context, items, showPlayerName, showGuildName);
        } else {
            for (PlayerDeployTuple entry : entries) {
                items.add(LeaderboardData.newInstance(entry));
            }
            result = new KingOfTheHillLeaderboardAdapter(context, items, showPlayerName, showGuildName);
        }
        return result;
    }

    private KingOfTheHillLeaderboardAdapter(Context context, List<LeaderboardData> data, boolean showPlayerName, boolean showGuildName) {
        // The -1 layout id is never inflated, because getView is overridden and builds every row
        // itself.
        super(context, -1, data);
        this.showGuildName = showGuildName;
        this.showPlayerName = showPlayerName;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            String layoutName = "king_of_the_hill_event_leaderboard_item";
            // The compact layout is used whenever either name is hidden.
            if (!showPlayerName || !showGuildName) {
                layoutName = "king_of_the_hill_event_leaderboard_item_3";
            }
            view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, layoutName), parent, false);
            holder = new ViewHolder();
            holder.rankView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"));
            holder.playerNameView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_name_1"));
            holder.guildNameView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_name_2"));
            holder.pointsView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_points"));
            holder.dividerView = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_divider"));
            holder.ownerId = GameState.getInstance().getGuildSummaryName();
            view.setTag(holder);
        } else {
            // All rows share the same flags, so a recycled row always has the layout this adapter
            // would inflate.
            holder = (ViewHolder) view.getTag();
        }

        LeaderboardData reward = getItem(position);
        // A rank of zero or below shows N/A.
        if (reward.rank > 0) {
            holder.rankView.setText(String.valueOf(reward.rank));
        } else {
            holder.rankView.setText("N/A");
        }

        // When only the guild name is shown, it is written into the first name view.
        if (showPlayerName && showGuildName) {
            holder.playerNameView.setText(reward.playerName);
            holder.guildNameView.setText(reward.guildName);
        } else if (showPlayerName) {
            holder.playerNameView.setText(reward.playerName);
        } else if (showGuildName) {
            holder.playerNameView.setText(reward.guildName);
        }
        holder.pointsView.setText(NumberFormatter.format(reward.deployPoints));

        // Colors and the divider are set in both branches, because a recycled row may still carry
        // the previous item's highlight.
        if (reward.current) {
            holder.rankView.setTextColor(getContext().getResources().getColor(R.color.cc_yellow));
            holder.playerNameView.setTextColor(getContext().getResources().getColor(R.color.cc_yellow));
            // The second name view may be absent from the row's layout, hence the null checks.
            if (holder.guildNameView != null) {
                holder.guildNameView.setTextColor(getContext().getResources().getColor(R.color.cc_yellow));
            }
            holder.pointsView.setTextColor(getContext().getResources().getColor(R.color.cc_yellow));
            holder.dividerView.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "divider_line_highlight"));
        } else {
            holder.rankView.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.playerNameView.setTextColor(getContext().getResources().getColor(R.color.white));
            if (holder.guildNameView != null) {
                holder.guildNameView.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            holder.pointsView.setTextColor(getContext().getResources().getColor(R.color.white));

            // A row followed by the current player's row also gets the highlighted divider. The
            // last row has no next item, so it keeps the plain one unless it is the current row
            // itself.
            LeaderboardData nextItem = position + 1 < getCount() ? getItem(position + 1) : null;
            if (nextItem != null && nextItem.current) {
                holder.dividerView.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "divider_line_highlight"));
            } else {
                holder.dividerView.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "divider_line"));
            }
        }

        return view;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports as disabled, so tapping a row selects nothing.
        return false;
    }

    final static class ViewHolder {
        public TextView rankView;
        public TextView playerNameView;
        public TextView guildNameView;
        public TextView pointsView;
        public ImageView dividerView;
        public String ownerId;
    }
}
