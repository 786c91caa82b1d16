package unnamed;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import com.lorsarix.crimecity.R;

/**
 * Buildings tab of the inventory: owned buildings not yet on the map, by what they give (money or
 * defense). "Place" returns to the map to place one.
 */
public class InventoryBuildingsFragment extends InventorySortFragment {

    @Override
    protected String getListType() {
        return "building";
    }

    @Override
    protected String[] getSubTypes() {
        return new String[]{InventorySortFilter.BUILDING_MONEY, InventorySortFilter.BUILDING_DEFENSE};
    }

    @Override
    public List<SortType> getSortTypes() {
        return Arrays.asList(new SortType(SortComparators.SORT_ALPHABETICAL, InventorySortFilter.ALL),
                new SortType(SortComparators.SORT_INCOME, InventorySortFilter.BUILDING_MONEY),
                new SortType(SortComparators.SORT_DEFENSE, InventorySortFilter.BUILDING_DEFENSE));
    }

    /**
     * Building rows also show what each building gives.
     */
    @Override
    protected PairedItemAdapter createAdapter() {
        return new BuildingPairAdapter(getActivity(), R.layout.inventory_item_pair);
    }

    @Override
    protected View.OnClickListener getUseClickListener() {
        return new PlacementClickListener(getActivity());
    }
}
