/*
 * Lets the player pick the item for one equipment slot at a time, with six tabs whose index
 * doubles as the slot number. On every tab change the listener shows the slot's equipped item in
 * the header card, then rebuilds the horizontal list from the inventory, filtered by that slot's
 * name tag and sorted by the controller's current comparator. SortFilterController is given
 * ItemsUpdateListener, whose updateItems passes lists on to the adapter. Tapping a list card
 * equips it in the current slot on the HeroEquipment from HeroEquipHelper and reruns the tab
 * listener, so the header and list match the new equipment.
 */
package jp.talveren.rpgplus.heroequip.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.common.sortfilter.InventoryComparator;
import jp.talveren.rpgplus.common.sortfilter.SortFilterContent;
import jp.talveren.rpgplus.common.sortfilter.listeners.IUpdateCardSubjects;
import jp.talveren.rpgplus.common.ui.adapter.BaseCardSubjectAdapter;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.heroequip.HeroEquipment;
import jp.talveren.uilib.common.HorizontalListView;

import unnamed.CloseClickListener;
import unnamed.DisplayItem;
import unnamed.HeroEquipHelper;
import unnamed.ItemFilters;
import unnamed.PairedCardAdapter;
import unnamed.ResourceLookup;
import unnamed.SortComparators;
import unnamed.SortFilterController;
import unnamed.SortFilterView;
import unnamed.SubjectSortFilterContent;
import unnamed.ViewUtils2;

/**
 * Activity responsible for rendering the profile equipment page.
 */
public class HeroEquipEquipmentActivity extends CCTabActivity {
    /**
     * Read in onCreate as the tab to open first, and so the slot, defaulting to 0 when the extra
     * is absent; HeroEquipProfileActivity.SlotClickListener stores the tapped slot index under
     * this key.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";

    private Dialog dialog;

    private View noItemEquippedView;
    private View equippedItemLayout;
    /**
     * Bound once to equippedItemLayout and reused by showSlot for every slot change, so the header
     * card is repopulated in place rather than rebuilt.
     */
    private AbstractCardPopulator<DisplayItem> cardPopulator;

    private HorizontalListView listView;
    private BaseCardSubjectAdapter<DisplayItem> adapter;
    /**
     * Holds the sort and filter state (filterTags, selectedFilters, sortType, content) that the
     * tab listener reads and overwrites on each change.
     */
    private SortFilterController itemListController;
    /**
     * Kept as a field so equipClickListener can rerun it after an equip to rebuild both the header
     * and the list.
     */
    private TabHost.OnTabChangeListener tabChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hero_equip_equip_item_layout"));

        // startEquip runs before this screen can equip anything; per its contract the current
        // items become the "previously equipped" snapshot, which
        // HeroEquipProfileActivity.refreshStats sums for its before-change totals.
        HeroEquipHelper.getHeroEquipment().startEquip();

        // create the adapter and wire it to the list view
        int heroEquipItemRow = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hero_equip_items");
        // equipClickListener is a field initializer, so it already exists here; taps on list cards
        // built by this factory reach it, and it reads the DisplayItem from the clicked view's
        // tag.
        CardPopulatorFactory<DisplayItem> factory = HeroEquipHelper.createCardPopulatorWithListener(this.equipClickListener);
        this.adapter = new PairedCardAdapter<>(this, heroEquipItemRow, factory);

