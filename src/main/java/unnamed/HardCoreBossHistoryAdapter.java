/*
 * Adapts a list of HardCoreBossHistoryEntry rows to a list view, with one read-only row per round
 * showing round, rank, points and damage. Each row is inflated once and then recycled through a
 * view holder stored as the row's tag, so the id lookups happen only on first inflation.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class HardCoreBossHistoryAdapter extends BaseAdapter {
    private final List<HardCoreBossHistoryEntry> items;
    private final LayoutInflater inflater;

    @Override
    public Object getItem(final int position) {
        return (this.items == null) ? null : this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public HardCoreBossHistoryAdapter(final Context context, final List<HardCoreBossHistoryEntry> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(final int position) {
        // Every row is disabled, so rows neither react to taps nor show a selection.
        return false;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list view never calls getView, which indexes items
        // without a null check; getItem also treats a null list as empty.
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public View getView(final int i, View view, final ViewGroup root) {
        HistoryViewHolder holder;
        if (view == null) {
            holder = new HistoryViewHolder();
            view = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_history_item"), root, false);
            holder.roundText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "round"));
            holder.rankText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"));
            holder.pointsText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "points"));
            holder.damageText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "damage"));
            // Storing the holder as the tag lets the else branch reuse these lookups when the list
            // view hands back a recycled row.
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        final HardCoreBossHistoryEntry entry = this.items.get(i);
        holder.roundText.setText(String.valueOf(entry.round));
        // A round with zero damage shows "-" instead of its rank: damage 0 with rank 3 shows "-",
        // while damage 500 with rank 3 shows "3".
        holder.rankText.setText((entry.damage == 0L) ? "-" : String.valueOf(entry.rank));
        holder.pointsText.setText(String.valueOf(entry.rankPoints));
        holder.damageText.setText(String.valueOf(entry.damage));
        return view;
    }

    static final class HistoryViewHolder {
        TextView roundText;
        TextView rankText;
        TextView pointsText;
        TextView damageText;
    }
}
