package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.ConsumableManager;

/**
 * Special tab of the inventory: the consumables (energy, stamina, boss health refills, ...), crates
 * and scratchers the player owns. "Use" opens the crate or scratcher dialog for those, and the
 * consumable dialog otherwise; a dialog that uses up the last one reloads the list.
 */
public class ConsumableListener extends BaseFragment implements View.OnClickListener {
    ConsumableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.inventory_list_tab, container, false);
        adapter = new ConsumableAdapter();
        ((ListView) view.findViewById(R.id.inventory_listview)).setAdapter(adapter);
        adapter.reload();
        return view;
    }

    @Override
    public void onClick(View v) {
        final RewardItem item = (RewardItem) v.getTag();
        if (item.crate != null || item.sourceItem != null) {
            new InventoryItemDialog(getActivity(), item, this).show();
        } else {
            // The row's count is passed on so the dialog can lower it after a use.
            final InventoryItemHolder holder = (InventoryItemHolder) ((View) v.getParent()).getTag();
            new ConsumableUseDialog(getActivity(), item, holder.quantityView, this).show();
        }
    }

    final class ConsumableAdapter extends InventoryItemAdapter {
        ConsumableAdapter() {
            super(ConsumableListener.this.getActivity(), ConsumableListener.this);
        }

        /**
         * Reads the owned consumables, crates and scratchers again.
         */
        final void reload() {
            final List<String> types = new ArrayList<String>();
            for (String type : ConsumableManager.TYPES) {
                types.add(type);
            }
            types.add(OutfitUtils.TYPE_CRATE);
            types.add(OutfitUtils.TYPE_SCRATCHER);
            final List<RewardItem> items = new ArrayList<RewardItem>();
            for (PlayerItemEntry entry : GameState.getInstance().player.getItemsFor(types)) {
                items.add(entry.itemReward);
            }
            setItems(items);
        }
    }
}
