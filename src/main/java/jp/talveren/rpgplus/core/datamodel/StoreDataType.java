/*
 * Kinds of store data whose toString gives a lowercase label; PROPERTY prints as prop, not
 * property.
 */
package jp.talveren.rpgplus.core.datamodel;

public enum StoreDataType {
    BUILDING("building"),
    PROPERTY("prop"),
    ITEM("item");

    private final String label;

    private StoreDataType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
