package jp.talveren.rpgplus.data;

/**
 * One loot entry parsed from a boss's raw loot list, holding an item id and its chance.
 */
public class Boss$LootItem
{
    public int itemId;
    
    final Boss boss;
    
    public Boss$LootItem(Boss boss) {
        this.boss = boss;
    }
    
    /**
     * Copied as a float from the parsed double, so some precision may be lost.
     */
    public float chance;
}
