/*
 * Builds the special store as one ordered feed of mixed cards: a tier pack card, then consumables,
 * targeted sale refills, a sale brick, the scratcher, crates, store leaderboard unit rewards,
 * skill resets, and finally the general store items. Entries appear in the order the code appends
 * them, and only the last group is sorted, by ItemSorter. Availability comes from GameState and
 * its managers. Crates and skill resets are also filtered by Game.getStore().isWithinSaleWindow
 * using each row's start date and duration.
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
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.KinghillUnits;

import unnamed.BonusColorHelpDialog;
import unnamed.Game;
import unnamed.GameState;
import unnamed.ItemCardData;
import unnamed.ItemFilters;
import unnamed.OutfitUtils;
import unnamed.RewardItem;
import unnamed.TierPackManager;

public class StoreSpecialActivity extends BaseStoreSpecialActivity {
    /**
     * A single sorter is reused across refreshes; it holds no state.
     */
    private final ItemSorter itemSorter = new ItemSorter();

    @Override
    public void updateAdapterData(DatabaseAdapter adapter, List<ItemCardData> itemCardDataList) {
        List<Crate> items = RPGPlusApplication.getCustomDatabaseTable().getCrates(adapter);
        RPGPlusApplication.getCustomDatabaseTable().getScratcherRewardsInStore(adapter);
        List<Item> sortedItems = RPGPlusApplication.getCustomDatabaseTable().getSortedItems(adapter);

        GameState gameState = GameState.getInstance();
        TargetedSale targetedSale = gameState.targetedSale;
        TierPackManager tierPackManager = gameState.tierPackManager;

        // The tier pack card is built from the boolean constructor with no item, and is shown only
        // when the manager is available and has a pack to buy.
        if (tierPackManager.isAvailable() && tierPackManager.getPurchasablePack() != null)
        {
            itemCardDataList.add(new ItemCardData(true));
        }

        // Item - add Mafia consumable
        Item mafia = gameState.consumableManager.getMafia();
        // Mafia, stamina and energy cards are always added; the targeted sale refills are placed
        // between mafia and stamina.
        itemCardDataList.add(new ItemCardData(mafia));

        // Item - add targeted sale items
        if (targetedSale.isAvailable()) {
            SaleItem saleItemEpic = targetedSale.getEpicBossHealthRefillOnSale();
            SaleItem saleItemHardCore = targetedSale.getHardCoreBossHealthRefillOnSale();
            SaleItem saleItemRaid = targetedSale.getRaidBossHealthRefillOnSale();
            SaleItem saleItemWD = targetedSale.getWDHealthRefillOnSale();

            // Each refill sale is checked on its own and a null one is left out, so zero to four
            // refill cards appear.
            if (saleItemEpic != null) {
                itemCardDataList.add(new ItemCardData(saleItemEpic.item, saleItemEpic.building));
            }
            if (saleItemHardCore != null) {
                itemCardDataList.add(new ItemCardData(saleItemHardCore.item, saleItemHardCore.building));
            }
            if (saleItemRaid != null) {
                itemCardDataList.add(new ItemCardData(saleItemRaid.item, saleItemRaid.building));
            }
            if (saleItemWD != null) {
                itemCardDataList.add(new ItemCardData(saleItemWD.item, saleItemWD.building));
            }
        }

        // Item - add Stamina and Energy consumables
        Item stamina = gameState.consumableManager.getStamina();
        Item energy = gameState.consumableManager.getEnergy();
        itemCardDataList.add(new ItemCardData(stamina));
        itemCardDataList.add(new ItemCardData(energy));

        // Item - add brick on sale
        SaleItem saleItemBrick = targetedSale.getBrickOnSale();

        // The brick sale is read even when targetedSale.isAvailable is false, unlike the refills
        // above.
        if (saleItemBrick != null) {
            itemCardDataList.add(new ItemCardData(saleItemBrick.item));
        }

        // Add scratcher
        if (gameState.scratcherManager.scratcher != null) {
            Scratcher scratcher = gameState.scratcherManager.scratcher;
            itemCardDataList.add(new ItemCardData(scratcher, gameState.scratcherManager.scratcherItems));
        }

        // Crate
        for (Crate crate : items) {
            if (Game.getStore().isWithinSaleWindow(crate.mStartDate, crate.mDuration)) {
                itemCardDataList.add(new ItemCardData(crate));
            }
        }

        for (KinghillUnits kinghillUnit : RPGPlusApplication.getCustomDatabaseTable().getKinghillUnits(adapter)) {
            RewardItem localItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, kinghillUnit.mItemId);

            // Only units whose local item has mIsInStore equal to 1 are shown, each built with a
            // null leaderboard reward.
            if (localItem.item.mIsInStore != 1) {
                continue;
            }

            itemCardDataList.add(localItem.buildDisplayReward((LeaderboardRewardInterface) null));
        }

        // Items
        List<ItemCardData> storeItems = new ArrayList<ItemCardData>();
        for (Item item : sortedItems) {
            boolean isInStore = gameState.isInStore(item);

            // hcb health items are always listed
            if ("hcb_health".equals(item.mType)) {
                // hcb_health items bypass every filter below, including the isInStore check.
                storeItems.add(new ItemCardData(item));
                continue;
            }

            // Skips items not in store, consumable types, and limited items that OutfitUtils
            // reports as unavailable; && binds tighter than ||, so the limited check applies only
            // when mIsLimited is 1.
            if (!isInStore || ConsumableManager.isConsumable(item.mType)
                    || item.mIsLimited == 1 && !OutfitUtils.isItemLimitedAvailable(item)) {
                continue;
            }

            // Also excludes the consumable, building and prop types, and any item for which
            // ItemFilters.hasOwnedBuilding holds.
            if (item.mType.equals("consumable") || item.mType.equals("building")
                    || item.mType.equals("prop") || ItemFilters.hasOwnedBuilding(item.mId)) {
                continue;
            }
            storeItems.add(new ItemCardData(item));
        }

        // Skill reset
        List<Item> skillItems = RPGPlusApplication.getCustomDatabaseTable().getItems(adapter, "skillreset");
        // Skill resets go straight into the output, ahead of the sorted items, not into
        // storeItems.
        for (Item item : skillItems) {
            if (Game.getStore().isWithinSaleWindow(item.mStartDate, item.mDuration)) {
                itemCardDataList.add(new ItemCardData(item));
            }
        }

        // Only the general items are sorted; e.g. a set item at unlock level 30 comes before a
        // non-set item at level 5.
        Collections.sort(storeItems, itemSorter);
        itemCardDataList.addAll(storeItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set title
        TextView descriptionTextView = (TextView) findViewById(R.id.title_top_textview);
        descriptionTextView.setText(getResources().getString(R.string.store_special_text));

        // Set up the info button
        final Button bonusInfo = (Button) findViewById(R.id.info_button);
        bonusInfo.setVisibility(View.VISIBLE);
        bonusInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BonusColorHelpDialog colorInfo = new BonusColorHelpDialog(StoreSpecialActivity.this);
                colorInfo.show();
            }
        });
    }

    /** Orders items that belong to a set first, then by unlock level; entries without an item go last */
    static final class ItemSorter implements Comparator<ItemCardData> {
        @SuppressWarnings("boxing")
        @Override
        public int compare(ItemCardData lhs, ItemCardData rhs) {
            Item item1 = lhs.getItem();
            Item item2 = rhs.getItem();

            // When both cards have items, belonging to a set (mSetId above 0) decides first and
            // unlock level breaks ties; e.g. set ids 3 and 0 give -1 whatever the levels.
            if (item1 != null && item2 != null) {
                if (item1.mSetId > 0 && item2.mSetId <= 0) {
                    return -1;
                } else if (item1.mSetId <= 0 && item2.mSetId > 0) {
                    return 1;
                } else {
                    return compareUnlockLevels(item1, item2);
                }
            } else if (item1 != null) {
                return -1;
            } else if (item2 != null) {
                return 1;
            } else {
                return 0;
            }
        }

        private static int compareUnlockLevels(Item item1, Item item2) {
            if (item1.mUnlockLevel > item2.mUnlockLevel) {
                return 1;
            }

            if (item1.mUnlockLevel < item2.mUnlockLevel) {
                return -1;
            }

            return 0;
        }
    }
}
