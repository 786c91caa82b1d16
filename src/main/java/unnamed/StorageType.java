package unnamed;

/**
 * Where a stored asset lives: packaged in the application's assets, or in a cache directory.
 */
public enum StorageType {
    ASSETS,
    CACHE
}
