/*
 * Adapts a list of MatchEntry rows to a list view showing each participant's rank, name and
 * damage, and draws the current player's row on a highlighted panel. Each row is inflated once and
 * recycled through a holder kept in the view's tag. Every row is disabled, so the list is
 * display-only.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class HardCoreBossMatchAdapter extends BaseAdapter {
    private final List<MatchEntry> items;
    private final LayoutInflater inflater;

    @Override
    public Object getItem(final int position) {
        return (this.items == null) ? null : this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public HardCoreBossMatchAdapter(final Context context, final List<MatchEntry> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps the list view from calling getView, since
        // getView reads items with no null check.
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public View getView(final int i, View view, final ViewGroup root) {
        MatchViewHolder holder;
        if (view == null) {
            holder = new MatchViewHolder();
            view = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_match_item"), root, false);
            holder.background = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "background"));
            holder.rankText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"));
            holder.nameText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            holder.damageText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "damage"));
            view.setTag(holder);
        } else {
            holder = (MatchViewHolder) view.getTag();
        }
        final MatchEntry entry = this.items.get(i);
        final PlayerStatus status = GameState.getInstance().player;
        // The current player is found by comparing the entry name with the logged-in username, so
        // entry.name must not be null, and any two entries with that same name are both
        // highlighted.
        if (entry.name.equals(status.player.mUsername)) {
            // Both branches set the background because a recycled row may still carry the
            // highlight from an earlier position.
            holder.background.setBackgroundDrawable(holder.background.getContext().getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "panel_hcb_cell_highlight")));
        } else {
            holder.background.setBackgroundDrawable(holder.background.getContext().getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "panel_hcb_cell_normal")));
        }
        // Zero damage shows "-" in place of the rank: rank 2 with damage 0 shows "-", while rank 2
        // with damage 1200 shows "2".
        holder.rankText.setText((entry.damage == 0L) ? "-" : String.valueOf(entry.rank));
        holder.nameText.setText(entry.name);
        holder.damageText.setText(String.valueOf(entry.damage));
        return view;
    }

    static final class MatchViewHolder {
        ImageView background;
        TextView rankText;
        TextView nameText;
        TextView damageText;
    }
}
