/*
 * Shows equipment for sale in category tabs, lists what the player can buy now ahead of what is
 * still locked, and opens a purchase dialog for enabled cards. onCreate reads the lookahead count
 * from shared game properties, maps tab labels to database categories and adds the tabs in a fixed
 * order. updateAdapterData sorts the current tab's items into three groups and appends them:
 * gold-cost items by price, then zero-cost unlocked items by level, then locked items by level.
 * The click listener re-checks level, clan size and affordability before showing StoreItemDialog.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.BonusColorHelpDialog;
import unnamed.DetailedCardPopulatorFactory;
import unnamed.GameState;
import unnamed.ItemCardData;
import unnamed.PlayerStats;
import unnamed.StoreItemDialog;

public class StoreEquipmentActivity extends BaseStoreActivity {

    /** Comparators to sort lists of items available for purchase. */
    private static final Comparator<ItemCardData> priceComparator = new Comparator<ItemCardData>() {
        @Override
        public int compare(ItemCardData lhs, ItemCardData rhs) {
            // Orders items by the gold cost GameState computes for them, ascending; ties return 0,
            // and since Collections.sort is stable, tied items keep their database order.
            GameState state = GameState.getInstance();
            long lhsCost = state.getGoldCost(lhs.getItem());
            long rhsCost = state.getGoldCost(rhs.getItem());

            if (lhsCost < rhsCost) {
                return -1;
            } else if (rhsCost < lhsCost) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    private static final Comparator<ItemCardData> unlockLevelComparator = new Comparator<ItemCardData>() {
        @Override
        public int compare(ItemCardData lhs, ItemCardData rhs) {
            // Ascending by unlock level; equal levels keep their incoming order under the stable
            // sort.
            if (lhs.getItem().mUnlockLevel < rhs.getItem().mUnlockLevel) {
                return -1;
            } else if (lhs.getItem().mUnlockLevel > rhs.getItem().mUnlockLevel) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    private static final String TAG = StoreEquipmentActivity.class.getSimpleName();
    /** Map between tab titles and database categories for equipment */
    private HashMap<String, String> categoryMap;
    /** Number of not yet unlocked items shown in the store */
    private int storeItemLookahead;
    /**
     * Locked items are also listed and can be tapped, so the purchase gates are checked again
     * here; a tap on a card that fails any of them does nothing.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemCardData tag = (ItemCardData) v.getTag();
            if (tag == null || tag.getItem() == null) {
                return;
            }

            Item item = tag.getItem();
            boolean isEnabled;
            if (!isItemPurchasable(item)) {
                isEnabled = false;
            } else {
                PlayerStats stats = GameState.getInstance().player;
                isEnabled = stats.getLevel() >= item.mUnlockLevel &&
                             stats.getClanSize() >= item.mMinClanSize &&
                             canAffordRow(item);
            }

            if (isEnabled) {
                // The dialog only needs the item, so a fresh entry is built around it; dismissal
                // is routed to dismissListener.
                ItemAdapter.StoreItemEntry entry = new ItemAdapter.StoreItemEntry();
                entry.item = tag.getItem();
                StoreItemDialog dialog = new StoreItemDialog(StoreEquipmentActivity.this, entry, null);
                dialog.setOnDismissListener(dismissListener);
                dialog.show();
            }
        }
    };

    public StoreEquipmentActivity() {
        super();
    }

    @Override
    protected CardPopulatorFactory<ItemCardData> getFactory() {
        return new DetailedCardPopulatorFactory(itemClickListener);
    }

    /** Load and display the list of equipment */
    @Override
    public void updateAdapterData(DatabaseAdapter adapter, List<ItemCardData> itemCardDataList) {
        // Category of the current tab
        String currentTabLabel = getTabHost().getCurrentTabTag();
        String category = categoryMap.get(currentTabLabel);

        // Build up lists of purchasable items
        List<ItemCardData> purchasableGoldItems = new ArrayList<ItemCardData>(); // unlocked items with a gold cost, sorted by price
        List<ItemCardData> purchasableUnlockItems = new ArrayList<ItemCardData>(); // items available for purchase, but the player hasn't unlocked yet
        List<ItemCardData> invisibleItems = new ArrayList<ItemCardData>();  // unlocked items without a gold cost
        PlayerStats stats = GameState.getInstance().player;
        List<Item> items = RPGPlusApplication.getCustomDatabaseTable().getEquipmentItems(adapter, category);
        for (Item item : items) {
            boolean isUnlocked      = stats.getLevel() >= item.mUnlockLevel;
            boolean isClanUnlocked  = stats.getClanSize() >= item.mMinClanSize;
            // Checked before the current item is added, so a level-locked item is admitted only
            // while fewer than storeItemLookahead entries are collected; e.g. with lookahead 2 and
            // two entries already held, the next level-locked item is dropped. Level-unlocked
            // items skip this check even when clan-locked, and they still count toward the limit.
            boolean isWithinVisibleLookahead = purchasableUnlockItems.size() < storeItemLookahead;

            // Only consider items that are purchasable and that are either unlocked by leveling up or within the lookahead calculation
            if (isItemPurchasable(item) && (isUnlocked || isWithinVisibleLookahead)) {
                ItemCardData cardData = new ItemCardData(item);
                // Only items passing both the level and clan-size checks are buyable now; a
                // level-unlocked item with too small a clan still lands in the locked group.
                if (isUnlocked && isClanUnlocked) {
                    long goldCost = GameState.getInstance().getGoldCost(item);
                    // A gold cost of zero or less puts an unlocked item in the middle group, which
                    // is ordered by unlock level instead of price.
                    if(goldCost > 0){
                        purchasableGoldItems.add(cardData);
                    } else {
                        invisibleItems.add(cardData);
                    }
                } else {
                    purchasableUnlockItems.add(cardData);
                }
            }
        }

        // Sort and display the players' available items by price
        if (!purchasableGoldItems.isEmpty()) {
            Collections.sort(purchasableGoldItems, priceComparator);
            itemCardDataList.addAll(purchasableGoldItems);
        }

        // Sort and add the unlocked items without a gold cost
        if (!invisibleItems.isEmpty()) {
            Collections.sort(invisibleItems, unlockLevelComparator);
            itemCardDataList.addAll(invisibleItems);
        }

        // Sort and add to list the items the player hasn't unlocked yet
        if (!purchasableUnlockItems.isEmpty()) {
            Collections.sort(purchasableUnlockItems, unlockLevelComparator);
            itemCardDataList.addAll(purchasableUnlockItems);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed for the life of the activity; a lookahead of 0 hides every level-locked item,
        // since no list size is below 0.
        storeItemLookahead = GameState.getInstance().sharedGameProperties.mStoreItemLookahead;

        // Set title
        TextView descriptionTextView = (TextView) findViewById(R.id.title_top_textview);
        descriptionTextView.setText(getResources().getString(R.string.store_equipment_text));

        // Set up the info button
        final Button bonusInfo = (Button) findViewById(R.id.info_button);
        bonusInfo.setVisibility(View.VISIBLE);
        bonusInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BonusColorHelpDialog colorInfo = new BonusColorHelpDialog(StoreEquipmentActivity.this);
                colorInfo.show();
            }
        });

        // Set category filter
        categoryMap = new HashMap<String, String>();
        final String tabTitleWeapons = getString(R.string.store_equipment_guns_text);
        final String tabTitleMelee = getString(R.string.store_equipment_melee_text);
        final String tabTitleExplosive = getString(R.string.store_equipment_explosives_text);
        final String tabTitleCars = getString(R.string.store_equipment_vehicles_text);
        final String tabTitleArmor = getString(R.string.store_equipment_armor_text);
        categoryMap.put(tabTitleArmor, "armor");
        categoryMap.put(tabTitleExplosive, "explosive");
        categoryMap.put(tabTitleWeapons, "gun");
        categoryMap.put(tabTitleMelee, "melee");
        categoryMap.put(tabTitleCars, "car");

        List<String> tabLabels = new ArrayList<String>();
        // Tabs are added in a fixed order, the one EquipmentActivity uses.
        tabLabels.add(tabTitleWeapons);
        tabLabels.add(tabTitleMelee);
        tabLabels.add(tabTitleExplosive);
        tabLabels.add(tabTitleArmor);
        tabLabels.add(tabTitleCars);
        addTabs(tabLabels); // method in parent class
    }
}
