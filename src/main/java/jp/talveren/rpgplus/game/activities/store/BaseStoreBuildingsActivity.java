/*
 * Lists the buildings for a store tab and handles a tap on one to buy it. Subclasses supply the
 * rows through getBuildings; updateAdapterData filters them, sorts the ones the player has
 * unlocked by display order, and then appends a capped number of locked ones by unlock level. A
 * tap checks the store, limit, ownership, level and clan-size rules again. It then opens a sale
 * dialog, asks the player to go to their hood, or hands the building id to the map screen and
 * closes the store.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

import unnamed.ItemCardData;
import unnamed.PlayerStats;
import unnamed.GameSessionManager;
import unnamed.GameState;
import unnamed.MapTravelController;
import unnamed.CantConstructDialog;
import unnamed.StoreItemDialog;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.BuildingSprite;
import unnamed.HoodManager;
import unnamed.DetailedCardPopulatorFactory;
import unnamed.GoToHoodClickListener;
import unnamed.OutfitUtils;
import unnamed.UncrashableAlertDialogBuilder;

/**
 * This class is the base activity for the various store tabs that display buildings. It implements the common logic
 * needed to purchase buildings.
 */
public abstract class BaseStoreBuildingsActivity extends BaseStoreActivity {

    /**
     * Maximum number of locked buildings appended after the unlocked ones; set from the shared
     * game properties in onCreate.
     */
    private       int         buildingLookahead;
    private final View.OnClickListener buildingClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The card's tag carries its ItemCardData; a tap on a card with no data or no building
            // does nothing.
            final ItemCardData selectedItemCardData = (ItemCardData) view.getTag();

            if (selectedItemCardData == null || selectedItemCardData.getBuilding() == null) {
                return;
            }

            final Building rowData = selectedItemCardData.getBuilding();
            final PlayerStats player = GameState.getInstance().player;
            final boolean isInStore = GameState.getInstance().isInStore(rowData);
            // A non-limited building passes at once; a limited one passes only while OutfitUtils
            // reports it available.
            final boolean isLimited = !rowData.mIsLimited || OutfitUtils.isBuildingLimitedAvailable(rowData);
            // The ownership cap is strict: with mMaxOwnable of 3, buying is allowed while 0 to 2
            // are owned.
            final boolean notReachedLimit = rowData.mMaxOwnable > PlayerBuilding.getBuildingCount(rowData);
            final boolean meetsLevelReq = player.getLevel() >= rowData.mUnlockLevel;
            final boolean meetsClanReq = player.getClanSize() >= rowData.mMinClanSize;