        // setup the horizontal list view
        this.listView = (HorizontalListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        this.listView.setAdapter(this.adapter);

        // hero equip header views
        this.noItemEquippedView = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "no_item_equipped_textview"));
        this.equippedItemLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equipped_item_layout"));
        // The header card is populated through a factory made without the click listener, unlike
        // the list cards above.
        this.cardPopulator = HeroEquipHelper.createCardPopulator().createCardPopulator(this.equippedItemLayout);

        // add tabs for each equip slot
        final TabHost tabHost = getTabHost();

        // The shared detail view goes into the tab content area once, and all six addTab calls
        // below pass the same listview id, so the tabs differ only in what the listener loads into
        // that list.
        LayoutInflater.from(this).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "profile_inventory_detail_view"), tabHost.getTabContentView());

        String slot0 = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "equipment_slot_0_name"));
        String slot1 = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "equipment_slot_1_name"));
        String slot2 = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "equipment_slot_2_name"));
        String slot3 = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "equipment_slot_3_name"));
        String slot4 = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "equipment_slot_4_name"));
        String slot5 = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "equipment_slot_5_name"));

        // Tabs are added in slot order 0 to 5 because the current tab index is used directly as
        // the slot by showSlot, equipClickListener and HeroEquipHelper.getSlotName; the two end
        // tabs use left and right drawables, the middle four the center one.
        addTab(slot0, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_left"),
                   ResourceLookup.getResourceId(ResourceLookup.idClass, "profile_inventory_detail_listview"));
        addTab(slot1, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"),
                   ResourceLookup.getResourceId(ResourceLookup.idClass, "profile_inventory_detail_listview"));
        addTab(slot2, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"),
                   ResourceLookup.getResourceId(ResourceLookup.idClass, "profile_inventory_detail_listview"));
        addTab(slot3, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"),
                   ResourceLookup.getResourceId(ResourceLookup.idClass, "profile_inventory_detail_listview"));
        addTab(slot4, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"),
                   ResourceLookup.getResourceId(ResourceLookup.idClass, "profile_inventory_detail_listview"));
        addTab(slot5, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_right"),
                   ResourceLookup.getResourceId(ResourceLookup.idClass, "profile_inventory_detail_listview"));

        int startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        // sort and filter
        List<InventoryComparator> comparators = new ArrayList<InventoryComparator>();
        // The four sort orders offered in the sort/filter panel.
        comparators.add(SortComparators.ALPHABETICAL);
        comparators.add(SortComparators.ATTACK);
        comparators.add(SortComparators.DEFENSE);
        comparators.add(SortComparators.TOTAL_STRENGTH);
        View containerView = getWindow().getDecorView().findViewById(android.R.id.content);
        int slideInAnim = ResourceLookup.getResourceId(ResourceLookup.animClass, "slide_in_from_right");
        int slideOutAnim = ResourceLookup.getResourceId(ResourceLookup.animClass, "slide_out_to_right");
        // The sort/filter panel slides in and out over the activity's content root.
        SortFilterView sortFilterView = new SortFilterView(containerView, slideInAnim, slideOutAnim);
        SortFilterContent content = new SubjectSortFilterContent();
        IUpdateCardSubjects<DisplayItem> updateListener = new ItemsUpdateListener();
        this.itemListController = new SortFilterController(sortFilterView, content, comparators, updateListener);

        // The listener ignores tabId and asks the TabHost for the current index, so any tag works
        // when it is called by hand at startup or after an equip.
        this.tabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public final void onTabChanged(String tabId) {
                int tabIndex = HeroEquipEquipmentActivity.this.getTabHost().getCurrentTab();
                showSlot(tabIndex);
                SortFilterController controller = HeroEquipEquipmentActivity.this.itemListController;
                // restrict the list to the items of the current slot
                controller.filterTags = new String[]{ HeroEquipHelper.getSlotName(tabIndex) }; // 0-5
                SortFilterContent sortFilterContent = controller.content;
                // Reloads the slot's base items filtered only by the slot tag, then the next line
                // narrows them by the user's selected filters merged with the same tag; with no
                // selected filters, the base list for the slot is kept.
                sortFilterContent.items = sortFilterContent.populateCardSubjects(tabIndex, ItemFilters.mergeFilters(null, controller.filterTags));
                List items = ItemFilters.filterItems(sortFilterContent.items, ItemFilters.mergeFilters(controller.selectedFilters, controller.filterTags));
                // Sorts the filtered list in place with the controller's current comparator before
                // handing it to setItems.
                Collections.sort(items, controller.sortType);
                controller.setItems(items);
            }
        };

        // find the correct tab to show
        final TabHost _tabHost = getTabHost();
        _tabHost.setOnTabChangedListener(tabChangeListener);
        // TabHost does not call the listener when the index is already current or out of range, so
        // startingTab 0, or a bad extra, would leave the slot unloaded without the direct call on
        // the next line.
        _tabHost.setCurrentTab(startingTab);
        this.tabChangeListener.onTabChanged(_tabHost.getCurrentTabTag());

        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        WeakReference<Activity> contextWeakReference = new WeakReference<Activity>(this);
        // CloseClickListener gets only a weak reference to the activity.
        closeButton.setOnClickListener(new CloseClickListener(contextWeakReference));
    }

    private final View.OnClickListener equipClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View item) {
            DisplayItem inventoryItem = (DisplayItem) item.getTag();
            int tabIndex = getTabHost().getCurrentTab();

            HeroEquipment equipment = HeroEquipHelper.getHeroEquipment();

            // Avoid re-equipping the item that is already equipped in this slot, compared by item id.
            DisplayItem currentDisplayItem = equipment.getEquippedItemBySlot(tabIndex);
            // With slot 2 holding an item of mId 12, tapping the card of mId 12 does nothing,
            // tapping mId 15 equips it; an empty slot always accepts the tap.
            boolean shouldEquip = currentDisplayItem == null || currentDisplayItem.getItem().mId != inventoryItem.getItem().mId;
            if (shouldEquip) {
                equipment.equipItem(tabIndex, inventoryItem);

                final TabHost tabHost = getTabHost();
                // showSlot refreshes the header at once, and the listener call then rebuilds the
                // list for the same slot.
                showSlot(tabHost.getCurrentTab());
                HeroEquipEquipmentActivity.this.tabChangeListener.onTabChanged(tabHost.getCurrentTabTag());
            }
        }
    };

    @Override
    protected void onStop() {
        // Any open dialog is dismissed and the reference cleared before the activity stops.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        super.onStop();
    }

    /**
     * Sets up and shows the view for the specified slot.
     */
     private void showSlot(int slot) {
        HeroEquipment equipment = HeroEquipHelper.getHeroEquipment();
        DisplayItem item = equipment.getEquippedItemBySlot(slot);
        if (item != null) {
            // The equipped item's priority is overwritten with the slot index before the header
            // card is populated from it.
            item.priority = slot;
            this.cardPopulator.populate(item);

            // INVISIBLE rather than GONE keeps both views' space in the layout, so switching
            // between them does not shift the header.
            ViewUtils2.setVisibility(this.equippedItemLayout, View.VISIBLE);
            ViewUtils2.setVisibility(this.noItemEquippedView, View.INVISIBLE);
        } else {
            // No item equipped in this slot - hide item stats and indicate that there is no item equipped
            ViewUtils2.setVisibility(this.equippedItemLayout, View.INVISIBLE);
            ViewUtils2.setVisibility(this.noItemEquippedView, View.VISIBLE);
        }
    }

    /**
     * Adapter sink for the SortFilterController: each list it receives replaces the adapter's
     * items as given.
     */
    final class ItemsUpdateListener implements IUpdateCardSubjects<DisplayItem> {
        private ItemsUpdateListener() { }

        @Override
        public final void updateItems(List<DisplayItem> items) {
            HeroEquipEquipmentActivity.this.adapter.setItems(items);
        }
    }
}
