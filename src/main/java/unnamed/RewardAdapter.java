/*
 * Feeds a list view with one row per building-upgrade reward, using the ViewHolder pattern. Each
 * row loads the reward image from its path, shows the name and quantity, and shows a "new" label
 * only for rewards flagged as new. A null list reports zero rows.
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

public final class RewardAdapter extends BaseAdapter {

    private final List<BuildingUpgradeRewardItem> rewards;
    private final LayoutInflater inflater;

    public RewardAdapter(Context context, List<BuildingUpgradeRewardItem> list) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rewards = list;
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows, so getView is not reached in that case.
        return rewards == null ? 0 : rewards.size();
    }

    @Override
    public final Object getItem(int i) {
        return rewards == null ? null : rewards.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids change if the list changes order.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        if (view == null) {
            // The byte argument only opens the private constructor; its value is unused.
            holder = new ViewHolder((byte) 0);
            view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_reward_item"), viewgroup, false);
            holder.icon = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_image"));
            holder.nameView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            holder.quantityView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity"));
            holder.newLabel = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "newLabel"));
            // The tag keeps the holder so that a recycled row can reuse its four views without
            // looking them up again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BuildingUpgradeRewardItem rewarditem = rewards.get(i);
        // Every field is set again on each call, because a recycled row still shows the previous
        // reward.
        holder.icon.loadPath(rewarditem.imagePath);
        holder.nameView.setText(rewarditem.name);
        holder.quantityView.setText(rewarditem.quantity);
        // Both branches set the label's visibility so that a recycled row never keeps the previous
        // row's state. INVISIBLE keeps the label's space, which keeps the row layout fixed.
        if (rewarditem.isNew) {
            holder.newLabel.setVisibility(View.VISIBLE);
        } else {
            holder.newLabel.setVisibility(View.INVISIBLE);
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
        View newLabel;

        private ViewHolder() {
            super();
        }

        ViewHolder(byte byte0) {
            this();
        }
    }
}
