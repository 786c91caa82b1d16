/*
 * Wraps whichever game object a card shows (an item, building, prop, consumable, scratcher, store
 * item or weapon) and answers display questions about it. Most getters check the held references
 * in a fixed order and use the first non-null one, so a subject holding both a building and an
 * item reports the building's name, image, dates and duration. Constructors that take an item
 * first run the item constructor, which reads bonus text, expiry and stackability from the
 * GameState singleton, so that state must be loaded before cards are built. Reward, quantity, tab,
 * index and cost data are set afterwards through setters.
 */
package jp.talveren.rpgplus.common.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.common.hateandrevenge.store.HrStoreItem;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.HrItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;

import unnamed.CurrencyItem;
import unnamed.Game;
import unnamed.ImageUrls;
import unnamed.GameState;
import unnamed.BuildingProduction;
import unnamed.PlayerItemEntry;
import unnamed.ScratcherManager;
import unnamed.NumberFormatter;

/**
 * Class representing an object of interest for display on a card.
 */
public class CardSubject implements Serializable {
    /**
     * Marks a subject that has no position; cardSubjectIndex starts at this value.
     */
    public static final int NO_INDEX = -1;

    public int cardSubjectIndex = NO_INDEX;
    /**
     * getQuantity returns this only when no reward is set.
     */
    public long quantity = 0;
    public int storeGroupId;
    public String bonusText;
    public Integer bonusExpireDate;
    public Scratcher scratcher;
    public ArrayList<ScratcherItem> scratcherItems;
    public ScratcherItem scratcherItem;
    public Item consumable;
    /**
     * Final, so only constructors set it; the no-argument constructor, and every constructor that
     * chains to it, leaves it null.
     */
    public final Item item;
    public Building building;
    public Prop prop;
    public StorePackageDetail storePackageDetail;
    public LeaderboardRewardInterface reward;
    public HrStoreItem hrStoreItem;
    public HrPlayerWeapon hrPlayerWeapon;
    public BuildingProduction localPlayerBuilding;
    public PlayerItemEntry localPlayerItem;
    public long kothPower;
    /**
     * Stays -1 until setTab is called.
     */
    public int tab = -1;
    public boolean bonusIsStackable;
    public int minLevelRequired;
    public int minTokensRequired;
    public long costAmount;
    public boolean rewardFlg;

    public CardSubject() {
        // Leaves every other field at its default; the scratcher, store item and weapon
        // constructors start here.
        this.item = null;
    }

    public CardSubject(Item item) {
        this.item = item;
        if (item != null) {
            // Lookups are keyed by the item's mId; a missing entry leaves bonusText null, which
            // hasValidBonus and showStatsLayout treat as no bonus.
            bonusText = GameState.getInstance().itemBonusTexts.get(item.mId);
            // Only non-zero end dates are cached, so a missing entry means no expiry.
            Integer expire = GameState.getInstance().itemBonusAmounts.get(item.mId);
            // No expiry is kept as null, so isBonusExpired reports false.
            bonusExpireDate = (expire != null && expire != 0) ? expire : null;
            // Boolean.TRUE.equals maps both a missing entry and false to false, and avoids
            // unboxing a null.
            bonusIsStackable = Boolean.TRUE.equals(GameState.getInstance().itemsWithBonus.get(item.mId));
        }
    }

    public CardSubject(Item item, StorePackageDetail packageDetail) {
        this(item);
        storePackageDetail = packageDetail;
    }

    public CardSubject(PlayerItemEntry localPlayerItem) {
        // The entry's item goes through the item constructor, so its bonus data is looked up too.
        this(localPlayerItem.getItem());
        this.localPlayerItem = localPlayerItem;
    }

    public CardSubject(Item item, Building building) {
        this(item);
        this.building = building;
    }

    public CardSubject(Item item, BuildingProduction building) {
        this(item);
        // Takes the Building from the production entry; getDefense then prefers this entry's
        // harvest quantity over the item's defense.
        this.building = building.building;
        this.localPlayerBuilding = building;
    }

    public CardSubject(Item item, Prop prop) {
        this(item);
        this.prop = prop;
    }

    public CardSubject(Item item, Item consumableItem) {
        this(item);
        this.consumable = consumableItem;
    }

    public CardSubject(Item item, LeaderboardRewardInterface leaderboardRewardInterface) {
        this(item);
        // setReward replaces the bonus text just read from GameState with the reward's description
        // and copies the reward's quantity.
        setReward(leaderboardRewardInterface);
    }

    public CardSubject(Item item, ScratcherItem scratcherItem) {
        this(item);
        this.quantity = scratcherItem.quantity;
        this.scratcherItem = scratcherItem;
    }

    public CardSubject(Scratcher scratcher, ArrayList<ScratcherItem> scratcherItems) {
        this();
        this.scratcher = scratcher;
        // The list is stored as given, so later changes to it show through getScratcherItems.
        this.scratcherItems = scratcherItems;
    }

    public CardSubject(HrStoreItem hrStoreItem) {
        this();
        this.hrStoreItem = hrStoreItem;
    }

