package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.inventory.sort.ISortTypes;
import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateLocalItems;
import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateSubtype;

/**
 * An inventory tab with a sort panel: the panel's chosen subtype and sort order decide the items,
 * which it hands back through updateItems, shown two to a row. Subclasses name the list type ("item", "building" or
 * "prop"), its subtypes and sort types, and what the use button does.
 */
public abstract class InventorySortFragment extends BaseFragment implements IUpdateLocalItems, ISortTypes {
    /**
     * The sort panel, which reloads the rows for a subtype.
     */
    IUpdateSubtype subTypeListener;
    PairedItemAdapter adapter;

    protected abstract String getListType();

    protected abstract String[] getSubTypes();

    protected abstract View.OnClickListener getUseClickListener();

    /**
     * The rows, two items to a row; the sort panel gives them their items.
     */
    protected PairedItemAdapter createAdapter() {
        return new PairedItemAdapter(getActivity(), R.layout.inventory_item_pair);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.inventory_sort_tab, container, false);
        adapter = createAdapter();
        adapter.clickListener = getUseClickListener();
        ((ListView) view.findViewById(R.id.inventory_listview)).setAdapter(adapter);
        subTypeListener = new SortPanel(getActivity(), this, view.findViewById(R.id.inventory_sort_panel),
                view.findViewById(R.id.inventory_sort_header), getListType(), getSubTypes(), getSortTypes());
        return view;
    }

    @Override
    public void updateItems(List<RewardItem> items) {
        adapter.setItems(items);
    }
}
