package unnamed;

/**
 * A cached row of something the player can buy (building, item or prop): its id, names and its
 * three prices, which subclasses may take from a server override.
 */
public abstract class ItemEntity extends CachedEntity {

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