    /**
     * Constructor for creating List of HrPlayerWeapons, or any weapon with an associate quantity.
     * @param weapon
     * @param quantity
     */
    public CardSubject(HrPlayerWeapon weapon, long quantity) {
        this();
        hrPlayerWeapon = weapon;
        setQuantity(quantity);
    }

    /**
     * True if the object's bonus is a temporary bonus.
     */
    public boolean isTempBonus() {
        return false;
    }

    /**
     * @return The name of this object.
     */
    public String getName() {
        // Checks in the order building, prop, consumable, item, scratcher, store item, weapon;
        // with none set it returns an empty string rather than null.
        if (building != null) {
            return building.mName;
        }
        if (prop != null) {
            return prop.mName;
        }
        if (consumable != null) {
            return consumable.mName;
        }
        if (item != null) {
            return item.mName;
        }
        if (scratcher != null) {
            return scratcher.name;
        }
        if (hrStoreItem != null) {
            return hrStoreItem.hrItem.name;
        }
        if (hrPlayerWeapon != null) {
            return hrPlayerWeapon.name;
        }

        return "";
    }

    /**
     * @return The game data database object that describes this object.
     */
    public DatabaseRow getRelevantDatabaseRow() {
        // Prop is checked before building here, the reverse of getName and getImageUrl; the result
        // is null when none of prop, building or item is set.
        if (prop != null) {
            return prop;
        }
        if (building != null) {
            return building;
        }
        return item;
    }

    /**
     * @return The cache key for getting an image for this card subject.
     */
    public String getImageUrl() {
        // Building and prop keys are used without an emptiness check, but item, scratcher, store
        // item and weapon are passed over when their key is empty, so an item with an empty key
        // falls through to the next source. The result is null when no source yields a key.
        if (building != null) {
            return ImageUrls.forBuilding(building.mBaseCacheKey);
        } else if (prop != null) {
            return ImageUrls.forProp(prop.mBaseCacheKey);
        } else if (item != null && !TextUtils.isEmpty(item.mBaseCacheKey)) {
            return ImageUrls.forItem(item.mBaseCacheKey);
        } else if (scratcher != null && !TextUtils.isEmpty(scratcher.baseCacheKey)) {
            return ImageUrls.forScratcher(scratcher.baseCacheKey);
        } else if (hrStoreItem != null && !TextUtils.isEmpty(hrStoreItem.hrItem.baseCacheKey)) {
            return ImageUrls.forItem(hrStoreItem.hrItem.baseCacheKey);
        } else if (hrPlayerWeapon != null && !TextUtils.isEmpty(hrPlayerWeapon.baseCacheKey)) {
            return ImageUrls.forItem(hrPlayerWeapon.baseCacheKey);
        }
        return null;
    }

    public boolean isHateWeapon() {
        return hrPlayerWeapon != null;
    }

    /**
     * Weapon stats take precedence over the item's; the result is 0 when neither is set.
     */
    public long getAttack() {
        if (hrPlayerWeapon != null) {
            return hrPlayerWeapon.attack;
        } else if (item != null) {
            return item.mAttack;
        }

        return 0;
    }

    public long getDefense() {
        // A player-owned building reports its harvest quantity as the defense figure, ahead of any
        // weapon or item.
        if (localPlayerBuilding != null) {
            return localPlayerBuilding.getHarvestQuantity();
        } else if (hrPlayerWeapon != null) {
            return hrPlayerWeapon.defense;
        } else if (item != null) {
            return item.mDefense;
        }

        return 0;
    }

    public long getKothPower() {
        return kothPower;
    }

    /**
     * @param kothPower The integer power value to store, if the value is null, just use 0.
     */
    public void setKothPower(Long kothPower) {
        // Null becomes 0, so hasAttackOrDefense, which needs kothPower > 0, counts no power.
        if (kothPower != null) {
            this.kothPower = kothPower;
        } else {
            this.kothPower = 0;
        }
    }

    /**
     * Return the image resource ID that corresponds to this Card Subject's item. If the Card
     * Subject is not an item or does not have a corresponding drawable resource ID, this method
     * will return -1 (a nonexistent resource ID).
     */
    public int getDrawableResourceId() {
        // Only CurrencyItem subclasses carry a bundled resource.
        if (item instanceof CurrencyItem) {
            return ((CurrencyItem) item).iconRes;
        }

        return -1; // nonexistent resource ID
    }

    public Date getStartDate() {
        // Falls back to the epoch, new Date(0), when no building, item or scratcher is set.
        if (building != null) {
            return building.mStartDate;
        } else if (item != null) {
            return item.mStartDate;
        } else if (scratcher != null) {
            return scratcher.startDate;
        } else {
            return new Date(0);
        }
    }

    public int getMinLevelRequired() {
        return minLevelRequired;
    }

    public int getRequiredVipLevel() {
        // A store item counts only when its hrItem is present; otherwise the result is 0.
        if (item != null) {
            return item.mVipLevel;
        } else if (hrStoreItem != null && hrStoreItem.hrItem != null) {
            return hrStoreItem.hrItem.vipLevel;
        }
        return 0;
    }

