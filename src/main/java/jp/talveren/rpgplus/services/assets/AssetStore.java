package jp.talveren.rpgplus.services.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.talveren.rpgplus.util.TaskObserver;

import unnamed.ResourceException;

/**
 * Managed storage for assets and downloading them if necessary.
 * 
 */
public interface AssetStore {

    /**
     * Downloads an asset and stores it in the AssetStore
     * 
     * @param path
     *            the path of the asset
     * @return true if download was started successfully otherwise false
     */
    public boolean downloadAsset(String path);

    /**
     * Deletes an asset from the AssetStore
     * 
     * @param path
     *            path of asset to delete
     */
    public void delete(String path);

    /**
     * Check if an asset exists in the AssetStore.
     * 
     * @param path
     *            Path of the asset
     * @return True iff the asset exists
     */
    public boolean contains(String path);

    /**
     * Retrieves an asset from the AssetStore.
     * 
     * @param path
     *            path string of the asset
     * @param parser
     *            the parser for the asset
     * @param consumer
     *            the consumer of the asset
     */
    public <T> void retrieveAsset(String path, AssetParser<T> parser, AssetConsumer<T> consumer);

    /**
     * Retrieves an asset from the AssetStore.
     * 
     * @param path
     *            path string of the asset
     * @param parser
     *            the parser for the asset
     * @return the parsed asset
     * @throws ResourceException
     */
    public <T> T getAsset(String path, AssetParser<T> parser) throws ResourceException;

    /**
     * Queue a request for a bitmap
     * 
     * @param path
     * @param consumer
     */
    public void retrieveBitmap(final String path, final AssetConsumer<Bitmap> consumer);

    /**
     * Queue a request for a bitmap
     * 
     * @param path
     * @param consumer
     * @param options
     *            A BitmapFactory.Options object
     */
    public void retrieveBitmap(final String path, final AssetConsumer<Bitmap> consumer, final BitmapFactory.Options options);

    /**
     * Gets the path for where the asset is located on the device
     * 
     * @param path
     *            the asset to find
     * @return the path for where the file is stored
     */
    public String getPathOnDevice(String path);

    /**
     * Stores an asset to the {@link AssetStore}.
     * 
     * @param path
     *            Path of the asset
     * @param writeable
     *            A writeable callback to stream the asset to storage
     */
    public void storeAssetNow(String path, Writeable writeable) throws ResourceException;

    /**
     * Stores a string asset to the {@link AssetStore}.
     * 
     * @param path
     *            Path of the asset
     * @param text
     *            The string to store
     * @param observer
     *            an observer that is told when the task is done. Can be null
     */
    void storeText(String path, String text, TaskObserver observer);

    /**
     * Retrieves an asset from the AssetStore.
     * 
     * @param path
     *            path string of the asset
     * @param observer
     *            where to return the asset
     */
    public void retrieve(String path, TaskObserver observer);

    /**
     * Downloads and extracts the contents of the zip filename path given into the AssetStore
     * 
     * @param path
     *            A path to a zip file on the server. The contents of this file will be unpacked into the asset store if possible
     */
    public void downloadAndUnpackZip(String path) throws ResourceException;

    /**
     * Gets an asset from the cache.
     * 
     * @param path
     * @param type
     */
    <T> T getFromCache(String path, Class<T> type);

    /**
     * Stores a bitmap to the AssetStore
     * @param path
     * @param bitmap
     * @param observer
     */
    void storeImage(String path, Bitmap bitmap, TaskObserver observer);

    /**
     * Retrieves a bitmap if it exists in the asset store
     * @param path
     * @param options
     * @return the bitmap
     * @throws ResourceException if there was an error retrieving the image.
     */
    public Bitmap getBitmap(String path, BitmapFactory.Options options) throws ResourceException;

    /**
     * Try to cancel a request for an asset since this consumer is no longer interested in it
     * @param path what was requested
     * @param consumer the request for the path
     */
    void cancelRequest(String path, AssetConsumer consumer);

    /**
     * Stores a text asset to the {@link AssetStore}
     * @param path the path to save to
     * @param text the text to save
     * @throws ResourceException if the asset could not be stored for some reason
     */
    void storeTextNow(String path, String text) throws ResourceException;
}
