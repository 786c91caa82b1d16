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

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.faction.GuildActivity;
import jp.talveren.rpgplus.game.activities.faction.GuildBonusesActivity;
import jp.talveren.uilib.text.CustomTextView;

/**
 * The guild bonus list of the guild screen's bonuses page: one row per bonus depth with up to five
 * bonus trees. bonusLevels is set by the bonuses page and items by BonusIconLoadTask; a tapped
 * bonus goes to the page's bonusButton with its Item as the view's tag. The guild's donated
 * counts are read from the enclosing GuildActivity.
 */
public final class BonusAdapter extends BaseAdapter {
    public final Context context;
    private final GuildBonusesActivity activity;
    public List<List<GuildBonusTree>> bonusLevels;
    public List<List<Item>> items;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.bonusButton(v);
        }
    };

    public BonusAdapter(GuildBonusesActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public int getCount() {
        return bonusLevels == null ? 0 : bonusLevels.size();
    }

    public Object getItem(int position) {
        return bonusLevels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    static final class BonusRowHolder {
        RelativeLayout[] layouts = new RelativeLayout[5];
        ImageButton[] toggles = new ImageButton[5];
        RPGPlusAsyncImageView[] icons = new RPGPlusAsyncImageView[5];
        CustomTextView[] labels = new CustomTextView[5];
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BonusRowHolder holder;
        if (convertView == null) {
            holder = new BonusRowHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceIds2.getResourceId(ResourceIds2.layoutClass, "faction_bonus_item"), parent, false);
            // Five slots per row, the bonus_1 to bonus_5 views of the layout.
            for (int i = 0; i < 5; i++) {
                String prefix = "bonus_" + (i + 1);
                holder.layouts[i] = (RelativeLayout) convertView.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, prefix + "_layout"));
                holder.toggles[i] = (ImageButton) convertView.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, prefix + "_onoff"));
                holder.icons[i] = (RPGPlusAsyncImageView) convertView.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, prefix + "_imageview"));
                holder.labels[i] = (CustomTextView) convertView.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, prefix + "_textview"));
            }
            convertView.setTag(holder);
        } else {
            holder = (BonusRowHolder) convertView.getTag();
        }

        GuildActivity guildActivity = (GuildActivity) activity.getParent().getParent();
        Map<Integer, GuildInventory> inventoryByItemId = guildActivity.inventoryByItemId;

        List<GuildBonusTree> rowTrees = bonusLevels.get(position);
        List<Item> rowItems = null;
        // The icons may still be loading; such a row is drawn without them.
        if (items != null && position < items.size()) {
            rowItems = items.get(position);
        }

        for (int i = 0; i < 5; i++) {
            if (i < rowTrees.size()) {
                holder.layouts[i].setVisibility(View.VISIBLE);
                GuildBonusTree bonusTree = rowTrees.get(i);
                Item item = rowItems != null ? rowItems.get(i) : null;
                if (item != null) {
                    holder.icons[i].loadPath(ImagePaths.storeItemPath(item.mBaseCacheKey));
                }
                // bonusButton reads the Item from the tag and ignores a slot without one.
                holder.toggles[i].setTag(item);

                long donatedUnits = 0;
                if (inventoryByItemId != null && inventoryByItemId.containsKey(bonusTree.mItemId)) {
                    donatedUnits = inventoryByItemId.get(bonusTree.mItemId).mQuantity;
                }
                // A bonus is off while the guild's total donations are below its prerequisite.
                boolean on = bonusTree.mPrereqCount <= guildActivity.totalQuantity;
                holder.toggles[i].setBackgroundDrawable(context.getResources().getDrawable(ResourceIds2.getResourceId(ResourceIds2.drawableClass,
                        on ? "faction_bonuses_icon_bg_on" : "faction_bonuses_icon_bg_off")));
                holder.labels[i].setTextColor(context.getResources().getColor(ResourceIds2.getResourceId(ResourceIds2.colorClass, on ? "cyan" : "white")));
                holder.toggles[i].setOnClickListener(clickListener);
                holder.labels[i].setText(donatedUnits + "/" + bonusTree.mMaxLevel);
            } else {
                holder.layouts[i].setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
