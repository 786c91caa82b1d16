/*
 * Shows a flat list of display items as a grid of two-item rows, where row p holds items 2p and
 * 2p+1, each filled by a card populator from BuildingCardPopulatorFactory. Row views are inflated
 * once and then recycled. A view holder stored in each view's tag keeps the child views and
 * populators, so they are looked up only at inflation.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class CardGridAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the Context alive; once it is gone, new rows cannot
     * be inflated.
     */
    private final WeakReference<Context> contextRef;
    public List<? extends DisplayItem> items;

    public CardGridAdapter(Context context, List<? extends DisplayItem> items) {
        this.contextRef = new WeakReference<Context>(context);
        // A null list becomes an empty one, so items is never null here and getCount returns 0.
        this.items = items == null ? new ArrayList<DisplayItem>() : items;
    }

    @Override
    public final int getCount() {
        int size = items.size();
        // Two items per row, rounding up: 5 items give ceil(2.5) = 3 rows, the last with only a
        // top card.
        return size > 0 ? (int) Math.ceil(size / 2.0f) : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    private DisplayItem getItemAt(int position) {
        // An index at or past the end gives null instead of throwing; the index is into the flat
        // list, not a row number.
        return items.size() <= position ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        CardViewHolder holder;
        View view;

        if (convertView == null) {
            Context context = contextRef.get();
            if (context == null) {
                // With no Context and no view to recycle, null is returned in place of a row view.
                return null;
            }
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.double_small_item, parent, false);
            holder = new CardViewHolder(view);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (CardViewHolder) convertView.getTag();
        }

        DisplayItem current = getItemAt(position * 2);

        if (current != null) {
            holder.topPopulator.populate(current);
        } else {
            holder.topItem.setVisibility(View.INVISIBLE);
        }

        // The bottom slot shows only when item 2p+1 exists: with 5 items, row 2 would need index
        // 5, so its bottom card is hidden.
        if (items.size() > (2 * position) + 1) {
            current = getItemAt((2 * position) + 1);
            if (current != null) {
                holder.bottomPopulator.populate(current);
            }
            holder.bottomItem.setVisibility(View.VISIBLE);
        } else {
            holder.bottomItem.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    final class CardViewHolder {
        public final View topItem;
        public final View bottomItem;
        public final AbstractCardPopulator topPopulator;
        public final AbstractCardPopulator bottomPopulator;

        public CardViewHolder(View view) {
            this.topItem = view.findViewById(R.id.top_item);
            this.bottomItem = view.findViewById(R.id.bottom_item);

            topPopulator = BuildingCardPopulatorFactory.getInstance().createCardPopulator(topItem);
            bottomPopulator = BuildingCardPopulatorFactory.getInstance().createCardPopulator(bottomItem);
        }
    }
}
