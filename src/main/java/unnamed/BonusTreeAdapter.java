/*
 * A list adapter that lays out guild bonus trees in rows of up to five slots and marks each slot
 * as unlocked or locked. Rows come from bonusTrees, a list of lists. An optional parallel items
 * list supplies each slot's icon and the tag for its toggle button. Both lists start null and are
 * assigned from outside through package access. getView fills each slot from the GuildState
 * singleton: the donated quantity of the tree's item from inventoryByItem, and whether
 * totalInventory reaches the tree's prerequisite count. Each toggle press goes to the single click
 * listener given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.text.CustomTextView;

public final class BonusTreeAdapter extends BaseAdapter {
    final Context context;
    /**
     * Indexed like bonusTrees: the outer index is the row position and the inner index is the
     * slot. It may be null or shorter than bonusTrees. When a row list is present, it must have at
     * least as many entries as that row's trees, because each shown slot calls get(i) on it.
     */
    List<List<Item>> items;
    /**
     * Each inner list is one row, and only its first five entries are shown. A null value makes
     * getCount return 0.
     */
    List<List<GuildBonusTree>> bonusTrees;

    private final View.OnClickListener clickListener;

    /**
     * Both lists start null, so the list shows no rows until bonusTrees is assigned.
     */
    public BonusTreeAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        bonusTrees = null;
        items = null;
    }

    public int getCount() {
        return bonusTrees == null ? 0 : bonusTrees.size();
    }

    public Object getItem(int position) {
        // Returns the whole row's list of trees, not a single slot.
        return bonusTrees.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each array index i matches the bonus_(i+1) views in the row layout, which has five slots in
     * the same order.
     */
    final class BonusRowHolder {
        RelativeLayout[] layouts = new RelativeLayout[5];
        ImageButton[] toggles = new ImageButton[5];
        RPGPlusAsyncImageView[] icons = new RPGPlusAsyncImageView[5];
        CustomTextView[] labels = new CustomTextView[5];
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        BonusRowHolder holder;
        // The view lookups run once per inflated row, and the holder is kept in the view's tag for
        // reuse.
        if (convertView == null) {
            holder = new BonusRowHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_bonus_item"), parent, false);
            holder.layouts[0] = (RelativeLayout) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_1_layout"));
            holder.toggles[0] = (ImageButton) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_1_onoff"));
            holder.icons[0] = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_1_imageview"));
            holder.labels[0] = (CustomTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_1_textview"));

            holder.layouts[1] = (RelativeLayout) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_2_layout"));
            holder.toggles[1] = (ImageButton) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_2_onoff"));
            holder.icons[1] = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_2_imageview"));
            holder.labels[1] = (CustomTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_2_textview"));

            holder.layouts[2] = (RelativeLayout) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_3_layout"));
            holder.toggles[2] = (ImageButton) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_3_onoff"));
            holder.icons[2] = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_3_imageview"));
            holder.labels[2] = (CustomTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_3_textview"));

            holder.layouts[3] = (RelativeLayout) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_4_layout"));
            holder.toggles[3] = (ImageButton) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_4_onoff"));
            holder.icons[3] = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_4_imageview"));
            holder.labels[3] = (CustomTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_4_textview"));

            holder.layouts[4] = (RelativeLayout) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_5_layout"));
            holder.toggles[4] = (ImageButton) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_5_onoff"));
            holder.icons[4] = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_5_imageview"));
            holder.labels[4] = (CustomTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_5_textview"));
            convertView.setTag(holder);
        } else {
            holder = (BonusRowHolder) convertView.getTag();
        }

        List<GuildBonusTree> rowTrees = bonusTrees.get(position);
        List<Item> rowItems = null;
        // With no items list, or one shorter than this position, rowItems stays null and no slot
        // in the row gets an icon or a toggle tag.
        if (items != null && position < items.size()) {
            rowItems = items.get(position);
        }

        // The loop covers all five slots, even for short rows, so a recycled row hides slots left
        // over from a longer one.
        for (int i = 0; i < 5; i++) {
            if (i < rowTrees.size()) {
                holder.layouts[i].setVisibility(View.VISIBLE);
                Item item = null;
                if (rowItems != null) {
                    item = rowItems.get(i);
                }

                GuildBonusTree bonusTree = rowTrees.get(i);
                RPGPlusAsyncImageView icon = holder.icons[i];
                ImageButton toggle = holder.toggles[i];

                // When there is no item, the icon and the toggle's tag are left as they were.
                if (item != null) {
                    icon.loadPath(ImagePaths.storeItemPath(item.mBaseCacheKey));

                    // The Item is stored on the button, where the shared click listener can read
                    // it from the view passed to onClick.
                    toggle.setTag(item);
                }
                long donatedUnits = 0;

                // Donated units are the guild inventory quantity for this tree's item id, or 0
                // when the map is null or lacks the id. For example, a quantity of 3 with
                // mMaxLevel 5 gives the label "3/5".
                Map<Integer, GuildInventory> p = GuildFragmentActivity.GuildState.getInstance().inventoryByItem;
                if (p != null && p.containsKey(rowTrees.get(i).mItemId)) {
                    donatedUnits = p.get(rowTrees.get(i).mItemId).mQuantity;
                }
                // A slot is off while mPrereqCount exceeds totalInventory. For example, with a
                // prerequisite of 10, a total of 9 gives the off background and white text, and a
                // total of 10 gives the on background and cyan text.
                if (bonusTree.mPrereqCount > GuildFragmentActivity.GuildState.getInstance().totalInventory) {
                    holder.toggles[i].setBackgroundDrawable(context.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass,
                            "faction_bonuses_icon_bg_off")));
                    holder.labels[i].setTextColor(context.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white")));
                } else {
                    holder.toggles[i].setBackgroundDrawable(context.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass,
                            "faction_bonuses_icon_bg_on")));
                    holder.labels[i].setTextColor(context.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "cyan")));
                }

                toggle.setOnClickListener(clickListener);

                holder.labels[i].setText(donatedUnits + "/" + rowTrees.get(i).mMaxLevel);
            } else {
                // For example, a row with three trees hides slots 4 and 5.
                holder.layouts[i].setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
