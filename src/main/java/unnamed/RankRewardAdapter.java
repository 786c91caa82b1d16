/*
 * Backs a list view of rank reward entries, one non-clickable row each, with an image, title,
 * quantity, requirement text and, for plain items, a bonus line plus attack and defense stats.
 * getView inflates the row layout only when no recycled view is given, binds its views into a
 * holder kept as the view's tag, then calls applyReward. applyReward picks the row's form from
 * rewardType: five currency-like types go through bindNamedReward with a fixed icon and string,
 * five listed item ids show the entry's own image and name without stats, and all other entries
 * show stats and a coloured bonus line. applyReward is protected final, so subclasses can reuse it
 * with their own rows.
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

/**
 * Adapter to display hard core boss rewards.
 */
public class RankRewardAdapter extends BaseAdapter {

    /**
     * Visible to subclasses so they can inflate rows and read entries themselves.
     */
    protected final LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    protected final List<RankRewardEntry> rewards;

    private final Resources resources;

    public RankRewardAdapter(Context context, List<RankRewardEntry> rewards) {
        this.rewards = rewards;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = context.getResources();
    }

    @Override
    public int getCount() {
        return this.rewards == null ? 0 : this.rewards.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rewards == null ? null : this.rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // entry.
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Every row returns false, so rows are display-only and cannot be selected or clicked.
        return false;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BossRewardViewHolder holder;
        if (convertView == null) {
            holder = new BossRewardViewHolder();
            convertView = this.inflater.inflate(ResourceLookup.getResourceId(
                    ResourceLookup.layoutClass, "hard_core_boss_rewards_item"), parent, false);

            // bindViews looks up each child view once; recycled rows reach the same views through
            // the tag.
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BossRewardViewHolder) convertView.getTag();
        }
        applyReward(holder, this.rewards.get(position));
        return convertView;
    }

    /**
     * Applies the data of {@code reward} to the views of {@code holder}. How much and what data
     * will be applied from the {@code reward} depends on the type of reward.
     */
    protected final void applyReward(BossRewardViewHolder holder, RankRewardEntry reward) {
        // With a null rewardType no view is changed, so a recycled row keeps what it last showed.
        if (reward.rewardType != null) {
            // Types are matched with case-sensitive equals; any type not listed falls through to
            // the item-id checks below.
            if (reward.rewardType.equals("soft_currency")) {
                bindNamedReward(holder, reward, "icon_cash_big", "hcb_reward_cash");
            } else if (reward.rewardType.equals("respect")) {
                bindNamedReward(holder, reward, "icon_respect_large", "hcb_reward_respect");
            } else if (reward.rewardType.equals("xp")) {
                bindNamedReward(holder, reward, "icon_xp_medium", "hcb_reward_xp");
            } else if (reward.rewardType.equals("gold")) {
                bindNamedReward(holder, reward, "hud_icon_gold_2x", "hcb_reward_gold");
            } else if (reward.rewardType.equals("concrete")) {
                bindNamedReward(holder, reward, "icon_faction_concrete", "hcb_reward_concrete");
            } else if (reward.itemId == 2334 ||
                       reward.itemId == 30000500 ||
                       reward.itemId == 30000501 ||
                       reward.itemId == 30000502 ||
                       reward.itemId == 30000503) {
                // these reward ids are shown without stats or bonus text
                holder.statsLayout.setVisibility(View.INVISIBLE);
                holder.bonus.setVisibility(View.INVISIBLE);
                holder.image.loadPath(reward.description);
                holder.title.setText(reward.itemName);
                holder.quantity.setText("x " + reward.quantity);
                holder.info.setText(reward.requirementText);
            } else {
                // Stats and bonus are made visible again because a recycled row may have been
                // hidden by one of the branches above.
                holder.statsLayout.setVisibility(View.VISIBLE);
                holder.bonus.setVisibility(View.VISIBLE);
                PlayerStats stats = GameState.getInstance().player;
                // itemId stays 0 when the entry has no item, which skips the bonus colouring below
                // so the text keeps its current colour.
                int itemId = 0;
                if (reward.item != null) {
                    itemId = reward.item.mId;
                }
                holder.image.loadPath(reward.description);
                holder.title.setText(reward.itemName);
                holder.bonus.setText(reward.itemImage);
                if (itemId > 0) {
                    int color;
                    // The owned colour is used only when the flag for this id is not set and the
                    // player holds more than the reward quantity. Example: holding 3 with quantity
                    // 2 gives 1 > 0, so the owned colour; holding 2 gives 0, so the plain colour,
                    // as does any set flag.
                    if (GameState.getInstance().isFlagSet(itemId) == false) {
                        if (stats.getItemCount(itemId) - reward.quantity > 0) {
                            color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable_owned");
                        } else {
                            color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable");
                        }
                    } else {
                        color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable");
                    }
                    // color holds a resource id, so getColor resolves it to the actual colour
                    // value.
                    holder.bonus.setTextColor(resources.getColor(color));
                }
                holder.quantity.setText("x " + reward.quantity);
                NumberFormatter.setStatText(holder.attack, reward.attack);
                NumberFormatter.setStatText(holder.defense, reward.defense);
                holder.info.setText(reward.requirementText);
            }
        }
    }

    /**
     * Shared by the five named types: hides stats and bonus, shows a bundled drawable and a title
     * string, each found by name, plus the quantity and requirement text.
     */
    private void bindNamedReward(BossRewardViewHolder holder, RankRewardEntry reward,
                                 String drawableName, String stringName) {
        holder.statsLayout.setVisibility(View.INVISIBLE);
        holder.bonus.setVisibility(View.INVISIBLE);
        holder.image.setImageDrawable(resources.getDrawable(
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, drawableName)));
        holder.title.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, stringName));
        // The quantity gets an "x " prefix, so a quantity of 5 reads "x 5".
        holder.quantity.setText("x " + reward.quantity);
        holder.info.setText(reward.requirementText);
    }

    /**
     * Caches the views of one reward row.
     */
    public static final class BossRewardViewHolder {
        TextView title;
        TextView quantity;
        TextView bonus;
        View statsLayout;
        TextView attack;
        TextView defense;
        TextView info;
        View rootView;
        RPGPlusAsyncImageView image;

        /**
         * Protected, so only this package and subclasses can create holders.
         */
        protected BossRewardViewHolder() {
        }

        /**
         * Must run before the holder is used, since every field stays null until then; it also
         * records rootView for setRootVisibility.
         */
        public final void bindViews(View rootView) {
            this.rootView = rootView;
            this.title = (TextView) rootView
                    .findViewById(ResourceLookup.getResourceId(
                            ResourceLookup.idClass, "title_textview"));
            this.quantity = (TextView) rootView
                    .findViewById(ResourceLookup.getResourceId(
                            ResourceLookup.idClass, "item_quantity"));
            this.bonus = (TextView) rootView
                    .findViewById(ResourceLookup.getResourceId(
                            ResourceLookup.idClass, "bonus_text"));
            this.statsLayout = rootView.findViewById(ResourceLookup.getResourceId(
                    ResourceLookup.idClass, "item_stats_layout"));
            this.attack = (TextView) rootView
                    .findViewById(ResourceLookup.getResourceId(
                            ResourceLookup.idClass, "attack_value"));
            this.defense = (TextView) rootView
                    .findViewById(ResourceLookup.getResourceId(
                            ResourceLookup.idClass, "defense_value"));
            this.info = (TextView) rootView
                    .findViewById(ResourceLookup.getResourceId(
                            ResourceLookup.idClass, "info_textview"));
            this.image = (RPGPlusAsyncImageView) rootView.findViewById
                    (ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
        }

        /**
         * Shows or hides the whole row using a View visibility constant such as View.GONE; relies
         * on bindViews having set rootView.
         */
        public final void setRootVisibility(int visibility) {
            this.rootView.setVisibility(visibility);
        }
    }
}
