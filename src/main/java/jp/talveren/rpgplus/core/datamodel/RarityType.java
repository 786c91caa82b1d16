/*
 * Rarity levels whose toString gives a capitalized display label instead of the constant name, so
 * RARE prints as Rare.
 */
package jp.talveren.rpgplus.core.datamodel;

/**
 * Item rarity values.
 */
public enum RarityType {
    COMMON("Common"),
    UNCOMMON("Uncommon"),
    RARE("Rare");
    
    private final String label;
    
    private RarityType(String label) {
        this.label = label;
    }
    
    @Override
    public String toString() {
        return this.label;
    }
}
