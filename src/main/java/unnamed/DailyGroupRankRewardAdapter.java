/*
 * Feeds a list of DailyGroupRankRewardItem rows to a list view, showing a name, a formatted
 * quantity and an icon for each. It inflates one item layout per row view and reuses recycled rows
 * through a ViewHolder stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

public final class DailyGroupRankRewardAdapter extends BaseAdapter {
    private final List<DailyGroupRankRewardItem> items;
    private final LayoutInflater inflater;

    public DailyGroupRankRewardAdapter(Context pConext, List<DailyGroupRankRewardItem> pItems) {
        this.items = pItems;
        inflater = (LayoutInflater) pConext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returning false for every position makes no row selectable or clickable.
     */
    public final boolean isEnabled(int position) {
        return false;
    }

    /**
     * A null list counts as empty, so the list asks for no rows.
     */
    public final int getCount() {
        return (items == null ? 0 : items.size());
    }

    public final Object getItem(int position) {
        // getView reads items without a null check; this holds because a null list reports a count
        // of zero, so no position is ever requested.
        return (items == null ? null : items.get(position));
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row inflates the layout without attaching it to parent and caches its three child
        // views in the holder. A recycled row takes them back from its tag, so findViewById runs
        // only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_daily_end_item"), parent, false);

            holder.nameView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            holder.quantityView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity"));
            holder.iconView = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "icon"));
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        DailyGroupRankRewardItem rewardItem = items.get(position);
        holder.nameView.setText(rewardItem.name);
        NumberFormatter.setStatText(holder.quantityView, rewardItem.quantity);
        // A drawable takes precedence over a URL; each DailyGroupRankRewardItem constructor sets exactly one of
        // the two.
        if (rewardItem.icon != null) {
            holder.iconView.setImageDrawable(rewardItem.icon);
        } else {
            holder.iconView.loadPath(rewardItem.iconUrl);
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView nameView;
        TextView quantityView;
        RPGPlusAsyncImageView iconView;

    }
}
