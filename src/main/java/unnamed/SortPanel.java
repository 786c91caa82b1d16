/*
 * Drives a slide-up sort and filter panel for one inventory list type: a row of sub type tabs, a
 * row of sort options, and a header button that shows or hides them. A tab or sort choice reaches
 * this panel through onSubTypeChanged or onSortTypeChanged. Each stores the choice, rebuilds the
 * list through InventorySortFilter and passes it to the IUpdateLocalItems listener. The last
 * choices are kept per list type in static maps, so a new panel for the same list type starts
 * where the previous one left off while the process lives.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.game.activities.inventory.InventoryActivity;
import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateLocalItems;
import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateSortType;
import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateSubtype;

public final class SortPanel implements IUpdateSortType, IUpdateSubtype {

    final Context context;
    private final IUpdateLocalItems itemsListener;
    final View contentView;
    private final View headerView;
    private final String[] subTypes;
    private final List<SortType> sortTypes;
    private final String listType;
    /**
     * Shared by the header sort button and the close button, so each flips the panel between shown
     * and hidden. Rows and tabs are enabled only while shown, and the activity's own tabs only
     * while hidden. The context must be an InventoryActivity for the cast below.
     */
    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (expanded) {
                contentView.startAnimation(slideOutAnimation);
                contentView.setClickable(false);
                subTypeController.setTabsEnabled(false);
                sortTypeController.setRowsEnabled(false);
                expanded = false;
            } else {
                contentView.startAnimation(slideInAnimation);
                contentView.setClickable(true);
                subTypeController.setTabsEnabled(true);
                sortTypeController.setRowsEnabled(true);
                expanded = true;
            }
            ((InventoryActivity)context).setTabsEnabled(!expanded);
        }
    };
    /**
     * Starts false to match the hidden panel and disabled controls the constructor leaves behind.
     */
    Boolean expanded = false;
    /**
     * Saves last applied sort type. Cached in memory.
     */
    private static final HashMap<String, SortType> savedSortTypes = new HashMap<String, SortType>();
    /**
     * Holds the last sub type per list type. savedSortTypes keeps the SortType objects that also
     * serve as row tags, so an order toggled on a row is what gets restored.
     */
    private static final HashMap<String, String> savedSubTypes = new HashMap<String, String>();
    /**
     * Controller for sub type tabs
     */
    SubTypeTabListener subTypeController;
    /**
     * Inventory sort types controller
     */
    SortTypeController sortTypeController;
    final Animation slideInAnimation;
    final Animation slideOutAnimation;
    private String subType;
    private SortType sortType;

    // views
    private View closeButton;
    private TextView sortButton;
    private TextView sortDescription;
    private LinearLayout subTypeLayout;
    private LinearLayout sortTypeLayout;
    public InventorySortFilter inventorySorter;

    public SortPanel(Context context, IUpdateLocalItems itemsListener, View contentView, View headerView, String listType, String[] subTypes, List<SortType> sortTypes) {
        this.context = context;
        this.itemsListener = itemsListener;
        this.contentView = contentView;
        this.headerView = headerView;
        this.listType = listType;
        this.subTypes = subTypes;
        this.sortTypes = sortTypes;

        // Restore the saved sub type, or fall back to the first and record it; subTypes and
        // sortTypes must each have at least one entry.
        subType = savedSubTypes.get(listType);
        if (subType == null) {
            savedSubTypes.put(this.listType, subTypes[0]);
            subType = subTypes[0];
        }

        sortType = savedSortTypes.get(listType);
        if (sortType == null) {
            savedSortTypes.put(this.listType, sortTypes.get(0));
            sortType = sortTypes.get(0);
        }

        inventorySorter = new InventorySortFilter();
        slideInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_to_bottom);
        closeButton = contentView.findViewById(R.id.close_button);
        sortButton = (TextView) headerView.findViewById(R.id.btn_sort);
        sortDescription = (TextView) headerView.findViewById(R.id.sort_description);
        subTypeLayout = (LinearLayout) contentView.findViewById(R.id.sub_type_ll);
        sortTypeLayout = (LinearLayout) contentView.findViewById(R.id.sort_type_ll);
        closeButton.setOnClickListener(toggleClickListener);
        sortButton.setOnClickListener(toggleClickListener);

        // Sort rows are built before the sub type tabs because onSubTypeChanged forwards to
        // sortTypeController and reads its selected sort. Both must exist before any tab selection
        // reaches this panel.
        populateSortTypes();
        populateSubTypes();
        // Hides the content while this first animation plays and shows it again when the animation
        // ends.
        final Animation offAnimation = AnimationUtils.loadAnimation(context, R.anim.set_off_bottom);


        offAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.VISIBLE);
            }
        });
        contentView.startAnimation(offAnimation);
        // The panel begins collapsed, so tabs and rows stay disabled until the toggle opens it.
        subTypeController.setTabsEnabled(false);
        sortTypeController.setRowsEnabled(false);
    }

    private void populateSubTypes() {
        // sub type tabs controller
        subTypeController = new SubTypeTabListener(this, subTypeLayout);
        subTypeController.subTypeListener = this;

        // populate tabs
        for (String buildingType : subTypes) {
            RelativeLayout tab = (RelativeLayout) subTypeController.inflater.inflate(R.layout.sort_sub_type_item, null);
            tab.setTag(buildingType);
            tab.setOnClickListener(subTypeController);
            ((TextView) tab.findViewById(R.id.type_tv)).setText(getSubTypeLabel(buildingType).toUpperCase());
            subTypeController.tabContainer.addView(tab);
        }

        // select the saved sub type
        for (int i = 0; i < subTypeController.tabContainer.getChildCount(); i++) {
            View tab = subTypeController.tabContainer.getChildAt(i);
            // Clicking the tab of the saved sub type selects it as if the user had tapped it.
            if (((String) tab.getTag()).equals(subType)) {
                tab.performClick();
            }
        }

    }

    private void populateSortTypes() {
        // new inventory sort controller
        sortTypeController = new SortTypeController(this, sortTypeLayout);
        // store current listener
        sortTypeController.sortTypeListener = this;

        // populate sort list
        for (SortType sort : sortTypes) {
            RelativeLayout row = (RelativeLayout) sortTypeController.inflater.inflate(R.layout.sort_filter_item, null);
            row.setTag(sort);
            row.setOnClickListener(sortTypeController);
            ((TextView) row.findViewById(R.id.type_tv)).setText(getSortLabel(sort.key, sort.order).toUpperCase());
            sortTypeController.layout.addView(row);

            // every row after the first gets a left margin
            if (sortTypeController.addedCount > 0) {
                // Layout params are read only after addView, which gives the row LinearLayout
                // params because it was inflated without a parent.
                LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) row.getLayoutParams();
                marginParams.setMargins(sortTypeController.panel.context.getResources().getDimensionPixelOffset(net.talveren.uilib.R.dimen.pixel_10dp), 0, 0, 0);
                row.setLayoutParams(marginParams);
            }
            sortTypeController.addedCount++;
        }

        // select the saved sort type
        for (int i = 0; i < sortTypeController.layout.getChildCount(); i++) {
            View row = sortTypeController.layout.getChildAt(i);
            if (((SortType) row.getTag()).key.equals(sortType.key)) {
                // The saved SortType replaces the row's tag so its stored order is kept, and
                // selecting without toggling leaves that order unchanged.
                row.setTag(sortType);
                sortTypeController.selectSortType(row, false);
            }
        }

    }

    private void refreshItems() {
        List<RewardItem> rewardItems = new ArrayList<RewardItem>();

        // An unknown list type leaves the list empty, and the listener still receives it.
        if (listType.equals("building")) {
            rewardItems = inventorySorter.getBuildings(subType, sortType);
        } else if (listType.equals("item")) {
            rewardItems = inventorySorter.getItems(subType, sortType);
        } else if (listType.equals("prop")) {
            rewardItems = inventorySorter.getProperties(subType, sortType);
        }

        itemsListener.updateItems(rewardItems);

        // Order DESCENDING maps to the ascending comparator in InventorySortFilter and is shown
        // here as Ascending, and ASCENDING as Descending. For example, sub type gun with key A-Z
        // and order DESCENDING reads "GUNS A-Z Ascending".
        sortDescription.setText(getSubTypeLabel(subType).toUpperCase() + " " + getSortLabel(sortType.key, sortType.order) + (sortType.order == SortType.DESCENDING ? " Ascending" : " Descending"));


    }

    public static String getSortLabel(String key, int order) {
        String name = key;

        // Alphabetical shows A-Z for DESCENDING and Z-A for ASCENDING, matching the comparator
        // InventorySortFilter picks; income gets a fixed label and any other key is shown as
        // itself.
        if (key.equals(SortComparators.SORT_ALPHABETICAL)) {
            if (order == SortType.DESCENDING) {
                name = "A-Z";
            } else {
                name = "Z-A";
            }
        } else if (key.equals(SortComparators.SORT_INCOME)) {
            name = "INCOME/HR";
        }
        return name;
    }

    public static String getSubTypeLabel(String id) {
        String type = "";
        // Only guns, vehicles and explosives get plural labels; any other id is returned as is,
        // and callers upper-case the result.
        if (id.equals(InventorySortFilter.ITEM_GUN)) {
            type = "GUNS";
        } else if (id.equals(InventorySortFilter.ITEM_VEHICLE)) {
            type = "VEHICLES";
        } else if (id.equals(InventorySortFilter.ITEM_EXPLOSIVE)) {
            type = "EXPLOSIVES";
        } else {
            type = id;
        }
        return type;
    }

    @Override
    public void onSortTypeChanged(SortType sortType) {
        // SortTypeController calls this on every selection, including programmatic ones during
        // population and sub type changes, so each reloads the list.
        this.sortType = sortType;
        savedSortTypes.put(listType, sortType);
        refreshItems();
    }

    @Override
    public void onSubTypeChanged(String subType) {
        this.subType = subType;
        // The list reloads with the new sub type before the sort controller checks it. If the
        // current sort does not fit this sub type, the controller selects its first row, which
        // calls onSortTypeChanged and reloads the list a second time.
        refreshItems();
        savedSubTypes.put(listType, subType);
        sortTypeController.onSubTypeChanged(subType);
    }

}
