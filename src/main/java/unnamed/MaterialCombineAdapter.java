/*
 * List adapter that shows materials two per row, each entry a material paired with its owned
 * count. getCount halves the list size, rounding up, and getView maps row position p to list
 * indices 2p and 2p+1. Each half is an ItemHolder that binds name and icon from the hosting
 * MaterialBuildingActivity's materialItems and shows the count in short form. A DoubleItemHolder
 * is cached in each row view's tag for reuse, and each half's view carries its bound pair as its
 * tag. itemClickListener must be set before rows are created, since holders copy it when built.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class MaterialCombineAdapter extends BaseAdapter {
    /**
     * The list of items we are displaying. This can not change.
     */
    private final List<Pair<AcMaterial, Long>> materials;
    /**
     * The opening fragment, for access to resources.
     */
    private final MaterialCombineFragment owner;
    /**
     * Attached to each half-row view when its holder is created; assigning it later does not reach
     * rows already built.
     */
    View.OnClickListener itemClickListener;

    @Override
    public final Object getItem(int position) {
        // Here the position indexes the material list itself, not a row; the result is null only
        // when the list is null.
        return this.materials == null ? null : this.materials.get(position);
    }

    /**
     * Construct an adapter for the given fragment and list of materials.
     * @param owner The fragment we will display in.
     * @param materials The list of materials to display.
     */
    public MaterialCombineAdapter(MaterialCombineFragment owner, List<Pair<AcMaterial, Long>> materials) {
        this.owner = owner;
        this.materials = materials;
    }

    @Override
    public final int getCount() {
        // A row holds two materials, so an odd count adds a row for the last one: 5 materials give
        // 5/2 + 1 = 3 rows, 4 give 2.
        return this.materials.size() % 2 == 0 ? this.materials.size() / 2 : this.materials.size() / 2 + 1;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View itemView, ViewGroup parent) {
        ItemHolder.DoubleItemHolder item;
        // Recycled views already carry a DoubleItemHolder in their tag; new views are inflated and
        // tagged once.
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater)this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass,"ac_material_combine_item_double"), parent, false);

            item = new ItemHolder.DoubleItemHolder(itemView, this);
            itemView.setTag(item);
        } else {
            item = (ItemHolder.DoubleItemHolder)itemView.getTag();
        }
        // Row 2 shows list entries 4 and 5.
        int firstIndex = position * 2;
        item.itemA.bind(this.owner.getActivity(), this.materials.get(firstIndex));
        // With 5 materials, row 2 has firstIndex 4 and no index 5, so its right half is hidden.
        if (firstIndex + 1 < this.materials.size()) {
            item.itemB.show();
            item.itemB.bind(this.owner.getActivity(), this.materials.get(firstIndex + 1));
        } else {
            // The right half is hidden with INVISIBLE instead of being removed.
            item.itemB.hide();
        }

        return itemView;
    }

    /**
     * Holds the views for one half of a row: name, icon and quantity, found by id inside that
     * half's layout.
     */
    static final class ItemHolder {
        protected final View itemView;
        public MaterialCombineFragment owner;
        public final TextView nameView;
        private final RPGPlusAsyncImageView imageView;
        public final TextView quantityView;
        public MaterialCombineAdapter adapter;

        public ItemHolder(View itemView, MaterialCombineAdapter adapter) {
            this.itemView = itemView;
            this.adapter = adapter;
            // The owner fragment is copied from the adapter, so the adapter must be non-null here.
            this.owner = this.adapter.owner;

            this.nameView = (TextView)this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            this.imageView = (RPGPlusAsyncImageView)this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
            this.quantityView = (TextView)this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity"));

            // The listener is read now; if it has not been set yet, the view gets a null listener.
            this.itemView.setOnClickListener(adapter.itemClickListener);
        }

        public static final class DoubleItemHolder {
            public ItemHolder itemA, itemB;

            public DoubleItemHolder(View view, MaterialCombineAdapter adapter) {
                // Both halves come from the same row view, found by the layout_item_a and
                // layout_item_b ids.
                this.itemA = new ItemHolder(view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_a")), adapter);
                this.itemB = new ItemHolder(view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_b")), adapter);
            }
        }

        public final void bind(Context context, Pair<AcMaterial, Long> material) {
            // A click listener receiving this view can read the bound material pair back from its
            // tag.
            this.itemView.setTag(material);

            // The context must be a MaterialBuildingActivity, and its materialItems must hold an
            // entry for the material's id, or the cast or the mName read fails.
            MaterialBuildingActivity activity = (MaterialBuildingActivity)context;
            Item item = activity.materialItems.get(material.first.id);
            this.nameView.setText(item.mName);
            GuildResourceManager.setItemIcon(this.imageView, item);
            // The owned count is shown with an "x" prefix in NumberFormatter's short form.
            this.quantityView.setText("x" + NumberFormatter.formatShortNumber(material.second.longValue()));
            // Clickability is set again on every bind, including on recycled views.
            this.itemView.setClickable(true);
        }

        public final void show() {
            ViewUtils.setViewVisibility(itemView, View.VISIBLE);
        }

        public final void hide() {
            ViewUtils.setViewVisibility(itemView, View.INVISIBLE);
        }
    }
}
