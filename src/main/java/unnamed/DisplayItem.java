/*
 * Wraps what a store or reward list shows behind one set of getters: an Item, plus optionally a
 * building, prop, secondary item, leaderboard reward, player item, HrStoreItem, weapon or
 * scratcher. The Item constructor pulls description, level requirement and owned flag from the
 * GameState singleton; the other constructors chain to it or to the no-arg one and then attach
 * their own source. getName, getImageCacheKey, getDefense and getAttack each pick the first
 * non-null source in a fixed order, so the constructor used decides what is shown.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.common.hateandrevenge.store.HrStoreItem;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;

public class DisplayItem implements Serializable {
    /**
     * Sentinel for priority and rank, and the value getWeaponType returns when the item is not a
     * CurrencyItem.
     */
    public static final int NO_INDEX = -1;
    public int priority = NO_INDEX;
    protected BuildingProduction owner;
    /**
     * Final, so it is fixed at construction; it stays null for the no-arg constructor and every
     * constructor that chains to it.
     */
    protected final Item item;
    protected Building building;
    protected Prop prop;
    protected Item secondaryItem;
    protected LeaderboardRewardInterface leaderboardReward;
    protected PlayerItemEntry userItem;
    protected HrStoreItem hrStoreItem;
    protected HrRewardWeapon weapon;
    protected Scratcher scratcher;
    protected ArrayList<ScratcherItem> scratcherItems;
    public ScratcherItem scratcherItem;
    protected int rank = NO_INDEX;
    protected long quantity = 0;
    protected long goldCost;
    protected String description;
    protected boolean owned;
    protected boolean flagged;
    /**
     * An Integer so that null can mean no requirement; the Item constructor stores null when the
     * looked-up level is 0.
     */
    protected Integer levelRequirement;

    /**
     * Expiry timestamp; zero when the item has none.
     */
    protected long expiryTime;

    protected int slot;

    /**
     * Leaves item null, so the GameState lookups are skipped and description, levelRequirement and
     * owned keep their defaults.
     */
    public DisplayItem() {
        item = null;
    }

    /**
     * All three GameState lookups are keyed by item.mId; a null item skips them all.
     */
    public DisplayItem(Item inItem) {
        this.item = inItem;
        if (item != null) {
            this.description = GameState.getInstance().getStringById(item.mId);
            int level = GameState.getInstance().levelsById.get(item.mId);
            // A level of 0 becomes null, so getLevelRequirement reports no requirement instead of
            // level 0.
            this.levelRequirement = (level != 0 ? level : null);
            this.owned = GameState.getInstance().isFlagSet(item.mId);
        }
    }

    public DisplayItem(PlayerItemEntry userItemToDisplay) {
        // userItemToDisplay must be non-null, because getItem is called on it before anything
        // else.
        this(userItemToDisplay.getItem());
        this.userItem = userItemToDisplay;
    }

    public DisplayItem(Item item, Building building) {
        this(item);
        this.building = building;
    }

    public DisplayItem(Item home, Prop prop) {
        this(home);
        this.prop = prop;
    }

    /**
     * The small item only wins in getName; getDatabaseRow, getAttack and getImageCacheKey still
     * use the big one.
     */
    public DisplayItem(Item big, Item small) {
        this(big);
        setSecondaryItem(small);
    }


    public DisplayItem(Item displayItem, LeaderboardRewardInterface reward) {
        this(displayItem);
        setLeaderboardReward(reward);
    }

    /**
     * scratcherItem must be non-null: its quantity is read right away and copied into this item's
     * quantity.
     */
    public DisplayItem(Item item, ScratcherItem scratcherItem) {
        this(item);
        quantity = scratcherItem.quantity;
        this.scratcherItem = scratcherItem;
    }

    /**
     * With no Item, getDatabaseRow returns null unless a prop or building is set later.
     */
    public DisplayItem(Scratcher scratcher, ArrayList<ScratcherItem> rewards) {
        this();
        this.scratcher = scratcher;
        this.scratcherItems = rewards;
    }

    public DisplayItem(HrStoreItem hrItem) {
        this();
        this.hrStoreItem = hrItem;
    }

    public DisplayItem(HrRewardWeapon weapon, long quantity) {
        this();
        this.weapon = weapon;
        this.quantity = quantity;
    }

    public final DatabaseRow getDatabaseRow() {
        // Precedence is prop, then building, then item; null when all three are null.
        return prop != null ? prop : building != null ? building : item;
    }

    public final Item getItem() {
        return item;
    }

    public final PlayerItemEntry getUserItem() {
        return userItem;
    }

    public final Building getBuilding() {
        return building;
    }

    public final void setBuilding(Building building) {
        this.building = building;
    }

    public final BuildingProduction getOwner() {
        return owner;
    }

    public final Prop getProp() {
        return prop;
    }

    public final void setProp(Prop prop) {
        this.prop = prop;
    }

    public final Scratcher getScratcher() {
        return scratcher;
    }

    public final ArrayList<ScratcherItem> getScratcherItems() {
        return scratcherItems;
    }

    public final Item getSecondaryItem() {
        return secondaryItem;
    }

    public final void setSecondaryItem(Item secondaryItem) {
        this.secondaryItem = secondaryItem;
    }

    public final LeaderboardRewardInterface getLeaderboardReward() {
        return leaderboardReward;
    }

    public final HrStoreItem getHrStoreItem() {
        return hrStoreItem;
    }

    public final boolean hasWeapon() {
        return weapon != null;
    }

    public final void setLeaderboardReward(LeaderboardRewardInterface leaderboardReward) {
        // Copies quantity and description from the reward; passing null detaches the reward but
        // keeps whatever quantity and description were set before.
        this.leaderboardReward = leaderboardReward;
        if (leaderboardReward != null) {
            this.quantity = leaderboardReward.getQuantity();
            this.description = leaderboardReward.getDescription();
        }
    }

    public final long getExpiryTime() {
        return expiryTime;
    }

    public final void setExpiryTime(Long expiryTime) {
        // A null argument becomes 0, which hasExpiry treats as no expiry.
        if (expiryTime != null) {
            this.expiryTime = expiryTime.longValue();
        }
        else {
            this.expiryTime = 0;
        }
    }

    public final boolean hasExpiry() {
        return expiryTime > 0;
    }

    public static boolean isRetired() {
        return false;
    }

    /** The gold cost shown for the item, with any price override already applied. */
    public final void setGoldCost(final long goldCost) {
        this.goldCost = goldCost;
    }

    public final long getQuantity() {
        // While a leaderboard reward is attached its quantity is read live, so setQuantity has no
        // visible effect until the reward is removed.
        return leaderboardReward != null ? leaderboardReward.getQuantity() : quantity;
    }

    public final void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final boolean isOwned() {
        return owned;
    }

    public final Integer getLevelRequirement() {
        return levelRequirement;
    }

    public final boolean isUsable() {
        return !TextUtils.isEmpty(description)
                && (levelRequirement == null || ServerClock.getInstance().getCurrentTime() <= NumberFormatter.toMillis(levelRequirement));
    }

    public final int getSlot() {
        return slot;
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }

    public String getName() {
        // First non-null source wins, in the order building, prop, secondary item, item,
        // scratcher, HrStoreItem, weapon; an empty string when none is set.
        return building != null ? building.mName
                : prop != null ? prop.mName
                : secondaryItem != null ? secondaryItem.mName
                : item != null ? item.mName
                : scratcher != null ? scratcher.name
                : hrStoreItem != null ? hrStoreItem.hrItem.name
                : weapon != null ? weapon.name : "";
    }

    /**
     * Defense value taken from the owner, the weapon or the item, or zero.
     */
    public final long getDefense() {
        // The owner's harvest quantity takes precedence over both weapon and item.
        return owner != null ? owner.getHarvestQuantity() : weapon != null ? weapon.defense : item != null ? item.mDefense : 0;
    }

    public final long getAttack() {
        return weapon != null ? weapon.attack : item != null ? item.mAttack : 0;
    }

    public String getImageCacheKey() {
        // Building and prop paths are built even from an empty key, while item, scratcher,
        // HrStoreItem and weapon are skipped when their key is empty; the result is null when
        // nothing matches.
        return building != null  ? ImagePaths.storeBuildingPath2x(building.mBaseCacheKey)
                : prop != null ? ImagePaths.storePropPath(prop.mBaseCacheKey)
                : (item != null && !TextUtils.isEmpty(item.mBaseCacheKey)) ? ImagePaths.storeItemPath2x(item.mBaseCacheKey) // hi-res store item
                : (scratcher != null && !TextUtils.isEmpty(scratcher.baseCacheKey)) ? ImagePaths.scratcherStorePath(scratcher.baseCacheKey)
                : (hrStoreItem != null && !TextUtils.isEmpty(hrStoreItem.hrItem.baseCacheKey)) ? ImagePaths.storeItemPath2x(hrStoreItem.hrItem.baseCacheKey)
                : (weapon != null && !TextUtils.isEmpty(weapon.baseCacheKey)) ? ImagePaths.storeItemPath2x(weapon.baseCacheKey) : null;
    }

    public int getWeaponType() {
        // Only a CurrencyItem supplies a value, its iconRes; any other item, or none, gives
        // NO_INDEX.
        return (item instanceof CurrencyItem ? ((CurrencyItem) item).iconRes : NO_INDEX);
    }

    public boolean hasStats() {
        // True for any building or non-empty description, or an item with nonzero attack or
        // defense or a positive expiry; an item with attack 0, defense 0, no expiry and an empty
        // description gives false.
        return (item != null && (item.mAttack != 0 || item.mDefense != 0 || expiryTime > 0)) || building != null || !TextUtils.isEmpty(description);
    }

    /**
     * Return the vip level of the contained item.
     */
    public final int getVipLevel() {
        // The item's level is used whenever an item exists, even if an HrStoreItem is also set; a
        // missing hrItem yields 0.
        return item != null ? item.mVipLevel : hrStoreItem != null && hrStoreItem.hrItem != null ? hrStoreItem.hrItem.vipLevel : 0;
    }
}
