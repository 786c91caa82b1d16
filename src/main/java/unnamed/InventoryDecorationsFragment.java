package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decorations tab of the inventory: owned props not yet on the map, by kind. "Place" returns to
 * the map to place one.
 */
public class InventoryDecorationsFragment extends InventorySortFragment {

    @Override
    protected String getListType() {
        return "prop";
    }

    @Override
    protected String[] getSubTypes() {
        List<String> subTypes = new ArrayList<String>();
        subTypes.add(InventorySortFilter.ALL);
        subTypes.addAll(Arrays.asList(InventorySortFilter.PROPS_ALL));
        return subTypes.toArray(new String[0]);
    }

    @Override
    public List<SortType> getSortTypes() {
        return Arrays.asList(new SortType(SortComparators.SORT_ALPHABETICAL, InventorySortFilter.ALL));
    }

    @Override
    protected View.OnClickListener getUseClickListener() {
        return new PlacementClickListener(getActivity());
    }
}