    public long getDuration() {
        // Uses the same building, item, scratcher order as getStartDate; the result is 0 when none
        // is set.
        if (building != null) {
            return building.mDuration;
        } else if (item != null) {
            return item.mDuration;
        } else if (scratcher != null) {
            return scratcher.duration;
        } else {
            return 0;
        }
    }

    public boolean isLimitedTime() {
        // Buildings and items count as limited-time only when their start date is after the epoch;
        // for example, a start date of new Date(0) gives getTime() 0 and so false.
        if (building != null) {
            return building.mStartDate != null && building.mStartDate.getTime() > 0;
        } else if (item != null) {
            return item.mStartDate != null && item.mStartDate.getTime() > 0;
        } else if (scratcher != null) {
            // A scratcher is limited-time only while it is the manager's current scratcher,
            // matched by scratcherId, and the manager reports it active.
            ScratcherManager manager = GameState.getInstance().scratcherManager;
            return scratcher != null
                    && manager.scratcher != null
                    && scratcher.scratcherId == manager.scratcher.scratcherId
                    && manager.isScratcherActive();
        } else {
            return false;
        }
    }

    /**
     * @return true if this item has a bonus that has not expired.
     */
    public boolean hasValidBonus() {
        // A null or empty bonus text means no bonus, whatever the expiry.
        if (TextUtils.isEmpty(getBonusText())) {
            return false;
        } else {
            return !isBonusExpired();
        }
    }

    /**
     * @return True if the bonus has an expiry date that has passed, false otherwise.
     */
    public boolean isBonusExpired() {
        Integer expire = getBonusExpireDate();
        if (expire == null) {
            return false;
        } else {
            // The stored expiry is converted with NumberFormatter.toMillis and compared with the
            // store's clock; an equal time still counts as not expired.
            return Game.getStore().currentTimeMillis() > NumberFormatter.toMillis(expire);
        }
    }

    public void setStoreGroupId(int storeGroupId) {
        this.storeGroupId = storeGroupId;
    }

    public int getStoreGroupId() {
        return storeGroupId;
    }

    public boolean isBonusStackable() {
        return bonusIsStackable;
    }

    public String getBonusText() {
        return bonusText;
    }

    public Integer getBonusExpireDate() {
        return bonusExpireDate;
    }

    public boolean showStatsLayout() {
        // Shows stats when the item has attack, defense or KOTH power, when a building is set, or
        // when the bonus text is non-empty.
        return hasAttackOrDefense() || hasBuilding() || hasBonus();
    }

    private boolean hasAttackOrDefense() {
        // kothPower counts only when an item is also set.
        return item != null && (item.mAttack != 0 || item.mDefense != 0 || kothPower > 0);
    }

    private boolean hasBuilding() {
        return building != null;
    }

    private boolean hasBonus() {
        return !TextUtils.isEmpty(getBonusText());
    }

    public Item getConsumable() {
        return consumable;
    }

    public Item getItem() {
        return item;
    }

    public Building getBuilding() {
        return building;
    }

    public Prop getProp() {
        return prop;
    }

    public LeaderboardRewardInterface getReward() {
        return reward;
    }

    public long getQuantity() {
        // A reward's quantity wins over the stored field, so setQuantity has no visible effect
        // while a reward is set.
        if (reward != null) {
            return reward.getQuantity();
        }

        return quantity;
    }

    public HrStoreItem getHrStoreItem() {
        return hrStoreItem;
    }

    public Scratcher getScratcher() {
        return scratcher;
    }

    public ArrayList<ScratcherItem> getScratcherItems() {
        return scratcherItems;
    }

    public StorePackageDetail getStorePackageDetail() {
        return storePackageDetail;
    }

    public BuildingProduction getLocalPlayerBuilding() {
        return localPlayerBuilding;
    }

    public PlayerItemEntry getLocalPlayerItem() {
        return localPlayerItem;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setConsumable(Item consumable) {
        this.consumable = consumable;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }

    public void setProp(Prop prop) {
        this.prop = prop;
    }

    public void setReward(LeaderboardRewardInterface reward) {
        this.reward = reward;
        // A null reward clears the reference but keeps the previous quantity and bonus text.
        if (reward != null) {
            setQuantity(reward.getQuantity());
            setBonusText(reward.getDescription());
        }
    }

    public void setBonusText(String bonusText) {
        this.bonusText = bonusText;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public int getCardSubjectIndex() {
        return this.cardSubjectIndex;
    }

    public void setCardSubjectIndex(int cardSubjectIndex) {
        this.cardSubjectIndex = cardSubjectIndex;
    }

    public int getMinTokensRequired() {
        return this.minTokensRequired;
    }

    public void setMinTokensRequired(int minTokensRequired) {
        this.minTokensRequired = minTokensRequired;
    }

    public long getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(long costAmount) {
        this.costAmount = costAmount;
    }

    public void setMinLevelRequired(int minLevelRequired) {
        this.minLevelRequired = minLevelRequired;
    }

    public boolean getRewardFlg() {
        return rewardFlg;
    }

    public void setRewardFlg(boolean rewardFlg) {
        this.rewardFlg = rewardFlg;
    }
}
