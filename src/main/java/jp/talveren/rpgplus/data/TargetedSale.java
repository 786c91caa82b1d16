/*
 * Holds one targeted sale read from a JSON tree. The constructor only records the event and the
 * raw item_sales list. initializeItems must run before any lookup: it copies the event fields into
 * this object and indexes each SaleItem by item id and, for building items, by building id. The
 * lookups (getByItemId, getBuildingOnSale and the consumable getters) return null unless
 * isAvailable holds, which needs at least one indexed item and the current server time inside the
 * event window. Buying a limited item lowers its playerLimit, and a sold-out item is dropped from
 * the item-id index, which ends availability once that index is empty.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.GameState;
import unnamed.ServerClock;

public final class TargetedSale extends Observable {
    @JsonProperty("event")
    public TargetedSaleEvent event;
    public Date startDate;
    public Date endDate;
    public String eventName;
    public int id;
    public int durationHours;
    @JsonProperty("item_sales")
    private List<SaleItem> itemSales;
    /**
     * Sorted by item id, so getAll and getConsumable walk items in ascending id order.
     */
    private final Map<Integer,SaleItem> availableItemIdSalesMap = new ConcurrentSkipListMap<Integer, SaleItem>();
    /**
     * Keyed by building id. It is filled only for building items whose building row was found.
     */
    private final Map<Integer,SaleItem> buildingsOnSaleMap = new ConcurrentHashMap<Integer, SaleItem>();

    public TargetedSale() {
    }

    /**
     * A null or JSON-null node leaves every field at its default, so event and itemSales stay null
     * and the sale indexes nothing.
     */
    public TargetedSale(JsonNode targetedSaleNode) {
        this();
        if (targetedSaleNode == null || targetedSaleNode.isNull()) {
            return;
        }
        if (targetedSaleNode.has("event")) {
            JsonNode eventNode = targetedSaleNode.get("event");
            this.event = new TargetedSaleEvent(eventNode);
        }
        if (targetedSaleNode.has("item_sales")) {
            itemSales = new ArrayList<SaleItem>();
            for (JsonNode itemSaleNode : targetedSaleNode.get("item_sales")) {
                SaleItem saleItem = new SaleItem(itemSaleNode);
                itemSales.add(saleItem);
            }
        }
    }

    /**
     * Copies the event's id, name, start and duration into this object. With no event it sets id
     * 0, an empty name, the epoch as start and zero hours. It clears the cached endDate so
     * getEndTime recomputes from the new values.
     */
    private boolean initializeEvent(){
        boolean eventIsActive= false;
        this.endDate=null;
        if(event!=null){
            this.id = event.id;
            this.eventName = event.eventName;
            this.startDate = event.startDate;
            this.durationHours=event.duration;
            eventIsActive=true;
        }else{
            this.id=0;
            this.eventName="";
            this.startDate=new Date(0);
            this.durationHours=0;
        }
        return eventIsActive;

    }

    public final void initializeItems(DatabaseAdapter db) {
        initializeEvent();
        // itemSales is null when the JSON had no "item_sales" field, and this loop is then
        // skipped.
        if (itemSales != null) {
            // A duplicate item id keeps the last SaleItem in the list.
            for (SaleItem saleItem : itemSales) {
                this.availableItemIdSalesMap.put(saleItem.itemId, saleItem);
            }
        }
        Set<Integer> itemIds = this.availableItemIdSalesMap.keySet();
        // The key set of a ConcurrentSkipListMap is weakly consistent, so removing the current key
        // inside this loop does not throw ConcurrentModificationException.
        for (int itemId : itemIds) {
            SaleItem saleItem = this.availableItemIdSalesMap.get(itemId);
            if (saleItem == null) {
                continue;
            }
            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(db, itemId);
            saleItem.item = item;
            // Only building items with a positive target id are looked up. A building item whose
            // building row is missing is dropped from the sale. One with a target id of zero or
            // less stays in the item index with no building entry.
            if (item.mType.equals("building")){
                if (item.mTargetId > 0) {
                    Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(db, item.mTargetId);
                    if (building != null) {
                        saleItem.building = building;
                        this.buildingsOnSaleMap.put(saleItem.building.mId, saleItem);
                    } else {
                        this.availableItemIdSalesMap.remove(saleItem.itemId);
                    }
                }
            }
        }
    }

    public final boolean isAvailable() {
        // The emptiness test runs first and short-circuits. Before initializeItems fills the
        // index, the still-null startDate is never passed to the clock.
        return !this.availableItemIdSalesMap.isEmpty() && isNowWithinTimeBounds();
    }

    public final boolean isNowWithinTimeBounds() {
        return ServerClock.getInstance().isWithinBounds(this.startDate, this.durationHours);
    }

    public final List<SaleItem> getAll() {
        return new ArrayList<SaleItem>(this.availableItemIdSalesMap.values());
    }

    public final SaleItem getByItemId(int itemId) {
        SaleItem saleItem = null;
        if (this.isAvailable()) {
            saleItem = this.availableItemIdSalesMap.get(itemId);
        }
        return saleItem;
    }

    public final SaleItem getBuildingOnSale(int buildingId) {
        SaleItem saleItem = null;
        if (this.isAvailable()) {
            saleItem = this.buildingsOnSaleMap.get(buildingId);
        }
        return saleItem;
    }

    public final synchronized void purchased(int itemId) {
        // An id no longer in the index, for example one already sold out, yields null, and
        // purchased(SaleItem, long) then returns without doing anything.
        this.purchased(this.availableItemIdSalesMap.get(itemId));
    }

    public final synchronized void purchased(SaleItem item) {
        this.purchased(item, 1);
    }

    /**
     * All purchase paths synchronize on this sale, so concurrent purchases cannot interleave the
     * limit decrement and the removal. Unlimited items are ignored.
     */
    public final synchronized void purchased(SaleItem item, long quantity) {
        if (item == null) {
            return;
        }
        if (item.isLimited()) {
            this.onPurchasedLimitItems(item, quantity);
        }
    }

    private void onPurchasedLimitItems(SaleItem item, long quantity) {
        // Example: playerLimit 2 and quantity 3 gives -1, which is at most 0, so the item leaves
        // the item-id index. Its buildingsOnSaleMap entry is not touched.
        item.playerLimit -= quantity;
        if (item.playerLimit <= 0) {
            this.availableItemIdSalesMap.remove(item.itemId);
        }
    }

    public final SaleItem getBrickOnSale() {
        SaleItem brick = null;
        if (this.isAvailable()) {
            brick = this.getConsumable("guild_currency");
        }
        return brick;
    }

    public final SaleItem getEnergyOnSale() {
        SaleItem energySaleItem = null;
        if (this.isAvailable()) {
            energySaleItem = this.getConsumable("energy");
        }
        return energySaleItem;
    }

    public final SaleItem getRaidBossHealthRefillOnSale() {
        SaleItem raidbosshealth = null;
        if (this.isAvailable()) {
            raidbosshealth = this.getConsumable("raidbosshealth");
        }
        return raidbosshealth;
    }

    public final SaleItem getEpicBossHealthRefillOnSale() {
        SaleItem epicbosshealth = null;
        if (this.isAvailable()) {
            epicbosshealth = this.getConsumable("epicbosshealth");
        }
        return epicbosshealth;
    }

    public final SaleItem getHardCoreBossHealthRefillOnSale() {
        SaleItem hcb_health = null;
        if (this.isAvailable()) {
            hcb_health = this.getConsumable("hcb_health");
        }
        return hcb_health;
    }

    public final SaleItem getWDHealthRefillOnSale() {
        SaleItem wdhealth = null;
        if (this.isAvailable()) {
            wdhealth = this.getConsumable("wdhealth");
        }
        return wdhealth;
    }

    public final SaleItem getStaminaOnSale() {
        SaleItem stamina = null;
        if (this.isAvailable()) {
            stamina = this.getConsumable("stamina");
        }
        return stamina;
    }

    public final int endsInDays() {
        final Date now = ServerClock.getInstance().getCurrentDate();
        // The hours are multiplied as a long, so large hour counts do not overflow int before
        // being added to the start time in milliseconds.
        final float durationMillis = this.startDate.getTime() + (this.durationHours * 3600000L) - now.getTime();
        final float durationDays = durationMillis / 86400000.0f;
        // Adding one before flooring counts a partial day as a whole day. With 36 hours left, 1.5
        // days gives 2. At 6 hours past the end, -0.25 gives 0.
        return (int) Math.floor(durationDays + 1);
    }

    public final Date getEndTime() {
        // Computed once and cached. initializeEvent resets it to null.
        if(this.endDate==null)
            this.endDate=new Date(this.startDate.getTime()+durationHours*3600000L);
        return this.endDate;
    }

    /**
     * Returns the first match in ascending item-id order. The comparison uses the mType of the
     * Item that initializeItems attached.
     */
    private SaleItem getConsumable(String itemType) {
        if (this.isAvailable()) {
            for (SaleItem saleItem : this.availableItemIdSalesMap.values()) {
                if (itemType.equals(saleItem.item.mType)) {
                    return saleItem;
                }
            }
        }
        return null;
    }

    /**
     * @return true if a sale is running and the building is on it, purchasable and below its ownable limit,
     * or no sale is running and the building is below its ownable limit
     */
    public static boolean canPurchaseBuilding(Building building) {
        final int numberOfBuildings = PlayerBuilding.getBuildingCount(building);
        // This is a static check, so it reads the sale held by the GameState singleton rather than
        // any particular instance.
        final TargetedSale targetedSale = GameState.getInstance().targetedSale;
        if (targetedSale.isAvailable()) {
            final SaleItem buildingOnSale = targetedSale.getBuildingOnSale(building.mId);
            return buildingOnSale != null && buildingOnSale.isPurchasable() && numberOfBuildings < building.mMaxOwnable;
        }
        return numberOfBuildings < building.mMaxOwnable;
    }

    /**
     * Only sets the Observable changed flag. Observers hear nothing until a caller runs
     * notifyObservers, which acts only while this flag is set.
     */
    public final void change() {
        this.setChanged();
    }
}
