/*
 * Three store data types whose toString returns a short lowercase key, for example "prop" for
 * PROPERTY.
 */
package jp.talveren.rpgplus.datamodel;

public enum StoreDataType {
    BUILDING("building"),
    PROPERTY("prop"),
    ITEM("item");

    private final String value;

    private StoreDataType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