            // Locked cards shown by updateAdapterData fail the level check here, so tapping them
            // does nothing; the clan-size rule is checked only at tap time.
            if (isInStore && isLimited && notReachedLimit && meetsLevelReq && meetsClanReq) {
                final SaleItem saleItem = GameState.getInstance().targetedSale.getBuildingOnSale(rowData.mId);
                // A building counts as on sale only when the targeted sale lists it and
                // TargetedSale.canPurchaseBuilding agrees.
                final boolean isBuildingOnSale = saleItem != null && TargetedSale.canPurchaseBuilding(rowData);

                // If the building is not on sale, a scheduled building with time left blocks the purchase
                if (!isBuildingOnSale) {
                    final BuildingSprite scheduledBuilding = HoodManager.getInstance().scheduler.constructingBuilding;
                    if (scheduledBuilding != null && scheduledBuilding.buildingObject.getTimeRemaining() > 0) {
                        // The dialog receives the blocking building, and the tap ends before any
                        // cost is checked.
                        new CantConstructDialog(BaseStoreBuildingsActivity.this, scheduledBuilding).show();
                        return;
                    }
                }

                // canAffordRow shows the matching need-more dialog itself when it returns false,
                // so nothing else happens here.
                if (canAffordRow(rowData)) {
                    /*
                    If this building is for a targeted sale, allow the purchase.
                     */
                    if (isBuildingOnSale && saleItem.item.mIsLimited == 0) {
                        // Only non-limited sale items take this path; limited ones fall through to
                        // the hood check. Closing the dialog reloads the items through the shared
                        // dismiss listener.
                        final ItemAdapter.StoreItemEntry entry = new ItemAdapter.StoreItemEntry();
                        entry.item = saleItem.item;
                        final StoreItemDialog storeItemDialog = new StoreItemDialog(BaseStoreBuildingsActivity.this, entry, adapter);
                        storeItemDialog.setOnDismissListener(dismissListener);
                        storeItemDialog.parentView = view;
                        storeItemDialog.show();

                    } else if (GameSessionManager.getInstance().state.mode != MapTravelController.TravelDestination.HOOD) {

                        // Outside the hood, one listener serves both buttons, so
                        // GoToHoodClickListener handles either choice.
                        GoToHoodClickListener hoodClickListener = new GoToHoodClickListener(BaseStoreBuildingsActivity.this);
                        final AlertDialog.Builder creator = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(BaseStoreBuildingsActivity.this, R.style.Theme_Translucent_Alert));
                        creator.setTitle(R.string.not_in_your_hood);
                        creator.setMessage(R.string.purchase_buildings_in_hood);
                        creator.setNegativeButton(R.string.cancel, hoodClickListener);
                        creator.setPositiveButton(R.string.go_to_hood, hoodClickListener);
                        creator.create().show();

                    } else {

                        final Activity parentActivity = BaseStoreBuildingsActivity.this;
                        // Marks TutorialSection.BUY_MONEY_BUILDING complete before the store is
                        // left.
                        TutorialManager.getInstance().notifyComplete(TutorialSection.BUY_MONEY_BUILDING, parentActivity);

                        final Intent intent = new Intent();
                        intent.putExtra("jp.talveren.rpgplus.extras.type", 10);
                        intent.putExtra("jp.talveren.rpgplus.extras.itemId", "building");
                        // The building id travels under the itemType key, with the literal
                        // "building" under itemId.
                        intent.putExtra("jp.talveren.rpgplus.extras.itemType", rowData.mId);

                        // If this activity is itself a MapViewActivity the intent is handled in
                        // place; otherwise a MapViewActivity is started with it.
                        if (parentActivity instanceof MapViewActivity) {
                            ((MapViewActivity) parentActivity).processIntent(intent);
                        } else {
                            intent.setClass(parentActivity, MapViewActivity.class);
                            parentActivity.startActivity(intent);
                        }

                        // The result is set before finish, so an activity that started this one
                        // for a result receives RESULT_FINISH with the same extras.
                        parentActivity.setResult(CCActivity.RESULT_FINISH, intent);
                        parentActivity.finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.buildingLookahead = GameState.getInstance().sharedGameProperties.mStoreBuildingLookahead;
    }

    @Override
    public void updateAdapterData(DatabaseAdapter adapter, List<ItemCardData> cardDatas) {
        final List<ItemCardData> outOfReachItems = new ArrayList<ItemCardData>();

        final PlayerStats player = GameState.getInstance().player;
        final List<Building> stuff = getBuildings(adapter);
        for (Building row : stuff) {
            final boolean isInStore = GameState.getInstance().isInStore(row);
            final boolean isLimited = !row.mIsLimited || OutfitUtils.isBuildingLimitedAvailable(row);
            final boolean notReachedLimit = row.mMaxOwnable > PlayerBuilding.getBuildingCount(row);
            final boolean meetsLevelReq = player.getLevel() >= row.mUnlockLevel;
            // Limited buildings skip the lookahead count while rows are collected, but the later
            // subList still trims the sorted list to buildingLookahead entries.
            final boolean isWithinOutOfUnlockRange = outOfReachItems.size() < buildingLookahead || row.mIsLimited;
            if (isInStore && isLimited && notReachedLimit && (meetsLevelReq || isWithinOutOfUnlockRange)) {
                final ItemCardData cardData = new ItemCardData(row);
                if (meetsLevelReq) {
                    cardDatas.add(cardData);
                } else {
                    //Add the items that are not usable based on current level to a separate array list.
                    //They are appended after the sorted usable items.
                    outOfReachItems.add(cardData);
                }
            }
        }

        //Do the sorting and then combine the rest of the items afterwards.
        Collections.sort(cardDatas, new DisplayOrderComparator());
        // Example with a lookahead of 2: locked rows at levels 12 and 9 fill the count, and a
        // limited row at 20 still joins. Sorting gives 9, 12, 20, and only 9 and 12 are appended.
        if (!outOfReachItems.isEmpty()) {
            Collections.sort(outOfReachItems, new UnlockLevelComparator());

            // With at least buildingLookahead candidates, only that many with the lowest unlock
            // levels are kept; with fewer, all of them are appended.
            if (this.buildingLookahead <= outOfReachItems.size()) {
                cardDatas.addAll(outOfReachItems.subList(0, this.buildingLookahead));
            } else {
                cardDatas.addAll(outOfReachItems);
            }
        }
    }

    @Override
    protected CardPopulatorFactory<ItemCardData> getFactory() {
        return new DetailedCardPopulatorFactory(this.buildingClickListener);
    }

    /**
     * Provides this tab's raw rows; updateAdapterData calls it inside the database task.
     */
    protected abstract List<Building> getBuildings(DatabaseAdapter db);

    /**
     * Sort the array so the buildings with the lowest displayOrder are first.
     */
    static final class DisplayOrderComparator implements Comparator<ItemCardData> {
        public final int compare(ItemCardData lhs, ItemCardData rhs) {
            // Returns -1, 0 or 1 from the displayOrder values; Collections.sort is stable, so
            // equal values keep their original order.
            return lhs.getBuilding().mDisplayOrder > rhs.getBuilding().mDisplayOrder ? 1 : lhs.getBuilding().mDisplayOrder < rhs.getBuilding().mDisplayOrder ? -1 : 0;
        }
    }

    /**
     * Sort the array so the items with the lowest unlock level are first.
     */
    static final class UnlockLevelComparator implements Comparator<ItemCardData> {
        public final int compare(ItemCardData lhs, ItemCardData rhs) {
            // The same three-way comparison on mUnlockLevel, lowest first; ties keep their order.
            return lhs.getBuilding().mUnlockLevel < rhs.getBuilding().mUnlockLevel ? -1 : lhs.getBuilding().mUnlockLevel > rhs.getBuilding().mUnlockLevel ? 1 : 0;
        }
    }
}
