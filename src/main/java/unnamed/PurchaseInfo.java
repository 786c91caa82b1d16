package unnamed;

/**
 * What the player asked to buy: the product's SKU, the name sent along with it, and the amount of
 * gold it gives.
 */
public final class PurchaseInfo {
    public final String sku;
    public final String name;
    public final long amount;

    public PurchaseInfo(String sku, String name, long amount) {
        this.sku = sku;
        this.name = name;
        this.amount = amount;
    }
}
