/*
 * Declares the asset operations. Some methods return a bitmap, a parsed asset or an unpacked zip
 * directly and throw ResourceException on failure. Retrieve and store calls report through an
 * AssetConsumer or TaskObserver instead. An AssetParser turns a stream into a typed value, and
 * getFromCache returns a cached value of the requested type. Further methods check, locate and
 * delete stored files, cancel one listener's pending request, and write text, images or Writeable
 * data.
 */
package jp.talveren.rpgplus.common.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.talveren.rpgplus.common.communication.asset.Writeable;

import unnamed.ResourceException;

/**
 *  Interface defining operations that may be performed on RPGPlus assets.
 *  An asset is any file, whether it be stored locally or on the web.
 *
 */
public interface AssetStore {
	public Bitmap getBitmap(String bitmapName, BitmapFactory.Options options) throws ResourceException;

	public void retrieveBitmap(String resourcePath, AssetConsumer<Bitmap> listener);

	public void retrieveBitmap(String resourcePath, AssetConsumer<Bitmap> listener, BitmapFactory.Options options);

	public <T> T getAsset(String resourcePath, AssetParser<T> parser) throws ResourceException;

	public <T> void retrieveAsset(String resourcePath, AssetParser<T> parser, AssetConsumer<T> listener);

	public <T> T getFromCache(String resourcePath, Class<T> type);

	public void downloadAndUnpackZip(String resourcePath) throws ResourceException;

	public boolean downloadAsset(String resourcePath);

	void retrieve(String asset, TaskObserver observer);

	void storeText(String text, String filePath, TaskObserver observer);

	void storeTextNow(String text, String filePath) throws ResourceException;

	public boolean contains(String asset);

	void cancelRequest(String resourcePath, AssetConsumer listener);

	void storeAssetNow(String filePath, Writeable data) throws ResourceException;

	void storeImage(String filePath, Bitmap bitmap, TaskObserver observer);

	void delete(String asset);
	boolean containsFile(String asset);
	public String getPathOnDevice(String asset);
}
