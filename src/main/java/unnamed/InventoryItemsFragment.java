package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Items tab of the inventory: weapons, armor, vehicles and loot. The player's items load in the
 * background after login, so the rows are drawn once that load has finished.
 */
public class InventoryItemsFragment extends InventorySortFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        WaitProgressDialog.showDialog(getActivity());
        new InventoryLoadConsumer(this, GameState.getInstance().getPlayerInventoryFuture(), InventoryItemsFragment.class.getSimpleName());
        return view;
    }

    @Override
    protected String getListType() {
        return "item";
    }

    @Override
    protected String[] getSubTypes() {
        return new String[]{InventorySortFilter.ALL, InventorySortFilter.ITEM_GUN, InventorySortFilter.ITEM_MELEE,
                InventorySortFilter.ITEM_EXPLOSIVE, InventorySortFilter.ITEM_ARMOR, InventorySortFilter.ITEM_VEHICLE,
                InventorySortFilter.ITEM_LOOT};
    }

    @Override
    public List<SortType> getSortTypes() {
        return Arrays.asList(new SortType(SortComparators.SORT_ALPHABETICAL, InventorySortFilter.ALL),
                new SortType(SortComparators.SORT_ATTACK, InventorySortFilter.ALL),
                new SortType(SortComparators.SORT_DEFENSE, InventorySortFilter.ALL));
    }

    /**
     * Equipment is used by owning it, so its rows take no use action.
     */
    @Override
    protected View.OnClickListener getUseClickListener() {
        return null;
    }
}
