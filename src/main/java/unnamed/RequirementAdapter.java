/*
 * Feeds a list view with one row per upgrade requirement, using the ViewHolder pattern. Each row
 * shows an icon, a name and a "current / required" count. A check mark in white text marks a met
 * requirement, and a cross in red text marks an unmet one. A null list behaves like an empty one
 * for counting, but getView itself reads the list directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

public final class RequirementAdapter extends BaseAdapter {

    private final List<UpgradeRequirement> requirements;
    private final LayoutInflater inflater;
    private final int metColor;
    private final int unmetColor;

    public RequirementAdapter(Context context, List<UpgradeRequirement> list) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        metColor = Color.WHITE;
        // The red comes from the app's color resources, while the met color is the fixed platform
        // white.
        unmetColor = context.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "red"));
        requirements = list;
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows, so the list view never calls getView for it.
        return requirements == null ? 0 : requirements.size();
    }

    @Override
    public final Object getItem(int i) {
        return requirements == null ? null : requirements.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        if (view == null) {
            // The byte argument exists only to reach the private no-argument constructor; its
            // value is ignored.
            holder = new ViewHolder((byte) 0);
            view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_require_item"), viewgroup, false);
            holder.icon = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_image"));
            holder.nameView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            holder.quantityView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity"));
            holder.checkMark = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "check_mark"));
            holder.crossMark = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "cross_mark"));
            // Storing the holder as the tag lets recycled rows skip the five findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row content is rebound on every call, because a recycled view still shows the
        // previous row.
        UpgradeRequirement requirement = requirements.get(i);

        // Money requirements get the bundled cash drawable, and any other icon path is loaded
        // asynchronously. A null icon or the EMPTY_ICON marker leaves the image view as it was.
        if (requirement.icon != null && requirement.icon.equals(UpgradeRequirement.MONEY_ICON)) {
            holder.icon.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_big"));
        } else if (requirement.icon != null && !requirement.icon.equals(UpgradeRequirement.EMPTY_ICON)) {
            holder.icon.loadPath(requirement.icon);
        }

        holder.nameView.setText(requirement.name);
        String lvn = NumberFormatter.format(requirement.currentAmount);
        String lvc = NumberFormatter.format(requirement.requiredAmount);
        // The enabled flag selects plain counts; otherwise both numbers get a "LV" prefix. For
        // example, current 3, required 5 and enabled false give "LV" plus format(3), then " / LV"
        // plus format(5).
        String text = requirement.enabled ? (lvn + " / " + lvc) : ("LV" + lvn + " / LV" + lvc);
        holder.quantityView.setText(text);

        // A requirement is met at equality too: 5 of 5 shows the check, while 4 of 5 shows the
        // cross. INVISIBLE keeps the layout space of the hidden mark, so the row does not shift.
        if (requirement.currentAmount >= requirement.requiredAmount) {
            holder.checkMark.setVisibility(View.VISIBLE);
            holder.crossMark.setVisibility(View.INVISIBLE);
            holder.quantityView.setTextColor(metColor);
        } else {
            holder.checkMark.setVisibility(View.INVISIBLE);
            holder.crossMark.setVisibility(View.VISIBLE);
            holder.quantityView.setTextColor(unmetColor);
        }
        return view;
    }

    /**
     * ViewHolder for caching when a View is recycled. Holds a reference to the views.
     */
    static final class ViewHolder {
        RPGPlusAsyncImageView icon;
        TextView nameView;
        TextView quantityView;
        View checkMark;
        View crossMark;

        private ViewHolder() {
            super();
        }

        ViewHolder(byte byte0) {
            this();
        }
    }
}
