package jp.talveren.rpgplus.services.assets;

/**
 * Something that can use an asset and possibly parse it into an object of a certain type
 * 
 * @param <T>
 *            The type to parse the asset into
 */
public interface AssetConsumer<T> {

    /**
     * An asset was loaded. Do something with it.
     * 
     * @param path
     *            origin path of the asset
     * @param object
     *            The object
     */
    public void onAssetLoaded(String path, T object);

    /**
     * The asset is unavailable.
     * 
     * @param path
     *            path of the asset
     */
    public void onAssetUnavailable(String path);
}
