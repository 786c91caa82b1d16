/*
 * Immutable record of one store slot: the item and its quantity, the price and the item it is paid
 * in, the sold out and limited flags, and the slot number, sort order and expiry seconds. Callers
 * fill a Builder through chained setters and pass it to the constructor, which reads every field
 * once.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.Item;

public final class StoreSlot
{
    public final Item costItem;
    public final boolean limited;
    public final Item item;
    public final boolean soldOut;
    public final int slot;
    public final int expirySeconds;
    public final int sortOrder;
    public final long cost;
    public final long quantity;
    
    /**
     * Any setter left uncalled leaves the Java default (null, false or 0). Later changes to the
     * builder do not reach this slot, though the Item objects are shared and not copied.
     */
    public StoreSlot(final Builder builder) {
        this.item = builder.item;
        this.quantity = builder.quantity;
        this.cost = builder.cost;
        this.costItem = builder.costItem;
        this.soldOut = builder.soldOut;
        this.limited = builder.limited;
        this.slot = builder.slot;
        this.sortOrder = builder.sortOrder;
        this.expirySeconds = builder.expirySeconds;
    }
    
    /**
     * Each setter returns the same builder for chaining; reusing a builder carries its earlier
     * values into the next slot.
     */
    public static final class Builder
    {
        protected Item item;
        protected boolean limited;
        protected long quantity;
        protected boolean soldOut;
        protected Item costItem;
        protected int slot;
        protected int sortOrder;
        protected int expirySeconds;
        protected long cost;
        
        public final Builder setItem(final Item item) {
            this.item = item;
            return this;
        }
        
        public final Builder setQuantity(final long quantity) {
            this.quantity = quantity;
            return this;
        }
        
        public final Builder setCost(final long cost) {
            this.cost = cost;
            return this;
        }
        
        public final Builder setCostItem(final Item costItem) {
            this.costItem = costItem;
            return this;
        }
        
        public final Builder setSoldOut(final boolean soldOut) {
            this.soldOut = soldOut;
            return this;
        }
        
        public final Builder setLimited(final boolean limited) {
            this.limited = limited;
            return this;
        }
        
        public final Builder setSlot(final int slot) {
            this.slot = slot;
            return this;
        }
        
        public final Builder setSortOrder(final int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }
        
        public final Builder setExpirySeconds(final int expirySeconds) {
            this.expirySeconds = expirySeconds;
            return this;
        }
    }
}
