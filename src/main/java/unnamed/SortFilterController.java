/*
 * Connects a SortFilterView to a set of content items. The constructor fills the sort and filter
 * menus with the given types and sets up the tabs according to which kinds exist. On any sort or
 * filter change, one of two listeners filters content.items with the merged filters, sorts them
 * with the current comparator and hands the result to cardSubjectsListener. The public constructor
 * passes no filter types, so building through it fills only the sort menu.
 */
package unnamed;

import android.view.View;

import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.common.sortfilter.InventoryComparator;
import jp.talveren.rpgplus.common.sortfilter.SortFilterContent;
import jp.talveren.rpgplus.common.sortfilter.listeners.IUpdateCardSubjects;
import jp.talveren.rpgplus.common.sortfilter.listeners.IUpdateFilterType;
import jp.talveren.rpgplus.common.sortfilter.listeners.IUpdateSortType;

public final class SortFilterController {
    private final SortFilterView sortFilterView;
    public final SortFilterContent content;
    private final IUpdateCardSubjects cardSubjectsListener;
    private final FilterTouchListener filterTouchListener;
    /**
     * Null until a filter is first touched; then it is the FilterTouchListener's own list, so
     * later touches change it in place.
     */
    public List<String> selectedFilters;
    public String[] filterTags;
    /**
     * The sort used until the user picks another one.
     */
    public InventoryComparator sortType = SortComparators.ALPHABETICAL;

    private final IUpdateFilterType filterTypeListener = new IUpdateFilterType() {
        @Override
        public void onFilterTypePressed(List<String> filters) {
            SortFilterController.this.selectedFilters = filters;

            List<DisplayItem> items;
            // Filters come from the touched selection merged with filterTags, and the result is
            // then sorted with the last chosen comparator.
            items = ItemFilters.filterItems(content.items,
                    ItemFilters.mergeFilters(selectedFilters, filterTags));

            Collections.sort(items, sortType);
            setItems(items);
        }
    };

    private final IUpdateSortType sortTypeListener = new IUpdateSortType() {
        @Override
        public void onSortTypeChanged(InventoryComparator sortType) {
            // The parameter shadows the field; both hold the new comparator after this line, so
            // the sort below uses it.
            SortFilterController.this.sortType = sortType;

            List<DisplayItem> items;
            items = ItemFilters.filterItems(content.items,
                    ItemFilters.mergeFilters(selectedFilters, filterTags));

            Collections.sort(items, sortType);
            setItems(items);
        }
    };

    public SortFilterController(SortFilterView sortFilterView, SortFilterContent content,
                                List<InventoryComparator> sortTypes, IUpdateCardSubjects cardSubjectsListener) {
        this(sortFilterView, content, sortTypes, null, cardSubjectsListener);
    }

    private SortFilterController(SortFilterView sortFilterView, SortFilterContent content,
                                 List<InventoryComparator> sortTypes, List<String> filterTypes,
                                 IUpdateCardSubjects cardSubjectsListener) {
        this.sortFilterView = sortFilterView;
        this.content = content;
        this.cardSubjectsListener = cardSubjectsListener;
        this.filterTouchListener = new FilterTouchListener(filterTypeListener);
        boolean hasSort = false;
        boolean hasFilter = false;

        if (sortTypes != null && sortTypes.size() > 0) {
            sortFilterView.populateSortTypes(sortTypes, sortTypeListener);
            hasSort = true;
        }

        if (filterTypes != null && filterTypes.size() > 0) {
            sortFilterView.populateFilterTypes(filterTypes, filterTouchListener);
            hasFilter = true;
        }

        // When both menus exist, the filter tab opens first. With only one, the other tab and its
        // list are hidden, and the remaining tab becomes a selected, unclickable middle tab with
        // its list shown. With neither, the menu closes and its toggle button is hidden but still
        // takes up space.
        if (hasSort && hasFilter) {
            sortFilterView.menuController.setFilterMode(true);
        } else if (hasSort) {
            SortFilterMenu mc = sortFilterView.menuController;
            mc.filterButton.setVisibility(View.GONE);
            mc.filterTypeList.setVisibility(View.GONE);
            mc.sortButton.setBackgroundResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tab_middle"));
            mc.sortButton.setVisibility(View.VISIBLE);
            mc.sortButton.setEnabled(false);
            mc.sortButton.setSelected(true);
            mc.sortButton.setClickable(false);
            mc.sortTypeList.setVisibility(View.VISIBLE);
        } else if (hasFilter) {
            SortFilterMenu mc = sortFilterView.menuController;
            mc.sortButton.setVisibility(View.GONE);
            mc.sortTypeList.setVisibility(View.GONE);
            mc.filterButton.setBackgroundResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tab_middle"));
            mc.filterButton.setVisibility(View.VISIBLE);
            mc.filterButton.setEnabled(false);
            mc.filterButton.setSelected(true);
            mc.filterButton.setClickable(false);
            mc.filterTypeList.setVisibility(View.VISIBLE);
        } else {
            sortFilterView.close();
            sortFilterView.sortFilterButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setItems(List<DisplayItem> items) {
        // A null list is ignored and the listener is not called.
        if (items == null) return;
        cardSubjectsListener.updateItems(items);
    }
}
