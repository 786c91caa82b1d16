/*
 * Adapts a list of HardCoreBossSquadEntry items to a list view, where each read-only row shows an
 * item image loaded from its stored path and a quantity label. Each row is inflated once and then
 * reused through the holder stored in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

public final class HardCoreBossSquadAdapter extends BaseAdapter {
    protected final List<HardCoreBossSquadEntry> items;
    protected final LayoutInflater inflater;

    @Override
    public Object getItem(final int position) {
        return (this.items == null) ? null : this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public HardCoreBossSquadAdapter(final Context context, final List<HardCoreBossSquadEntry> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which does not check items for null, is never
        // reached.
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public View getView(final int i, View view, final ViewGroup root) {
        SquadViewHolder holder;
        if (view == null) {
            holder = new SquadViewHolder();
            view = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_info_squad_item"), root, false);
            holder.quantityText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity"));
            holder.itemImage = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
            view.setTag(holder);
        } else {
            holder = (SquadViewHolder) view.getTag();
        }
        final HardCoreBossSquadEntry entry = this.items.get(i);
        // A positive quantity shows as "x" plus the count, so 3 shows "x3". Zero or a negative
        // value blanks the label, which also clears text left on a recycled row.
        final String quantity = (entry.quantity > 0L) ? ("x" + entry.quantity) : "";
        holder.quantityText.setText(quantity);
        // The image load runs on every bind, including for recycled rows, so each row requests the
        // image for its current entry.
        holder.itemImage.loadPath(entry.imageKey);
        return view;
    }

    public static final class SquadViewHolder {
        TextView quantityText;
        RPGPlusAsyncImageView itemImage;

        protected SquadViewHolder() {}
    }
}
