/*
 * Runs the equipment store screen, with five category tabs over one horizontal list and one shared
 * adapter. The first time a tab is selected, its item list is built from the store item data and
 * cached under the tab's localized title, which is also the tab id. The tab titles are read from
 * resources in onCreate before the cache keys and the tabs are created, because getItemsForTab
 * matches tabs by comparing against those same strings. The money bar observer is attached to the
 * active player in onCreate and removed in onDestroy, and the adapter's timer sync starts in
 * onStart and stops in onStop. A purchase click opens a buy dialog only when the player meets the
 * item's clan size and level requirements.
 */
package com.lorsarix.crimecity.activities.store;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;
import com.lorsarix.crimecity.activities.store.ItemAdapter.EquipmentItem;
import com.lorsarix.crimecity.activities.store.StoreActivity.LazyLoadOnFlingHelper;
import com.lorsarix.crimecity.activities.store.StoreActivity.MoneyBarUtil;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import jp.talveren.rpgplus.ui.HorizontalListView;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Brings up a tab host for showing store equipment.
 * 
 */
public class StoreEquipmentActivity extends CCTabActivity implements FontUser {

    /**
     * Sorts in ascending unlock level; ties return 0, and Collections.sort is stable, so equal
     * levels keep the ID order the query returned.
     */
    private static Comparator<EquipmentItem> sUnlockLevelComparator = new Comparator<ItemAdapter.EquipmentItem>() {
        // use to sort items by unlock level
        @Override
        public int compare(EquipmentItem lhs, EquipmentItem rhs) {
            // Compares rather than subtracting, so extreme levels cannot overflow the result.
            return lhs.item.mUnlockLevel < rhs.item.mUnlockLevel ? -1 : (lhs.item.mUnlockLevel > rhs.item.mUnlockLevel ? 1 : 0);
        }
    };

    /**
     * Sorts in ascending gold cost; equal costs keep their query (ID) order because the sort is
     * stable.
     */
    private static Comparator<EquipmentItem> sGoldCostComparator = new Comparator<ItemAdapter.EquipmentItem>() {
        // use to sort items by gold cost
        @Override
        public int compare(EquipmentItem lhs, EquipmentItem rhs) {
            return lhs.item.getGoldCost() < rhs.item.getGoldCost() ? -1 : (lhs.item.getGoldCost() > rhs.item.getGoldCost() ? 1 : 0);
        }
    };

    private TabHost mTabHost;
    private EquipmentItemAdapter mAdapter;
    private HorizontalListView mItemListView;

    /**
     * Maps tab title to its cached item list; an empty list means the tab has not been loaded yet.
     */
    private HashMap<String, List<EquipmentItem>> mEquipmentList;
    /**
     * These defaults are replaced by localized strings in onCreate, before any of them is used as
     * a map key or tab id.
     */
    private String GUN_TAB = "GUNS";
    private String MELEE_TAB = "MELEE";
    private String EXPLOSIVES_TAB = "EXPLOSIVES";
    private String VEHICLES_TAB = "VEHICLES";
    private String ARMOR_TAB = "ARMOR";
    private String mCurrentTab;
    /**
     * How many level-locked items may be shown after the unlocked ones; read once in onCreate.
     */
    private int mStoreItemLookaheadOnLockedItems;

    private TextView mTitleTop;

    private MoneyBarUtil mMoneyBarUtil;

    private StoreBuyItemDialog mBuyDialog;
    private final String DEBUG_TAG = StoreEquipmentActivity.class.getName();

