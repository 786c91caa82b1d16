package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import com.lorsarix.crimecity.R;

/**
 * One inventory tab's rows: each owned item, building or prop with its count, lock state and use
 * button. A tap on the use button goes to the tab's listener with the row's RewardItem as the
 * button's tag.
 */
public class InventoryItemAdapter extends BaseAdapter {
    final Context context;
    private final View.OnClickListener useClickListener;
    private List<RewardItem> items = new ArrayList<RewardItem>();

    public InventoryItemAdapter(Context context, View.OnClickListener useClickListener) {
        this.context = context;
        this.useClickListener = useClickListener;
    }

    public final void setItems(List<RewardItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InventoryItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inventory_list_item, parent, false);
            holder = new InventoryItemHolder(convertView);
            holder.setUseClickListener(useClickListener);
            convertView.setTag(holder);
        } else {
            holder = (InventoryItemHolder) convertView.getTag();
        }
        holder.bind(context, items.get(position));
        return convertView;
    }
}
