/*
 * Runs the slide-in sort/filter menu. The constructor finds the toggle button and the menu layout,
 * builds the SortFilterMenu and loads the open and close animations. The shared toggle listener
 * flips expanded: the open animation makes the menu visible when it starts, and the close
 * animation hides it when it ends. The populate methods inflate one row per type. Sort rows join
 * the radio group with their comparator as tag, and filter rows get the touch listener with their
 * filter string as tag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.sortfilter.InventoryComparator;
import jp.talveren.rpgplus.common.sortfilter.listeners.IUpdateSortType;

public final class SortFilterView {

    public final LayoutInflater inflater;
    public final View sortFilterButton;
    final View menuLayout;
    final Animation openAnimation;
    private final Animation closeAnimation;
    private final View filterButton;
    private final View sortButton;
    private final View closeButton;
    private final View menuBackground;
    public final SortFilterMenu menuController;
    /**
     * Tracks the requested state and flips as soon as an animation is started, not when it
     * finishes.
     */
    Boolean expanded = false;

    private final View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(true);
            if (expanded) {
                close();
            } else {
                menuLayout.startAnimation(openAnimation);
                expanded = true;
            }
        }
    };

    public SortFilterView(View parentView, int sortFilterAnimOpen, int sortFilterAnimClose) {
        sortFilterButton = parentView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "sort_filter_button"));

        // The toggle button is optional; the menu layout and close button are used without checks.
        if (sortFilterButton != null) {
        	sortFilterButton.setOnClickListener(toggleListener);
        }
        menuLayout = parentView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "sort_filter_layout"));
        menuBackground = menuLayout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "menu_background"));

        filterButton = menuLayout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "filter_button"));
        sortButton = menuLayout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "sort_button"));
        closeButton = menuLayout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        // The close button sits inside the menu layout, which is gone while closed, so in practice
        // it only triggers closing.
        closeButton.setOnClickListener(toggleListener);

        menuController = new SortFilterMenu(menuLayout);

        openAnimation = AnimationUtils.loadAnimation(parentView.getContext(), sortFilterAnimOpen);
        openAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Showing the menu at the start of the open animation makes the animation visible.
                setMenuVisible(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                menuLayout.clearAnimation();
            }
        });

        closeAnimation = AnimationUtils.loadAnimation(parentView.getContext(), sortFilterAnimClose);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only after the close animation ends lets the menu animate out first.
                setMenuVisible(false);
                menuLayout.clearAnimation();
            }
        });
        // The menu starts hidden with expanded false, so the first toggle opens it.
        setMenuVisible(false);

        inflater = LayoutInflater.from(parentView.getContext());
    }

    public void populateSortTypes(List<InventoryComparator> sortTypes, IUpdateSortType sortListener) {
        if (sortTypes == null || inflater == null) return;
        // Clearing first lets repeated calls replace the rows instead of adding to them.
        menuController.sortTypeList.removeAllViews();
        for (InventoryComparator type : sortTypes) {
            RelativeLayout item = (RelativeLayout) inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "sort_filter_item"), null);
            TextView label = (TextView) item.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "type_tv"));
            label.setText(type.getNameResourceId());
            // The callback reads the comparator from the label's tag only when selected, so
            // setting the tag after bind is enough.
            menuController.radioGroup.bind(label, new SortTypeRadioCallback(label, sortListener));
            label.setTag(type);
            if (item != null) {
                menuController.sortTypeList.addView(item);
            }
        }
    }

    public void populateFilterTypes(List<String> filterTypes, FilterTouchListener listener) {
        if (filterTypes == null || inflater == null) return;
        menuController.filterTypeList.removeAllViews();
        for (String type : filterTypes) {
            RelativeLayout item = (RelativeLayout) inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "sort_filter_item"), null);
            if (item != null) {
                TextView label = (TextView) item.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "type_tv"));
                label.setText(ItemFilters.getFilterLabel(type));
                label.setOnTouchListener(listener);
                // FilterTouchListener reads this raw filter string as the tag it adds to or
                // removes from the selection.
                label.setTag(type);
                menuController.filterTypeList.addView(item);
            }
        }
    }

    public void close() {
        menuLayout.startAnimation(closeAnimation);
        expanded = false;
    }

    void setMenuVisible(boolean visible) {
        int visibility;

        // GONE rather than INVISIBLE, so the closed menu takes no layout space.
        visibility = visible ? View.VISIBLE : View.GONE;

        menuLayout.setVisibility(visibility);
    }
}
