/*
 * Binds a list of boost entries to list rows, one selectable row per entry with a title, reward
 * icon, bonus, time, lock state and up to four material requirement slots. Rows are recycled: a
 * new row is inflated once and its subviews are cached in a ViewHolder stored as the view's tag.
 * Later bindings reuse that holder and reset every view that can change. Clicking an unlocked row
 * opens a TemporaryBoostDialog for the entry's id and passes whether the building still has room
 * for another boost; clicking a locked row shows the required building level.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Class used for the list of boosts in the Ac Temporary Boost UI. Adapts the available TemporaryBoosts into individual boost buttons.
 */
public final class TemporaryBoostAdapter extends BaseAdapter {
    /**
     * Number of requirement slots in each row layout. Entries with more requirements show only the
     * first four.
     */
    public static final int REQUIRED_MAX_ITEM = 4;
    /**
     * Fragment hosting the list. Its activity is used for inflation and is cast to
     * TemporaryBoostBuildingActivity for the click handler.
     */
    private final BoostListFragment background;
    private final List<BoostItem> boosts;

    public TemporaryBoostAdapter(BoostListFragment background,
            List<BoostItem> boosts) {
        this.background = background;
        this.boosts = boosts;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are shown.
        return this.boosts == null ? 0 : this.boosts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.boosts == null ? null : this.boosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Final so the click listener created below captures this entry.
        final BoostItem entry = this.boosts.get(position); // 点击事件的数据源TemporaryBoostEntry

        final ViewHolder holder;
        // The cast requires the fragment to be hosted by a TemporaryBoostBuildingActivity. The
        // variable is final so the click listener can use it.
        final TemporaryBoostBuildingActivity activity = (TemporaryBoostBuildingActivity)this.background.getActivity();
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.background.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with the parent only for layout parameters and not attached, since the list
            // adds the returned view itself.
            view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_temporary_boost_building_selectable_item"), parent, false); // 关键加载的view布局

            holder = new ViewHolder();
            holder.requireIcons = new RPGPlusAsyncImageView[REQUIRED_MAX_ITEM];
            holder.requireChecks = new ImageView[REQUIRED_MAX_ITEM];
            holder.requireLabels = new CustomTextView[REQUIRED_MAX_ITEM];

            holder.background = (ImageView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_background"));
            holder.titleLabel = (CustomTextView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_title"));
            holder.itemIcon = (RPGPlusAsyncImageView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_resource0"));
            holder.bonusLabel = (CustomTextView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_bonus_label"));
            holder.timeLabel = (CustomTextView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_time_label"));
            holder.levelLabel = (CustomTextView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "require_building_level"));
            holder.lockedIcon = (RPGPlusAsyncImageView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "boost_locked_icon"));
            // 加载所有图标UI
            for (int i = 0; i < REQUIRED_MAX_ITEM; ++i) {
                // Slot views are named with the slot index appended, from item_require0 to
                // item_require3, and likewise for the check and label views.
                String element = "item_require" + String.valueOf(i);
                holder.requireIcons[i] = (RPGPlusAsyncImageView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, element));
                element = "item_require_check" + String.valueOf(i);
                holder.requireChecks[i] = (ImageView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, element));
                element = "item_require_label" + String.valueOf(i);
                holder.requireLabels[i] = (CustomTextView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, element));
            }

            // Storing the holder in the tag lets a recycled view skip these lookups.
            view.setTag(holder);
        } else {
            // 复用原始view现有的holder
            holder = (ViewHolder)view.getTag();
        }

        holder.titleLabel.setText(entry.name);
        holder.itemIcon.loadPath(entry.itemName);
        // A reward amount of 20 reads "Bonus: 20%".
        holder.bonusLabel.setText("Bonus: " + String.valueOf(entry.rewardAmount) + "%");
        holder.timeLabel.setText(entry.timeText);
        holder.levelLabel.setText("Building Lv" + String.valueOf(entry.requiredBuildingLevel));

        // 通过当前建筑等级 来选择是否解锁
        if (entry.buildingLevel >= entry.requiredBuildingLevel) {
            // Both branches set the background and visibility explicitly, because a recycled row
            // may still show the other state.
            holder.background.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "panel_temporaryboost_ac"));
            holder.levelLabel.setVisibility(View.GONE);
            holder.lockedIcon.setVisibility(View.GONE);
        } else {
            holder.background.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "panel_store_unitdetail"));
            holder.levelLabel.setVisibility(View.VISIBLE);
            holder.lockedIcon.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < REQUIRED_MAX_ITEM; ++i) {
            // Slots past the entry's requirement count are hidden, and INVISIBLE keeps the row's
            // layout fixed. With two requirements, slots 0 and 1 are shown and slots 2 and 3 are
            // hidden.
            if (i >= entry.requirements.size()) {
                holder.requireIcons[i].setVisibility(View.INVISIBLE);
                holder.requireLabels[i].setVisibility(View.INVISIBLE);
                holder.requireChecks[i].setVisibility(View.INVISIBLE);
                continue;
            }

            BoostItem.RequirementItem requirement = entry.requirements.get(i);
            long quantity = requirement.quantityNeeded;
            long amount = requirement.quantityOwned;

            holder.requireIcons[i].loadPath(requirement.itemName);
            // Visibility is restored here because this slot may have been hidden when the row last
            // showed an entry with fewer requirements.
            holder.requireIcons[i].setVisibility(View.VISIBLE);
            holder.requireLabels[i].setText("x" + String.valueOf(quantity));
            holder.requireLabels[i].setVisibility(View.VISIBLE);
            // Owning at least the needed quantity shows a check, as when owning 4 of 3. Owning 2
            // of 3 shows a cross.
            if (amount >= quantity) {
                holder.requireChecks[i].setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_checkmark"));
            } else {
                holder.requireChecks[i].setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_crossmark"));
            }
            holder.requireChecks[i].setVisibility(View.VISIBLE);
        }

        // View点击事件处理函数
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each binding replaces the row's listener, so a recycled row always acts on its
                // current entry. The lock test matches the one used for the row's look.
                if (entry.buildingLevel >= entry.requiredBuildingLevel) {
                    // False when the building's active boosts already reach maxBoost, e.g. one
                    // active with a maximum of one. The dialog still opens, but its purchase click
                    // then shows the boost-exists dialog instead of sending a request.
                    boolean canBoost = (activity.building.currentBoost.size() >= activity.building.maxBoost) ? false : true;
                    TemporaryBoostDialog temporaryBoostDialog = new TemporaryBoostDialog(activity, entry.id, canBoost);
                    temporaryBoostDialog.show();
                } else {
                    // For a required level of 5, the message is the building name followed by
                    // "Level 5 Required".
                    new ConfirmDialogBuilder(v.getContext()).setMessage(String.format("%s Level %d Required", new Object[] {
                            activity.buildingName, Integer.valueOf(entry.requiredBuildingLevel)
                    })).showDialog();
                }
            }
        });

        return view;
    }

    /**
     * Simple ViewHolder class to streamline things.
     */
    final static class ViewHolder {
        ImageView background;
        CustomTextView titleLabel;
        RPGPlusAsyncImageView itemIcon;
        CustomTextView bonusLabel;
        CustomTextView timeLabel;
        CustomTextView levelLabel;
        RPGPlusAsyncImageView lockedIcon;
        /**
         * Each of these arrays holds REQUIRED_MAX_ITEM slot views, indexed the same way as the
         * entry's requirements.
         */
        RPGPlusAsyncImageView[] requireIcons;
        ImageView[] requireChecks;
        CustomTextView[] requireLabels;
    }
}
