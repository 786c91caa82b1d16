/*
 * Builds the rows of a war result leaderboard for a TableListView, reusing recycled row views and
 * caching their child views in a LeaderboardRowHolder stored as the view tag. Each row takes its
 * layout from whether its entry is a guild or a player, and it prints the rank, the name and the
 * point counts. It colors the text and the divider according to LeaderboardRowHolder.isUserRow,
 * which matches entries against the player's guild and player id.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardWarResult;

public final class WarResultLeaderboardAdapter extends ArrayAdapter<LeaderboardWarResult> {
    private WarResultLeaderboardAdapter(Context context, List<LeaderboardWarResult> leaderboard) {
        // The layout resource given to ArrayAdapter is not used, because getView inflates every
        // row itself.
        super(context, -1, leaderboard);
    }

    /**
     * A null leaderboard becomes an empty list, so the adapter always has a list to count and a
     * result without a board shows no rows.
     */
    public static WarResultLeaderboardAdapter createAdapter(Context context, List<LeaderboardWarResult> leaderboard) {
        if (leaderboard == null) {
            leaderboard = new ArrayList<LeaderboardWarResult>();
        }
        return new WarResultLeaderboardAdapter(context, leaderboard);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LeaderboardWarResult result = this.getItem(position);
        if (view == null) {
            // The row layout is chosen from this entry only when a new view is inflated; a
            // recycled convertView keeps the layout it was built with.
            int resource = result.isGuild ? ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_war_result_dialog_row_guild")
                    : ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_war_result_dialog_row_individual");
            view = LayoutInflater.from(RPGPlusApplication.getAppContext()).inflate(resource, parent, false);
        }

        // Child views are looked up once per inflated view and kept in the tag, so recycled rows
        // skip the findViewById calls.
        LeaderboardRowHolder viewHolder = (LeaderboardRowHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new LeaderboardRowHolder(view);
            view.setTag(viewHolder);
        }

        // The next row decides whether this row's divider is highlighted.
        LeaderboardWarResult nextRow = null;

        // The last row has no next row, and isUserRow treats null as not the user's.
        if (position + 1 < this.getCount()) {
            nextRow = this.getItem(position + 1);
        }

        // A rank of 0 or less prints N/A; a rank of 3 prints NumberFormatter.ordinal(3).
        if (result.rank > 0) {
            viewHolder.placingView.setText(NumberFormatter.ordinal(result.rank));
        } else {
            viewHolder.placingView.setText("N/A");
        }

        // Only guild rows fill, and later color, the control points and total score fields.
        if (result.isGuild) {
            viewHolder.factionNameView.setText(result.guildName);
            viewHolder.controlPointsView.setText(NumberFormatter.format(result.controlPoints));
            viewHolder.totalScoreView.setText(NumberFormatter.format(result.getTotal()));
        } else {
            viewHolder.factionNameView.setText(result.playerName);
        }

        viewHolder.deploysView.setText(NumberFormatter.format(result.numDeploys));
        viewHolder.deployPointsView.setText(NumberFormatter.format(result.deployPoints));

        KingHillState kingHillState = KingHillState.getInstance();
        viewHolder.flagView.setImageResource(result.guildFlagId);

        Context appContext = RPGPlusApplication.getAppContext();
        Guild myGuild = kingHillState.myGuild;

        Resources resources = appContext.getResources();
        int theColor;

        if (LeaderboardRowHolder.isUserRow(result, myGuild)) {
            theColor = resources.getColor(R.color.cc_yellow);
        } else {
            theColor = resources.getColor(R.color.grey);
        }

        // Highlight the divider if this row or the next one belongs to the user.
        if (LeaderboardRowHolder.isUserRow(result, myGuild) || LeaderboardRowHolder.isUserRow(nextRow, myGuild)) {
            // If the user is at position 4, rows 3 and 4 both get the highlighted divider: row 3
            // because its next row is the user's.
            viewHolder.dividerView.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "divider_line_highlight"));
        } else {
            viewHolder.dividerView.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "divider_line"));
        }

        viewHolder.placingView.setTextColor(theColor);
        viewHolder.factionNameView.setTextColor(theColor);
        viewHolder.deploysView.setTextColor(theColor);
        viewHolder.deployPointsView.setTextColor(theColor);

        if (result.isGuild) {
            viewHolder.controlPointsView.setTextColor(theColor);
            viewHolder.totalScoreView.setTextColor(theColor);
        }

        return view;
    }

    static final class LeaderboardRowHolder {
        final TextView placingView;
        final TextView factionNameView;
        final TextView deploysView;
        final ImageView flagView;
        final TextView controlPointsView;
        final TextView deployPointsView;
        final TextView totalScoreView;
        final ImageView dividerView;

        public LeaderboardRowHolder(View rowView) {
            this.placingView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_placing"));
            this.factionNameView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_faction_name"));
            this.deploysView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_total_deploys"));
            this.flagView = (ImageView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_flag"));
            this.controlPointsView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_control_points"));
            this.deployPointsView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_deploy_points"));
            this.totalScoreView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_total_score"));
            this.dividerView = (ImageView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_divider_line"));
        }

        /**
         * A null entry is never the user's. Otherwise a guild entry matches when its guild id
         * equals myGuild's id, and any entry matches when its player id equals the current
         * player's id; with no guild, only the player id check applies.
         */
        static boolean isUserRow(LeaderboardWarResult result, Guild myGuild) {
            boolean isUserRow = false;

            if (result != null) {
                PlayerStats playerStats = GameState.getInstance().player;
                boolean isGuildRow;
                isGuildRow = (myGuild != null) && (myGuild.id.equals(result.guildId));
                isUserRow = (result.isGuild && isGuildRow) || (playerStats.player.mPlayerID.equals(result.playerId));
            }

            return isUserRow;
        }
    }
}
