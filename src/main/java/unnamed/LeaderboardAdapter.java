/*
 * Shows leaderboard entries in a list, reusing each row's text views through a holder stored in
 * the row tag. The ArrayAdapter superclass inflates rows from the layout and text view ids given
 * in the constructor. Rank, name and formatted score are then written, in a highlight color when
 * the entry belongs to the current player.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.talveren.rpgplus.RPGPlusApplication;

public final class LeaderboardAdapter extends ArrayAdapter<HrLeaderboardEntry> {
    private final LayoutInflater inflater;
    private final Resources      resources;

    public LeaderboardAdapter() {
        // ArrayAdapter inflates this layout and puts each item's toString into the player_name
        // view; getView then overwrites that text with the entry name.
        super(RPGPlusApplication.getAppContext(),
              ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_leaderboard_entry"),
              ResourceLookup.getResourceId(ResourceLookup.idClass, "player_name")
        );
        Context context = RPGPlusApplication.getAppContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
    }

    @Override
    public final View getView(int position, View itemConvertView, ViewGroup parent) {
        // Prepare view holder
        LeaderboardViewHolder viewHolder;
        if (itemConvertView == null) {
            viewHolder = new LeaderboardViewHolder();
            itemConvertView = super.getView(position, itemConvertView, parent);
            // Init components of view holder
            viewHolder.rank = (TextView)itemConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"));
            viewHolder.playerName =
                    (TextView)itemConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "player_name"));
            viewHolder.points =
                    (TextView)itemConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "points"));
            // The holder is kept in the tag so a recycled row skips the three findViewById
            // lookups.
            itemConvertView.setTag(viewHolder);
        } else {
            viewHolder = (LeaderboardViewHolder)itemConvertView.getTag();
        }

        // Entry container
        HrLeaderboardEntry entry = getItem(position);

        //region Highlight player entry with different color.
        String colorId;
        // Calling equals on the current player's id means an entry with a null playerId simply
        // gets the normal color.
        if (GameState.getInstance().player.player.mPlayerID.equals(entry.playerId)) {
            colorId = "hr_lb_entry_highlight";
        } else {
            colorId = "hr_lb_entry_normal";
        }
        // All three views are recolored on every bind, because a recycled row may still carry the
        // highlight color from another entry.
        viewHolder.rank.setTextColor(resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, colorId)));
        viewHolder.playerName.setTextColor(resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, colorId)));
        viewHolder.points.setTextColor(resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, colorId)));
        //endregion

        viewHolder.rank.setText(String.valueOf(entry.rank));
        viewHolder.playerName.setText(entry.name);
        viewHolder.points.setText(TextFormatUtils.formatCount(entry.score));

        return itemConvertView;
    }

    /**
     * ViewHolder object
     */
    private static final class LeaderboardViewHolder {
        TextView rank;
        TextView playerName;
        TextView points;
    }
}
