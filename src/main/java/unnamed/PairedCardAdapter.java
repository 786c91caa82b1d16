/*
 * Shows display items two to a row, each row holding a top and a bottom card filled by populators
 * that the given factory creates for the two halves of the row layout. getCount halves the item
 * count, rounding up, and getView maps row p to items 2p and 2p+1, reusing the holder kept in the
 * row's tag. When the count is odd, the last row shows only its top card.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.rpgplus.common.ui.adapter.BaseCardSubjectAdapter;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class PairedCardAdapter<T extends DisplayItem> extends BaseCardSubjectAdapter<T> {

    private final LayoutInflater inflater;

    private final int layoutResId;

    private final CardPopulatorFactory<T> populatorFactory;

    public PairedCardAdapter(Context context, int layoutResId, CardPopulatorFactory<T> populatorFactory) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.populatorFactory = populatorFactory;
    }

    /**
     * Rounds the half up so an odd trailing item still gets a row: 5 items give 5 / 2 + 1 = 3
     * rows, and 4 items give 2.
     */
    @Override
    public int getCount() {
        // We display two cards per row, so there should only be half as many rows.
        return (items.size() % 2 == 0) ? items.size() / 2 : (items.size() / 2) + 1; // + 1 for the fencepost.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PairedCardHolder<T> holder;

        // A row is inflated only when there is nothing to recycle, and a recycled view is cast on
        // the assumption that it carries the PairedCardHolder set here.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new PairedCardHolder<>(populatorFactory, convertView);

            convertView.setTag(holder);
        } else {
            holder = (PairedCardHolder<T>) convertView.getTag();
        }

        // Top populator
        T topItem = items.get(2 * position);
        // On the last row of an odd list, for example position 2 of 5 items, 2 * 2 + 1 = 5 is out
        // of range, so only the top item is passed.
        if (2 * position + 1 < items.size()) {
            T bottomItem = items.get(2 * position + 1);
            holder.populate(topItem, bottomItem);
        } else {
            holder.populate(topItem);
        }

        return convertView;
    }

    static final class PairedCardHolder<T extends DisplayItem> {

        private final View topItemView;
        private final AbstractCardPopulator<T> topPopulator;

        private final View bottomItemView;
        private final AbstractCardPopulator<T> bottomPopulator;

        private final View topInfoButton;
        private final View bottomInfoButton;

        private PairedCardHolder(CardPopulatorFactory<T> populatorFactory, View rootView) {
            this.topItemView = rootView.findViewById(ResourceIds.getId(ResourceLookup.idClass,
                    "top_item"));
            this.topPopulator = populatorFactory.createCardPopulator(topItemView);
            topInfoButton = topItemView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "info_button"));

            this.bottomItemView = rootView.findViewById(ResourceIds.getId(ResourceLookup.idClass,
                    "bottom_item"));
            this.bottomPopulator = populatorFactory.createCardPopulator(bottomItemView);
            bottomInfoButton = bottomItemView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "info_button"));
        }

        public void populate(T... items) {
            if (items.length > 0) {
                topPopulator.populate(items[0]);
                // Each item is stored as the tag of its card and, where the layout has one, of its
                // info button, so click handlers can read the item back from the view.
                topItemView.setTag(items[0]);
                if (topInfoButton != null) {
                    topInfoButton.setTag(items[0]);
                }
            }
            // The bottom card is made visible again because a recycled row may have had it hidden.
            // INVISIBLE rather than GONE keeps its space in the row layout.
            if (items.length > 1) {
                bottomPopulator.populate(items[1]);
                bottomItemView.setVisibility(View.VISIBLE);
                bottomItemView.setTag(items[1]);
                if (bottomInfoButton != null) {
                    bottomInfoButton.setTag(items[1]);
                }
            } else {
                bottomItemView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
