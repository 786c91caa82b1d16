/*
 * Holds a mutable sort choice: a key, the sub type category it applies to, and an order starting
 * at DESCENDING.
 */
package unnamed;

public final class SortType {
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;
    /**
     * Sort key and category
     */
    public String key, category;
    /**
     * Sort order
     */
    public int order = DESCENDING;

    public SortType(String key, String category) {
        this.key = key;
        this.category = category;
    }
}
