/*
 * Shows the player's items two per row. reload fetches the player's items of the given types
 * through a filter, keeps those with a positive quantity and notifies the list. getView maps row n
 * to items 2n and 2n+1 and hides the second half when the count is odd. Subclasses supply their
 * own row holder through createHolder and their own filter through createFilter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.model.GetItemsFilter;

/**
 * Two items per row (i.e. paired).
 */
public class PairedItemAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final int layoutResId;
    private List<RewardItem> items;
    private final String[] itemNames;

    /**
     * Click listener handed to both items of every row.
     */
    View.OnClickListener clickListener;

    @Override
    public Object getItem(int position) {
        // Returns the first item of the row, at index 2 × position.
        return items.get(position * 2);
    }

    public PairedItemAdapter(Activity parentContext, int layoutId, String... itemType) {
        layoutResId = layoutId;
        itemNames = itemType;
        context = parentContext;
        inflater = LayoutInflater.from(parentContext);
        // The constructor calls reload, so an overriding createFilter runs before the subclass's
        // own fields are assigned.
        reload();
    }

    public final void reload() {
        // load the items
        items = new ArrayList<RewardItem>();
        // With null item names the list stays empty and no rows are shown.
        if (itemNames != null) {
            for (PlayerItemEntry entry : GameState.getInstance().player.getFilteredItems(Arrays.asList(itemNames), createFilter())) {
                RewardItem item = entry.itemReward;
                if (entry.playerItem.mQuantity > 0) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Filter applied when loading the player's items.
     */
    protected GetItemsFilter createFilter() {
        return new AvailableItemFilter();
    }

    public final void setItems(List<RewardItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // if there is an odd number, add 1 set to fill that single item
        return (items.size() % 2 == 0) ? items.size() / 2 : (items.size() / 2) + 1;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row's first item, matching getView's pairing.
        return items.get(position * 2).item.mId;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        InventoryItemHolder.ItemPair holder;
        if (rowView == null) {
            rowView = inflater.inflate(layoutResId, parent, false);

            holder = createHolder(rowView);
            // Both halves are wired once at inflation; rebinding on recycle does not touch the
            // listener.
            holder.itemA.setUseClickListener(clickListener);
            holder.itemB.setUseClickListener(clickListener);

            rowView.setTag(holder);
        } else {
            holder = (InventoryItemHolder.ItemPair) rowView.getTag();
        }
        // From here position indexes items. Example: row 2 covers items 4 and 5.
        position = position * 2;

        // load the first item
        holder.itemA.bind(context, items.get(position));

        // is there a second item?
        if (position + 1 < items.size()) {
            // load the second item
            holder.itemB.show();
            holder.itemB.bind(context, items.get(position + 1));
        } else {
            // Hiding the half keeps a recycled row from showing a stale second item when the list
            // has an odd count.
            holder.itemB.hide();
        }
        return rowView;
    }

    protected InventoryItemHolder.ItemPair createHolder(View rowView) {
        return new InventoryItemHolder.ItemPair(rowView);
    }
}
