/*
 * Adapts a list of BuildingUpgradeRow to a list view. The row layout and its three labels are
 * found by name through ResourceLookup, and a ViewHolder kept in each row's tag lets recycled rows
 * skip those lookups. Each row copies its level, text and value into the labels.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for a display-only list of building upgrade rows: each row shows its level, its text
 * (cost, bonus or requirement) and its number (metascore or XP).
 */
public final class GenericListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<BuildingUpgradeRow> rows;

    public GenericListAdapter(final Context context, final List<BuildingUpgradeRow> rows) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so getItem and getView, which read the list directly, are
        // not reached for any position.
        return this.rows == null ? 0 : this.rows.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.rows.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(final int position) {
        // Every row reports disabled, so the list does not treat any row as clickable or
        // selectable.
        return false;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // The layout and id lookups run only when a new row is inflated; a recycled row takes its
        // labels from its tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_generic_list_item"), parent, false);
            holder = new ViewHolder();
            holder.levelLabel = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "generic_list_level"));
            holder.textLabel = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "generic_list_text"));
            holder.valueLabel = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "generic_list_value"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BuildingUpgradeRow row = this.rows.get(position);
        // String.valueOf turns the number into text; an int passed straight to setText would be
        // taken as a string resource id.
        holder.levelLabel.setText(String.valueOf(row.level));
        holder.textLabel.setText(row.text);
        holder.valueLabel.setText(String.valueOf(row.value));
        return convertView;
    }

    static final class ViewHolder {
        TextView levelLabel;
        TextView textLabel;
        TextView valueLabel;
    }
}
