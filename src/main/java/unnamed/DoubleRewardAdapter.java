/*
 * Shows reward entries two per list row, using the parent adapter's reward list, inflater and
 * applyReward. Each row view is inflated once, and its two halves are bound to a RowHolder that is
 * stored as the view's tag, so recycled rows skip the view lookups.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class DoubleRewardAdapter extends RankRewardAdapter {

    public static final class RowHolder {
        final BossRewardViewHolder left  = new BossRewardViewHolder();
        final BossRewardViewHolder right = new BossRewardViewHolder();

        protected RowHolder() {}
    }

    public DoubleRewardAdapter(Context context, List<RankRewardEntry> rewards) {
        super(context, rewards);
    }

    @Override
    public final int getCount() {
        // Rows are the reward count halved and rounded up, so 5 rewards give 2 + 1 = 3 rows and a
        // null list gives 0.
        return super.rewards == null ? 0 : super.rewards.size() / 2 + super.rewards.size() % 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        // A recycled view already carries its RowHolder in the tag, which is set only in this
        // branch.
        if (convertView == null) {
            holder = new RowHolder();
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_rewards_double_item"), parent, false);
            View left = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_a"));
            View right = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_b"));
            holder.left.bindViews(left);
            holder.right.bindViews(right);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // Doubling turns the row index into the index of its first reward, so row 2 starts at
        // reward 4.
        position <<= 1;
        // first reward is always set
        applyReward(holder.left, rewards.get(position));

        // With 5 rewards, the last row starts at index 4 and has no reward at index 5, so its
        // right half is hidden. The right half must be shown again here because a recycled row may
        // have hidden it.
        if (position + 1 < rewards.size()) {
            holder.right.setRootVisibility(View.VISIBLE);
            applyReward(holder.right, rewards.get(position + 1));
        } else {
            // only use the right view if we need to
            holder.right.setRootVisibility(View.GONE);
        }

        return convertView;
    }

}
