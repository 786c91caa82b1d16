package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.ConsumableManager;

/**
 * Special tab of the inventory: the consumables (energy, stamina, boss health refills, ...), crates
 * and scratchers the player owns, two to a row. "Use" opens the crate or scratcher dialog for
 * those, and the consumable dialog otherwise; a dialog that uses up the last one reloads the list.
 */
public class ConsumableListener extends BaseFragment implements View.OnClickListener {
    PairedItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.inventory_list_tab, container, false);
        final List<String> types = new ArrayList<String>(Arrays.asList(ConsumableManager.TYPES));
        types.add(OutfitUtils.TYPE_CRATE);
        types.add(OutfitUtils.TYPE_SCRATCHER);
        adapter = new PairedItemAdapter(getActivity(), R.layout.inventory_item_pair, types.toArray(new String[0]));
        adapter.clickListener = this;
        ((ListView) view.findViewById(R.id.inventory_listview)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        final RewardItem item = (RewardItem) v.getTag();
        if (item.crate != null || item.sourceItem != null) {
            new InventoryItemDialog(getActivity(), item, this).show();
        } else {
            // The item's count label is handed on, so the dialog can lower it after a use.
            new ConsumableUseDialog(getActivity(), item, findHolder(v).quantityView, this).show();
        }
    }

    /**
     * The holder of the item whose use button this is, from the pair its row keeps as its tag.
     */
    private static InventoryItemHolder findHolder(View useButton) {
        ViewParent parent = useButton.getParent();
        while (!(((View) parent).getTag() instanceof InventoryItemHolder.ItemPair)) {
            parent = parent.getParent();
        }
        final InventoryItemHolder.ItemPair pair = (InventoryItemHolder.ItemPair) ((View) parent).getTag();
        return pair.itemA.useButton == useButton ? pair.itemA : pair.itemB;
    }
}
