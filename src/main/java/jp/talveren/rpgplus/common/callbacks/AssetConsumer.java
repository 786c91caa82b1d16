/*
 * Receives an asset of type T by its path, or a notice that it is unavailable.
 */
package jp.talveren.rpgplus.common.callbacks;

public interface AssetConsumer<T> {
	void onAssetLoaded(String resourcePath, T asset);

	void onAssetUnavailable(String resourcePath);
}
