/*
 * Keeps the tier packs of one tier pack event and answers which tier to show and whether the offer
 * is available. initialize pairs each pack with its reward list and initializes those rewards; it
 * must run with non-null data before getActiveTier, getTierWrapper or the time methods, which read
 * tiers or tierPackEvent directly. purchased lowers a tier's purchasable count and notifies
 * Observable observers, and it shares this manager's lock with getActiveTier.
 */
package jp.talveren.rpgplus.common.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.common.model.json.TierPack;
import jp.talveren.rpgplus.common.model.json.TierPackEvent;
import jp.talveren.rpgplus.common.model.json.TierPackInformation;
import jp.talveren.rpgplus.common.model.json.TierReward;

import unnamed.GameState;
import jp.talveren.rpgplus.data.CommerceProduct;
import unnamed.GameEngine;
import unnamed.TutorialManager;

/**
 * Manages the tier packs of the current tier pack event.
 */
public class TierPackManager extends Observable {

    /**
     * 60 * 60 * 1000 milliseconds.
     */
    public static final long HOUR_TO_MILLIS = 3600000L;

    public TierPackEvent tierPackEvent;
    public List<TierWrapper> tiers;

    private void initializeRewardItems(DatabaseAdapter adapter) {
        for (TierWrapper tier : tiers) {
            for (TierReward reward : tier.tierRewards) {
                reward.initialize(adapter);
            }
        }
    }

    /**
     * Each pack takes the first non-empty reward list whose first element's tierId equals the pack
     * id, keeping that list object as is. For pack id 7 and lists [[tierId 3], [tierId 7]], the
     * second list is chosen. A pack with no match, or a null tierRewards, gets a new empty list.
     * Output order follows tierPacks.
     */
    private List<TierWrapper> processTiersAndRewards(List<TierPack> tierPacks, List<List<TierReward>> tierRewards) {
        List<TierWrapper> tierWrappers = new ArrayList<TierWrapper>();

        // build TierWrapper objects out of TierPacks and TierRewards.
        for (TierPack pack : tierPacks) {
            int currentTierId = pack.id;
            List<TierReward> rewardsThisTier = new ArrayList<TierReward>();

            if (tierRewards != null) {
                for (List<TierReward> listOfRewards : tierRewards) {
                    if (listOfRewards != null
                            && listOfRewards.size() > 0
                            && listOfRewards.get(0).tierId == currentTierId) {
                        rewardsThisTier = listOfRewards;
                        break;
                    }
                }
            }

            tierWrappers.add(new TierWrapper(pack, rewardsThisTier));
        }
        return tierWrappers;
    }

    /**
     * Empties the existing tier list in place rather than replacing it, so anyone holding that
     * list sees it empty.
     */
    public void clear() {
        this.tierPackEvent = null;

        if (this.tiers != null) {
            this.tiers.clear();
        }
    }

    /**
     * Gets the active tier to be displayed: the last purchasable tier when a single tier pack is shown,
     * otherwise the first purchasable tier.
     * 
     * @return tier, or null if none is purchasable
     */
    public synchronized TierWrapper getActiveTier() {
        TierWrapper activeTier = null;

        if (showSingleTierPack()) {
            for (int i = this.tiers.size() - 1; i >= 0; --i) {
                TierWrapper tier = this.tiers.get(i);
                if (tier.tierPack.isPurchasable()) {
                    activeTier = tier;
                    break;
                }
            }
        }
        else {
            for (TierWrapper tier : this.tiers) {
                if (tier.tierPack.isPurchasable()) {
                    activeTier = tier;
                    break;
                }
            }
        }

        return activeTier;
    }

    /**
     * Start time plus the duration in hours; for example a start at 0 ms with durationHours 48
     * gives 48 * 3,600,000 = 172,800,000 ms. Requires a loaded event.
     */
    public long getEndTimeInMillis() {
        long eventTimeInMillis = this.tierPackEvent.startTime.getTime();
        return eventTimeInMillis + (this.tierPackEvent.durationHours * HOUR_TO_MILLIS);
    }

    public TierPackEvent getTierPackEvent() {
        return tierPackEvent;
    }

    public TierWrapper getTierWrapper(int tierNum) {
        for (TierWrapper tier : tiers) {
            if (tier.tierPack.tierNum == tierNum) {
                return tier;
            }
        }
        return null;
    }

    /**
     * Matches by store product id. Each tier's Android commerce product object id is looked up in
     * GameEngine, tiers whose product is not found are skipped, and the first match wins.
     */
    public TierWrapper getTierWrapper(String commerceProductId) {
        for (TierWrapper tier : tiers) {
            CommerceProduct product = GameEngine.getCommerceProduct(tier.tierPack.androidCommerceProductObjectId);
            if (product != null && product.details.mProductId.equals(commerceProductId)) {
                return tier;
            }
        }
        return null;
    }

    /**
     * A null argument clears the manager. Otherwise rewards are initialized right after tiers is
     * rebuilt, because initializeRewardItems walks the new tiers list.
     */
    public void initialize(DatabaseAdapter adapter, TierPackInformation tierPacks) {
        if (tierPacks != null) {
            this.tierPackEvent = tierPacks.tierPackEvent;
            this.tiers = processTiersAndRewards(tierPacks.tierPacks, tierPacks.tierRewards);
            initializeRewardItems(adapter);
        }
        else {
            clear();
        }
    }

    public boolean isNowWithinTimeBounds() {
        return GameEngine.timeWindow.isWithinBounds(this.tierPackEvent.startTime, this.tierPackEvent.durationHours);
    }

    /**
     * Also false while the tutorial is active. The null check on tierPackEvent comes first, so
     * isNowWithinTimeBounds, which reads the event, is reached only when the event is set.
     */
    public boolean isPackAvailable() {
        // The pack is available while its event is available, a tier is still purchasable and the event is within its time bounds.
        return this.tierPackEvent != null && this.tierPackEvent.isAvailable
                && getActiveTier() != null
                && !TutorialManager.getInstance().active
                && isNowWithinTimeBounds();
    }

    /**
     * isPackAvailable runs first and guarantees tierPackEvent is non-null before isStarterPack is
     * read.
     */
    public boolean isStarterPackAvailable() {
        return isPackAvailable() && this.tierPackEvent.isStarterPack;
    }

    /**
     * setChanged must precede notifyObservers, since Observable only notifies when its changed
     * flag is set.
     */
    public synchronized void purchased(TierWrapper tier) {
        tier.tierPack.purchasableCount--;
        setChanged();
        notifyObservers();
    }

    public boolean showSingleTierPack() {
        return GameState.getInstance().sharedGameProperties.showSingleTierPack;
    }
}
