/*
 * Holds the sort and filter tab buttons and their two lists inside the menu layout, and shows one
 * list at a time. Both lists start hidden until setFilterMode or the controller shows one. The
 * radio group, allowed to reselect, is filled with sort labels by SortFilterView.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import jp.talveren.rpgplus.common.ui.RadioCollection;

public final class SortFilterMenu {

	public final View sortButton;
	public final View filterButton;
	public final LinearLayout filterTypeList;
    public final LinearLayout sortTypeList;
    public final RadioCollection radioGroup;

	private final View.OnClickListener sortButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
            view.setSelected(true);
			setFilterMode(false);
		}
	};

	private final View.OnClickListener filterButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
            view.setSelected(true);
			setFilterMode(true);
		}
	};

    public SortFilterMenu(View layout) {
        filterTypeList = (LinearLayout) layout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "filter_type_ll"));
        filterTypeList.setVisibility(View.GONE);
        sortTypeList = (LinearLayout) layout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "sort_type_ll"));
        sortTypeList.setVisibility(View.GONE);
        sortButton = layout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "sort_button"));
        sortButton.setOnClickListener(sortButtonListener);
        filterButton = layout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "filter_button"));
        filterButton.setOnClickListener(filterButtonListener);
        radioGroup = new RadioCollection();
        radioGroup.allowReselect = true;
    }

	/**
	 * The active tab is disabled and selected so it cannot be pressed again, while the other tab
	 * is enabled. For example, true enables sort, selects filter, shows the filter list and hides
	 * the sort list.
	 */
	public final void setFilterMode(boolean filter) {
        sortButton.setEnabled(filter);
        sortButton.setSelected(!filter);
        filterButton.setEnabled(!filter);
        filterButton.setSelected(filter);

        if (filter) {
            sortTypeList.setVisibility(View.GONE);
            filterTypeList.setVisibility(View.VISIBLE);
        } else {
            sortTypeList.setVisibility(View.VISIBLE);
            filterTypeList.setVisibility(View.GONE);
        }
	}
}