    /**
     * Override method called when an activity is started
     * 
     * @param savedInstanceState
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_equipment);
        final ViewGroup topLevelFrame = (ViewGroup) findViewById(R.id.top_level_frame);

        mStoreItemLookaheadOnLockedItems = CCGameInformation.getInstance().mSharedGameProperties.mStoreItemLookahead;

        // Load the tab names
        GUN_TAB = getResources().getString(R.string.store_equipment_guns_text);
        MELEE_TAB = getResources().getString(R.string.store_equipment_melee_text);
        EXPLOSIVES_TAB = getResources().getString(R.string.store_equipment_explosives_text);
        VEHICLES_TAB = getResources().getString(R.string.store_equipment_vehicles_text);
        ARMOR_TAB = getResources().getString(R.string.store_equipment_armor_text);

        mTitleTop = (TextView) findViewById(R.id.title_top_textview);
        mTitleTop.setText(getResources().getString(R.string.store_equipment_text));
        applyFontToLayout();

        mMoneyBarUtil = new MoneyBarUtil(this);
        CCGameInformation.getInstance().mActivePlayer.addObserver(mMoneyBarUtil);

        mAdapter = new EquipmentItemAdapter(this);
        // Every tab starts with an empty list so that onTabChanged builds it on first selection.
        mEquipmentList = new HashMap<String, List<EquipmentItem>>();
        mEquipmentList.put(ARMOR_TAB, new ArrayList<EquipmentItem>());
        mEquipmentList.put(EXPLOSIVES_TAB, new ArrayList<EquipmentItem>());
        mEquipmentList.put(GUN_TAB, new ArrayList<EquipmentItem>());
        mEquipmentList.put(MELEE_TAB, new ArrayList<EquipmentItem>());
        mEquipmentList.put(VEHICLES_TAB, new ArrayList<EquipmentItem>());
        mItemListView = (HorizontalListView) findViewById(R.id.listview);
        // The lazy loader is given the ids of the two async image views in each row, which are the
        // views it refreshes.
        mItemListView.setLazyLoaderHelper(new LazyLoadOnFlingHelper(this)
                .setHorizontalListview(mItemListView)
                // set the 2 items which needs to be redrawn
                .setTopAndBottomAsyncViewId(R.id.equipment_image_top_asyncimageview, R.id.equipment_image_bottom_asyncimageview));
        mItemListView.setAdapter(mAdapter);

        mTabHost = getTabHost();
        setupTabs();
    }

    @SuppressWarnings("deprecation")
    private void setupTabs() {
        final Resources resources = getResources();
        final LayoutInflater inflater = LayoutInflater.from(this);
        // One detail layout serves as content for all tabs; every addTab below points at the same
        // list view id, so switching tabs only changes the adapter's data.
        inflater.inflate(R.layout.profile_inventory_detail_view, mTabHost.getTabContentView());

        // Tab order fixes the corner drawables: left corner first, right corner last, middle ones
        // between.
        addTab(GUN_TAB, resources.getDrawable(R.drawable.button_tab_left_corner), R.id.profile_inventory_detail_listview);
        addTab(MELEE_TAB, resources.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        addTab(ARMOR_TAB, resources.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        addTab(EXPLOSIVES_TAB, resources.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        addTab(VEHICLES_TAB, resources.getDrawable(R.drawable.button_tab_right_corner), R.id.profile_inventory_detail_listview);

        // Set gun tab to be default
        setCurrentTab(GUN_TAB);
        mTabHost.setOnTabChangedListener(onTabChangeListener);
        // The listener was attached after the first tab was already selected, so calling it
        // directly is what loads the gun list into the adapter.
        mTabHost.setCurrentTab(0);
        onTabChangeListener.onTabChanged(GUN_TAB);
        mAdapter.mTimerSynchronizer.startUpdate();
    }

    /**
     * onTabChanged Handles switching listview adapters depending on the current tab selected
     */
    private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // A category with no store items stays empty and is queried again on every visit.
            setCurrentTab(tabId);
            List<EquipmentItem> itemList = mEquipmentList.get(tabId);

