/*
 * Shows a list of monument rewards, each with its name and a new label that appears only when the
 * reward is flagged as new. Other code fills the rewards list; inflated rows are reused through a
 * ViewHolder tag, and the inflater is fetched from the host fragment's activity each time a row is
 * inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.uilib.text.CustomTextView;

public final class RewardItemAdapter extends BaseAdapter
{
    private final MonumentRewardsFragment host;
    List<MonumentRewardItem> rewards;

    @Override
    public final Object getItem(final int index) {
        return (this.rewards == null) ? null : this.rewards.get(index);
    }

    public RewardItemAdapter(final MonumentRewardsFragment host) {
        this.host = host;
        this.rewards = new ArrayList<MonumentRewardItem>();
    }

    @Override
    public final int getCount() {
        return (this.rewards == null) ? 0 : this.rewards.size();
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
            convertView = ((LayoutInflater)this.host.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_monument_building_upgrade_rewards_item"), parent, false);
            holder.newLabel = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rewards_item_new_label"));
            holder.nameLabel = (CustomTextView)convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rewards_item_name"));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        final MonumentRewardItem reward = this.rewards.get(position);
        // The label is set both ways because a reused row keeps the visibility of the reward it
        // last showed; INVISIBLE rather than GONE keeps the label's space in the layout.
        if (reward.isNew) {
            holder.newLabel.setVisibility(View.VISIBLE);
        }
        else {
            holder.newLabel.setVisibility(View.INVISIBLE);
        }
        holder.nameLabel.setText(reward.name);
        return convertView;
    }

    static final class ViewHolder
    {
        View newLabel;
        CustomTextView nameLabel;
    }
}
