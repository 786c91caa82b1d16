/*
 * Lists the item cards received from a crate, one crate_received_item_cell per entry, indexed by
 * position in the given list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsarix.crimecity.R;

import java.util.List;

public final class CrateReceivedAdapter extends BaseAdapter {
    private final List<ItemCardData> items;
    private final Context            context;

    public CrateReceivedAdapter(Context context, List<ItemCardData> crateItems) {
        this.context = context;
        this.items = crateItems;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getCardData(position);
    }

    private ItemCardData getCardData(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView is inflated; recycled cells are rebound in place.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.crate_received_item_cell, parent, false);
        }

        ItemCardData item = getCardData(position);

        // No populator is cached on the view, so a new one is created from the singleton factory
        // on every bind, including for recycled cells.
        TroopSimpleCardPopulatorFactory.getInstance().createCardPopulator(convertView).populate(item);

        return convertView;
    }
}