            if (itemList.isEmpty()) {
                itemList = getItemsForTab(tabId);
                mEquipmentList.put(tabId, itemList);
            }
            mAdapter.setList(itemList);
            mAdapter.notifyDataSetChanged();
        }

    };

    public synchronized String getCurrentTab() {
        return mCurrentTab;
    }

    public synchronized void setCurrentTab(String currentTab) {
        mCurrentTab = currentTab;
    }

    /**
     * Maps the tab title to the stored item type; a title that matches none of the five leaves
     * itemType null.
     */
    private List<EquipmentItem> getItemsForTab(String tab) {
        String itemType = null;
        if (tab.compareTo(GUN_TAB) == 0) {
            itemType = "gun";
        } else if (tab.compareTo(MELEE_TAB) == 0) {
            itemType = "melee";
        } else if (tab.compareTo(EXPLOSIVES_TAB) == 0) {
            itemType = "explosive";
        } else if (tab.compareTo(ARMOR_TAB) == 0) {
            itemType = "armor";
        } else if (tab.compareTo(VEHICLES_TAB) == 0) {
            itemType = "car";
        }

        List<EquipmentItem> goldItemList = new ArrayList<EquipmentItem>();
        List<EquipmentItem> lockedItemList = new ArrayList<EquipmentItem>();
        List<EquipmentItem> itemList = new ArrayList<EquipmentItem>();
        final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        for (final Item item : Game.data().getList(Item.class, new Criteria(CrimeCityContent.DbItem.COLUMNS.IS_IN_STORE, true)
                .addEq(CrimeCityContent.DbItem.COLUMNS.IS_AVAILABLE, true).addEq(CrimeCityContent.DbItem.COLUMNS.TYPE, itemType)
                .addSortOrder(CrimeCityContent.DbItem.COLUMNS.ID, true))) {
            // Keep items that are in store and, if limited, still available
            if (item.isInStore() && (!item.mIsLimited || item.isLimitedItemAvailable())) {
                EquipmentItem equipmentItem = new EquipmentItem();
                equipmentItem.item = item;
                // Unlock level and min clan size requirements to see if item has been unlocked or not
                if (player.getLevel() < item.mUnlockLevel && item.mMinClanSize <= 0) {
                    lockedItemList.add(equipmentItem);
                } else {
                    // Store item list is organized by gold items, normal items, and then
                    // level-locked items
                    if (item.getGoldCost() > 0) {
                        goldItemList.add(equipmentItem);
                    } else {
                        itemList.add(equipmentItem);
                    }
                }
            }
        }
        // The final order is gold items by cost, then normal items by unlock level, then locked
        // items by unlock level.
        List<EquipmentItem> finalItemList = new ArrayList<EquipmentItem>();
        if (!goldItemList.isEmpty()) {
            Collections.sort(goldItemList, sGoldCostComparator);
            finalItemList.addAll(goldItemList);
        }
        if (!itemList.isEmpty()) {
            Collections.sort(itemList, sUnlockLevelComparator);
            finalItemList.addAll(itemList);
        }
        if (!lockedItemList.isEmpty()) {
            Collections.sort(lockedItemList, sUnlockLevelComparator);

            // Remove some of the locked item that should not be shown from the list
            for (int i = 0, nbItemsKept = 0; i < lockedItemList.size(); i++) {
                nbItemsKept++;
                if (nbItemsKept > mStoreItemLookaheadOnLockedItems) {
                    lockedItemList.remove(i);
                    i--;
                }
            }

            finalItemList.addAll(lockedItemList);
            return finalItemList;
        }
        return finalItemList;
    }

    /**
     * Closes the screen, returning to whatever activity started it.
     */
    public void onBackImageButtonClick(View targe) {
        finish();
    }

    /**
     * Left empty, so no custom font is applied to this layout.
     */
    @Override
    public void applyFontToLayout() {
    }

    /**
     * Handles the user pressing the purchase button on an equipment item
     * 
     * @param target
     */
    public void onEquipmentItemPurchaseClick(View target) {
        // Retrieve the equipment item associated with this view
        final EquipmentItem item = (EquipmentItem) target.getTag();
        final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        // If the clan size or level requirement is not met, the click is silently ignored.
        if (player.getClanSize() >= item.item.mMinClanSize && player.getLevel() >= item.item.mUnlockLevel) {
            mBuyDialog = new StoreBuyItemDialog(this, item, mAdapter);
            // The dialog is given the clicked view as its target view.
            mBuyDialog.setTargetView(target);
            mBuyDialog.show();
        }
    }

    /**
     * Override method to do extra work when an activity is started
     * 
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopTimerSyncTask in onStop, so timer updates run only while the activity is
        // started.
        mAdapter.startTimerSyncTask();
    }

    /**
     * Override method to do extra work when the app is stopping
     * 
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Timer updates stop while the activity is hidden and are started again in onStart.
        mAdapter.stopTimerSyncTask();

    }

    /**
     * Override method to do extra work when the app is destroyed
     * 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the observer added in onCreate, so the player stops notifying this finished
        // screen.
        CCGameInformation.getInstance().mActivePlayer.deleteObserver(mMoneyBarUtil);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The title is rescaled on every focus change, whether focus is gained or lost.
        super.onWindowFocusChanged(hasFocus);
        // Scale the title text font based on the screen width
        FormatUtil.scaleTextInView(mTitleTop, 0);
        mTitleTop.setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
