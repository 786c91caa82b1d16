/*
 * Feeds a list of required-item rows into a list view, showing each item's icon, its name and an
 * owned / required count marked with a check or a cross. Other code fills the items list, and
 * getCount and getView read it on every call. Layout, view and color resources are resolved by
 * name through ResourceLookup, and inflated rows are reused through a ViewHolder kept as the
 * view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.uilib.text.CustomTextView;

public final class RequireItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Color for a count that is met; -1 is the ARGB int with every bit set, which Android draws as
     * opaque white.
     */
    private final int enoughColor;
    /**
     * Color for a count that falls short, read once from the color resource named "red" when the
     * adapter is built.
     */
    private final int lackColor;
    List<RequireItemRow> items;

    @Override
    public final Object getItem(final int index) {
        return this.items == null ? null : this.items.get(index);
    }

    public RequireItemAdapter(final BuildingHost host) {
        this.inflater = (LayoutInflater)host.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.enoughColor = -1;
        this.lackColor = host.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "red"));
        this.items = new ArrayList<RequireItemRow>();
    }

    @Override
    public final boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public final int getCount() {
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public final long getItemId(final int index) {
        return index;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row inflates the layout and caches its child views in a ViewHolder set as the
            // view's tag, so reused rows skip the findViewById lookups.
            convertView = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_monument_building_upgrade_require_item"), parent, false);
            holder.icon = (RPGPlusAsyncImageView)convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "require_item_image"));
            holder.nameLabel = (CustomTextView)convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "require_item_name"));
            holder.countLabel = (CustomTextView)convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "require_item_number"));
            holder.checkImage = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "require_item_check_image"));
            holder.crossImage = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "require_item_cross_image"));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        final RequireItemRow row = this.items.get(position);
        holder.icon.loadPath(row.imageKey);
        holder.nameLabel.setText(row.name);
        holder.countLabel.setText(String.valueOf(row.ownedCount) + " / " + String.valueOf(row.requiredCount));
        // Both branches set both marks and the color, because a reused view still carries the
        // state of the row it last showed; for example 3 owned of 5 required shows "3 / 5" with
        // the cross in the lack color, while 5 of 5 shows the check.
        if (row.ownedCount >= row.requiredCount) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.crossImage.setVisibility(View.INVISIBLE);
            holder.countLabel.setTextColor(this.enoughColor);
        }
        else {
            holder.checkImage.setVisibility(View.INVISIBLE);
            holder.crossImage.setVisibility(View.VISIBLE);
            holder.countLabel.setTextColor(this.lackColor);
        }
        return convertView;
    }

    static final class ViewHolder
    {
        RPGPlusAsyncImageView icon;
        CustomTextView nameLabel;
        CustomTextView countLabel;
        View checkImage;
        View crossImage;
    }
}
