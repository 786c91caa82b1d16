package unnamed;

import android.text.TextUtils;

import com.lorsarix.crimecity.R;

import java.io.Serializable;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;

/**
 * Model for the rewards granted by an encounter. Wraps the
 * data that may come from a number of different models and
 * server definitions into one source.
 *
 */
public final class RewardItem implements Serializable {
    /** The generic item reward. */
    public Item item;

    /** Resource type of the item rewarded, used in generic loot, if any. */
    public Item resourceItem;

    /** Currency reward, if any. */
    public CurrencyItem resource;

    /** Building reward type, if any. */
    public Building building;

    /** Crate reward type, if any. */
    public Crate crate;

    /** Prop reward type, if any. */
    public Prop prop;

    /** Reward-specific description yielded from certain rewards. */
    public String description;

    /** The item this reward was created from by ofItem, if any. */
    public Item sourceItem;

    /** The quantity of this item that we already have. **/
    public long savedQuantity;

    /**
     * Default builder.
     * @param item The item reward.
     */
    public RewardItem( Item item ) {
        this.item = item;
        if ( item != null ) {
            // The stored count is looked up by item ID in timestampsById and stays zero when no
            // entry exists.
            final Long quantity = GameState.getInstance().timestampsById.get( item.mId );
            if ( quantity != null ) {
                savedQuantity = quantity;
            }
        }
    }

    /**
     * Builder for currency rewards.
     */
    public RewardItem( CurrencyItem resourceItem ) {
        // Currency rewards use the currency as the item too, so code that reads item still works
        // and no saved quantity is loaded.
        this.item = resourceItem;
        this.resource = resourceItem;
    }

    /** Reward builder for loots that generate items. */
    public RewardItem( Item item, Item reward ) {
        this( item );
        resourceItem = reward;
    }

    /** Reward builder for items wrapping a building reward. */
    public RewardItem( Item item, Building building ) {
        this( item );
        this.building = building;
    }

    /** Reward builder for items wraping a crate reward. */
    public RewardItem( Item item, Crate crate ) {
        this( item );
        this.crate = crate;
    }

    /** Reward builder for items wrapping a prop reward. */
    public RewardItem( Item item, Prop property ) {
        this( item );
        prop = property;
    }

    /**
     * Marks the item as the source, which takes over the name and image lookups.
     */
    public static RewardItem ofItem( final Item item ) {
        final RewardItem reward = new RewardItem( item );
        reward.sourceItem = item;
        return reward;
    }

    /**
     * Setting resourceItem also makes getName and getIconResId use this item.
     */
    public static RewardItem ofResourceItem( final Item item ) {
        final RewardItem reward = new RewardItem( item );
        reward.resourceItem = item;
        return reward;
    }

    public static RewardItem ofNewInstance( final Item item, final ItemStatsParser rivalVariable ) {
        return new RewardItem( item.newInstance( rivalVariable ) );
    }

    public final ItemCardData buildDisplayReward( final LeaderboardRewardInterface leadReward ) {
        final ItemCardData itemReward;
        if ( resource == null ) {
            itemReward = new ItemCardData( item );
        } else {
            itemReward = new ItemCardData( resource );
        }

        itemReward.setBuilding( building );
        itemReward.setSecondaryItem( resourceItem );
        itemReward.setCrate( crate );
        itemReward.setProp( prop );
        itemReward.setLeaderboardReward( leadReward );
        itemReward.setExpiryTime( Long.valueOf( savedQuantity ) );
        return itemReward;
    }

    /**
     * Get the rewarded item name.
     * @return The name of the reward, otherwise null.
     */
    public final String getName() {
        // Which kind of reward wins is fixed by this order, building first. When no wrapped model
        // is set, item must not be null.
        return building != null ? building.mName :
               prop != null ? prop.mName :
               resourceItem != null ? resourceItem.mName :
               crate != null ? crate.mName :
               sourceItem != null ? sourceItem.mName :
               resource != null ? resource.mName : item.mName;
    }

    public final long getDefense() {
        return building != null ? building.mItemDefense : item.mDefense;
    }

    public final long getOutputQuantity() {
        return building != null ? building.mBaseOutputQty : 0;
    }

    /**
     * Get the number of this item that the player owns.
     * @return The number of this item the player owns.
     */
    public final long getOwnedCount() {
        return GameState.getInstance().player.getItemCount( item.mId );
    }

    public final String getImageKey() {
        // Follows the same order as getName, except that resourceItem and resource are skipped. An
        // item with no cache key gives null.
        return building != null ? ImagePaths.storeBuildingPath( building.mBaseCacheKey )
                : prop != null ? ImagePaths.storePropPath( prop.mBaseCacheKey )
                : crate != null ? ImagePaths.storeItemPath( crate.mBaseCacheKey )
                : sourceItem != null ? ImagePaths.storeItemPath( sourceItem.mBaseCacheKey )
                : !TextUtils.isEmpty( item.mBaseCacheKey ) ? ImagePaths.storeItemPath( item.mBaseCacheKey ) : null;
    }

    public final int getIconResId() {
        // Returns -1 when there is no currency and no energy, neighbor or stamina resource type.
        int resId = -1;

        if ( resource != null ) {
            resId = resource.iconRes;
        } else if ( resourceItem != null ) {
            if ( "energy".equals( resourceItem.mType ) ) {
                resId = R.drawable.icon_energy_90;
            } else if ( "neighbor".equals( resourceItem.mType ) ) {
                resId = R.drawable.icon_mafia_90;
            } else if ( "stamina".equals( resourceItem.mType ) ) {
                resId = R.drawable.icon_stamina_90;
            }
        }

        return resId;
    }

    public final boolean isEmpty() {
        // && binds tighter than ||, so the reward is empty when item is null, or when it has both
        // ID 0 and no name.
        return item == null || item.mId == 0 && TextUtils.isEmpty( item.mName );
    }
}
