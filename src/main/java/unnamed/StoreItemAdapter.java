/*
 * Backs a list in which each row shows two store slots side by side. getCount halves the slot
 * count, rounding up, and getView inflates or reuses a two-cell row, binding slot 2*position on
 * the left and 2*position+1 on the right. When the list length is odd, the last row's right cell
 * is made invisible. ItemViewHolder caches one cell's views and applies its text, icons and
 * sold-out or limited styling, and tags the cell with its slot and the adapter's shared click
 * listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.uilib.text.CustomTextView;

public final class StoreItemAdapter extends BaseAdapter {

    /**
     * Read at bind time, so a cell bound while this is null gets no click listener until it is
     * bound again.
     */
    View.OnClickListener clickListener;

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Items in the shop
     */
    private List<StoreSlot> items = new ArrayList<>();

    public StoreItemAdapter(Context context, List<StoreSlot> items) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The given list is stored by reference, so later changes to it appear once the list view
        // redraws.
        this.items = items;
    }

    @Override
    public final int getCount() {
        // Example: 5 slots give 2 + 1 = 3 rows, and 4 slots give 2.
        return (this.items.size() % 2 == 0) ? (this.items.size() / 2) : ((this.items.size() / 2) + 1);
    }

    @Override
    public final Object getItem(int position) {
        return (this.items == null) ? null : this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder.DoubleItemHolder holder;

        // A new row inflates the double layout and keeps its holder as the tag; a recycled row
        // reuses the tag and skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_store_item_double"), parent, false);

            holder = new ItemViewHolder.DoubleItemHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ItemViewHolder.DoubleItemHolder) convertView.getTag();
        }

        // Example: row 2 shows slots 4 and 5.
        int base_position = position * 2;

        // the first item of a row is always bound
        holder.itemA.bind(this, this.items.get(base_position));

        // The right cell is shown only when a second slot exists for this row.
        if (base_position + 1 < this.items.size()) {
            ViewUtils.setViewVisibility(holder.itemB.root, View.VISIBLE);
            holder.itemB.bind(this, this.items.get(base_position + 1));
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row.
            ViewUtils.setViewVisibility(holder.itemB.root, View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Finds one cell's views once under its root so binding does no lookups.
     */
    public final static class ItemViewHolder {

        private final ImageView background;
        private final CustomTextView title;
        private final RPGPlusAsyncImageView itemImage;
        private final CustomTextView quantity;
        private final RPGPlusAsyncImageView currencyIcon;
        private final CustomTextView currencyAmount;
        private final CustomTextView overlapText;
        private final ImageView lock;
        /**
         * The background the cell had when inflated, restored for non-limited slots because a
         * recycled cell may still show the limited panel.
         */
        private final Drawable defaultBackground;

        final View root;

        public ItemViewHolder(View root) {
            this.root = root;

            this.background = (ImageView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_background"));
            this.title = (CustomTextView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_title"));
            this.itemImage = (RPGPlusAsyncImageView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_item_image"));
            this.quantity = (CustomTextView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_quantity"));
            this.currencyIcon = (RPGPlusAsyncImageView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_currency_icon"));
            this.currencyAmount = (CustomTextView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_currency_amount"));
            this.overlapText = (CustomTextView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_overlap_text"));
            this.lock = (ImageView) root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "si_lock"));
            // Captured before any bind, so it is the layout's own drawable.
            this.defaultBackground = this.background.getDrawable();
        }

        /**
         * Every view's text, visibility, color and background is set on each bind because the cell
         * may be reused after showing another slot.
         */
        public final void bind(StoreItemAdapter adapter, StoreSlot item) {

            this.title.setText(item.item.mName);
            this.itemImage.loadPath(ImagePaths.storeImagePath(item.item));
            this.quantity.setText("x" + item.quantity);
            this.currencyIcon.loadPath(ImagePaths.storeImagePath(item.costItem));
            this.currencyAmount.setText(String.valueOf(item.cost));

            // Sold-out slots show the overlap text and limited slots the lock; each is GONE
            // otherwise.
            this.overlapText.setVisibility(item.soldOut ? View.VISIBLE : View.GONE);
            this.lock.setVisibility(item.limited ? View.VISIBLE : View.GONE);

            // text colors
            if (item.limited) {
                // Limited takes precedence over sold-out: orange quantity, tab-selected title
                // color and white price.
                int v = this.root.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "orange"));
                this.quantity.setTextColor(v);

                v = this.root.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected"));
                this.title.setTextColor(v);

                v = this.root.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white"));
                this.currencyAmount.setTextColor(v);
            } else if (item.soldOut) {
                // A sold-out slot greys out the quantity, title and price with one color.
                int v = this.root.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "cc_light_grey"));
                this.quantity.setTextColor(v);

                this.title.setTextColor(v);

                this.currencyAmount.setTextColor(v);
            } else {
                // A normal slot has a white title and price and an orange quantity.
                int v = this.root.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white"));
                this.quantity.setTextColor(this.root.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "orange")));
                this.title.setTextColor(v);
                this.currencyAmount.setTextColor(v);
            }

            // background
            if (item.limited) {
                // Only limited slots get the blue panel.
                this.background.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "panel_store_blue"));
            } else {
                this.background.setImageDrawable(this.defaultBackground);
            }

            // The slot is the cell's tag, so the shared click listener can tell from the view
            // which slot was tapped.
            this.root.setTag(item);
            this.root.setOnClickListener(adapter.clickListener);
        }

        /**
         * Holds the two cells of one row and is stored as the row view's tag.
         */
        public static final class DoubleItemHolder {

            public ItemViewHolder itemA;

            public ItemViewHolder itemB;

            public DoubleItemHolder(View root) {
                // Each cell is a child layout of the row and gets its own ItemViewHolder.
                this.itemA = new ItemViewHolder(root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_a")));

                this.itemB = new ItemViewHolder(root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_b")));

            }
        }
    }
}
