/*
 * Callback interface told, for each path, either the loaded asset or that it is unavailable.
 */
package com.lorsarix.framework.services.assets;

public interface AssetConsumer<T>
{
  void onAssetLoaded( String path, T asset );
  void onAssetUnavailable( String path );
}
