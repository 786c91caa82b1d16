/*
 * Supplies a list view with one non-clickable row per rank reward, showing the rank, its points
 * and up to six reward slots. getView inflates the row layout only when no recycled view is given,
 * caching its rank, points and six slot views in a holder stored as the view's tag, and reuses
 * that holder for recycled rows. Each bind first clears all six slots, then fills them in order
 * with items, cash, xp and respect. The constructor stores the list it is given rather than a
 * copy.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class CompetitionRewardsAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private final List<RankReward> rewards;
    private final LayoutInflater inflater;
    private final Resources resources;

    public CompetitionRewardsAdapter(Context context, List<RankReward> rewards) {
        this.rewards = rewards;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept to load the fixed cash, xp and respect icons in getView.
        this.resources = context.getResources();
    }

    @Override
    public final int getCount() {
        return this.rewards == null ? 0 : this.rewards.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.rewards == null ? null : this.rewards.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // reward itself.
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row returns false, so rows are display-only and cannot be selected or clicked.
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CompetitionViewHolder holder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views are looked up once; passing false leaves attaching the row to parent to the
        // list view.
        if (convertView == null) {
            holder = new CompetitionViewHolder();

            convertView = this.inflater.inflate(ResourceLookup.getResourceId(
                            ResourceLookup.layoutClass, "hard_core_boss_rewards_competition_item"),
                    parent, false);
            holder.rank = (TextView) convertView.findViewById(
                    ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"));
            holder.points = (TextView) convertView.findViewById(
                    ResourceLookup.getResourceId(ResourceLookup.idClass, "points"));

            // Slot views are found by ids ending in 0 to 5, from quantity_reward0 through
            // quantity_reward5 and likewise for names and images.
            holder.quantities = new TextView[6];
            holder.names = new TextView[6];
            holder.images = new RPGPlusAsyncImageView[6];
            for (int i = 0; i < 6; i++) {
                holder.quantities[i] = (TextView) convertView.findViewById(
                        ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity_reward" + i));
                holder.names[i] = (TextView) convertView.findViewById(
                        ResourceLookup.getResourceId(ResourceLookup.idClass, "name_reward" + i));
                holder.images[i] = (RPGPlusAsyncImageView) convertView.findViewById(
                        ResourceLookup.getResourceId(ResourceLookup.idClass, "image_reward" + i));
            }
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set as its tag on inflation, so its views
            // need not be looked up again.
            holder = (CompetitionViewHolder) convertView.getTag();
        }

        RankReward reward = this.rewards.get(position);
        holder.rank.setText(String.valueOf(reward.rank));
        holder.points.setText(String.valueOf(reward.rankPoints));

        // Filled slots are packed from slot 0: up to three items, then cash, xp and respect, six
        // at most. All slots are cleared first so unused ones show nothing from a recycled row.
        for (int i = 0; i < 6; i++) {
            holder.quantities[i].setText("");
            holder.names[i].setText("");
            holder.images[i].setImageDrawable(null);
        }
        // index is the next free slot and advances only for filled slots, so gaps in the item
        // arrays close up. Example: item quantities {0, 2, 5} put item 1 in slot 0 and item 2 in
        // slot 1, and cash, if present, lands in slot 2.
        int index = 0;
        for (int i = 0; i < 3; i++) {
            // A zero or negative quantity leaves that item entry out entirely.
            if (reward.itemQuantities[i] > 0) {
                holder.quantities[index].setText(
                        NumberFormatter.formatAbbreviated(reward.itemQuantities[i]));

                int itemId = reward.itemIds[i];
                // The item is looked up by its id in reward.items for its display name and its
                // store image path.
                Item item = reward.items.get(itemId);
                holder.names[index].setText(item.mName);
                holder.images[index].loadPath(ImagePaths.storeImagePath(item));

                index++;
            }
        }

        // add cash, xp, respect below items
        if (reward.softCurrency > 0) {
            holder.quantities[index].setText(
                    NumberFormatter.formatAbbreviated(reward.softCurrency));
            // The name is passed as a string resource id, which TextView resolves to the localized
            // text.
            holder.names[index].setText(
                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_cash"));
            holder.images[index].setImageDrawable(resources.getDrawable(
                    ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_big")));
            index++;
        }
        if (reward.xp > 0) {
            holder.quantities[index].setText(
                    NumberFormatter.formatAbbreviated(reward.xp));
            holder.names[index].setText(
                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_reward_xp"));
            holder.images[index].setImageDrawable(resources.getDrawable(
                    ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_xp_medium")));
            index++;
        }
        // As the last possible slot, respect does not advance index; with three items plus cash,
        // xp and respect it fills slot 5.
        if (reward.respect > 0) {
            holder.quantities[index].setText(
                    NumberFormatter.formatAbbreviated(reward.respect));
            holder.names[index].setText(
                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_reward_respect"));
            holder.images[index].setImageDrawable(resources.getDrawable(
                    ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_respect_large")));
        }

        return convertView;
    }

    /**
     * Caches the views of one competition reward row.
     */
    static final class CompetitionViewHolder {
        TextView rank;
        TextView points;
        TextView[] quantities;
        TextView[] names;
        RPGPlusAsyncImageView[] images;
    }
}
