package unnamed;

/**
 * The rarity of a crate's loot. {@link #key} is the value of a crate item's tag column in the game
 * data; {@link #label} is the name shown above the loot column.
 */
public enum Rarity {
    COMMON("common", "Common"),
    UNCOMMON("uncommon", "Uncommon"),
    RARE("rare", "Rare"),
    EPIC("epic", "Epic"),
    LEGENDARY("legendary", "Legendary");

    public final String key;
    public final String label;

    Rarity(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
