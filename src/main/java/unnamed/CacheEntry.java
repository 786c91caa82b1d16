/*
 * Immutable pairing of a name, a storage kind (ASSETS or CACHE) and a key; toString joins only
 * kind and key, such as CACHE:abc, and leaves the name out.
 */
package unnamed;

public final class CacheEntry {
    public final String name;
    public final StorageType type;
    public final String key;


    public CacheEntry(String name, StorageType type, String key) {
        this.name = name;
        this.type = type;
        this.key = key;
    }

    @Override
    public final String toString() {
        return this.type + ":" + this.key;
    }
    public enum StorageType {
        ASSETS,
        CACHE
    }
}
