/*
 * Three rarity levels, each holding a capitalized display name that getName returns.
 */
package jp.talveren.rpgplus.datamodel;

public enum RarityType {
    COMMON("Common"), UNCOMMON("Uncommon"), RARE("Rare");

    private final String name;

    private RarityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
