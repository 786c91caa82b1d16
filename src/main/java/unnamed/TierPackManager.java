/*
 * Holds the current tier pack event and its packs, each matched to its reward list, and notifies
 * observers when a purchase lowers a pack's remaining count. load builds the entries and
 * initializes every reward; lookups, availability checks and getPurchasablePack iterate packs,
 * which starts null, so they need a prior load with non-null info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.common.model.json.TierPack;
import jp.talveren.rpgplus.common.model.json.TierPackEvent;
import jp.talveren.rpgplus.common.model.json.TierPackInformation;
import jp.talveren.rpgplus.common.model.json.TierReward;

public final class TierPackManager extends Observable {
    public TierPackEvent event;
    public List<TierPackEntry> packs;

    public final void load( DatabaseAdapter database, TierPackInformation tierPackIngormation ) {
        // Null info clears the event and empties any existing list in place; otherwise a new list
        // replaces packs.
        if (tierPackIngormation != null) {
            event = tierPackIngormation.tierPackEvent;

            List<TierPack> tierPackEntries = tierPackIngormation.tierPacks;
            List<List<TierReward>> tierRewardEntries = tierPackIngormation.tierRewards;

            List<TierPackEntry> entries = new ArrayList<TierPackEntry>();
            for (TierPack p : tierPackEntries) {
                int tierId = p.id;

                List<TierReward> rewards = new ArrayList<TierReward>();
                if (tierRewardEntries != null) {
                    for (List<TierReward> rewardList : tierRewardEntries) {
                        // A reward list belongs to a pack when its first reward's tierId equals
                        // the pack id, and the first match wins; an unmatched pack keeps an empty
                        // list, so later loops need no null check.
                        if (rewardList != null && rewardList.size() > 0 && rewardList.get( 0 ).tierId == tierId) {
                            // Found!
                            rewards = rewardList;
                            break;
                        }
                    }
                }

                entries.add( new TierPackEntry( p, rewards ) );
            }

            packs = entries;
            initializeRewards( database );

        } else {
            event = null;
            if (packs != null) {
                packs.clear();
            }
        }
    }

    public final TierPackEntry findPackByTier( int tier ) {
        for (TierPackEntry p : packs) {
            if (p.pack.tierNum == tier) {
                return p;
            }
        }
        return null;
    }

    public final TierPackEntry findPackByProductId( String product ) {

        for (TierPackEntry p : packs) {
            // Packs whose commerce object id has no store price are skipped; the first matching
            // product id wins.
            StorePrice price = Game.getProductByObjectId( p.pack.androidCommerceProductObjectId );
            if (price != null && price.product.mProductId.equals( product )) {
                return p;
            }
        }
        return null;
    }

    // Initialize all tier rewards from the entries.
    private void initializeRewards( DatabaseAdapter database ) {
        for (TierPackEntry p : packs) {
            for (TierReward r : p.rewards) {
                r.initialize( database );
            }
        }
    }


    // ------ Public control methods

    public final boolean isAvailable() {
        // Needs an available event, a purchasable pack, no active tutorial and the current time
        // inside the event window; event is checked first so the rest never see null.
        return event != null && event.isAvailable
               && (getPurchasablePack() != null)
               && !TutorialManager.getInstance().active
               && Game.getStore().isWithinDuration( event.startTime, event.durationHours );
    }

    public final boolean isStarterPackActive() {
        return isAvailable() && event.isStarterPack;
    }

    public final long getEndTime() {
        // Needs a loaded event; 48 hours gives 48 * 3,600,000 = 172,800,000 ms after the start.
        return event.startTime.getTime() + event.durationHours * 60L * 60 * 1000;
    }

    public final synchronized TierPackEntry getPurchasablePack() {
        // Single-tier mode returns the last purchasable pack, otherwise the first: with A and C
        // purchasable among A, B, C it gives C or A.
        if (isSingleTierMode()) {
            for (int i = packs.size() - 1; i >= 0; i--) {
                TierPackEntry entry = packs.get( i );
                if (entry.pack.isPurchasable()) {
                    return entry;
                }
            }
        } else {
            for (TierPackEntry entry : packs) {
                if (entry.pack.isPurchasable()) {
                    return entry;
                }
            }
        }
        return null;
    }

    public final synchronized void recordPurchase( TierPackEntry packEntry ) {
        // setChanged must come before notifyObservers, or Observable sends nothing.
        packEntry.pack.purchasableCount--;
        setChanged();
        notifyObservers();
    }

    /**
     * @return true if the shared game properties ask for a single tier pack to be shown.
     */
    public static boolean isSingleTierMode() {
        return GameState.getInstance().sharedGameProperties.showSingleTierPack;
    }
}
