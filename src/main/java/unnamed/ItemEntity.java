package unnamed;

/**
 * A cached row of something the player can buy (building, item or prop): its id, names and its
 * three prices and store state, each of which a server override replaces while hasOverrides is set.
 */
public abstract class ItemEntity extends CachedEntity {

    /** Whether the server gave prices and store state that replace the stored ones. */
    protected boolean hasOverrides;
    protected int overrideMoneyCost;
    protected int overrideGoldCost;
    protected int overrideRespectCost;
    protected boolean overrideInStore;

    public ItemEntity(ContentReader data) {
        super(data);
    }

    public abstract int getId();

    public abstract String getName();

    public abstract String getLocalizedName();

    public abstract int getMoneyCost();

    public abstract int getGoldCost();

    public abstract int getRespectCost();
}
