/*
 * Contract for locating, fetching, parsing, caching and saving assets by path. Most operations
 * come in two forms: blocking ones (getAsset, getBitmap, the store...Now methods) return a value
 * or throw AssetException, while asynchronous ones report through an AssetConsumer or
 * TaskObserver. Bitmap calls are specialised forms of the generic parser-based retrieval, with
 * optional caller-supplied BitmapFactory.Options.
 */
package com.lorsarix.framework.services.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsarix.framework.util.TaskObserver;

public interface AssetStore
{
  public boolean contains( String path );
  
  public void delete( String path );
  
  public boolean downloadAsset( String path );
  
  /**
   * Reads only what is already held in memory for the path and type; the implementation shown does
   * no loading and returns null on a miss.
   */
  public <T> T getFromCache( String path, Class<T> type );

  public <T> T getAsset( String path, AssetParser<T> parser )
      throws AssetException;
  
  public Bitmap getBitmap( String path )
      throws AssetException;

  /**
   * load a bitmap using given {@link BitmapFactory.Options}.
   */
  public Bitmap getBitmap( String path, BitmapFactory.Options options )
      throws AssetException;

  /**
   * Withdraws a pending asynchronous request made for this consumer on the path.
   */
  public void cancelRequest( String path, AssetConsumer consumer );
  
  public void retrieve( String path, TaskObserver mon );

  /**
   * The parser decides the result type, and the consumer receives either the parsed value or an
   * unavailable notice.
   */
  public <T> void retrieveAsset( String path, AssetParser<T> loadProv, AssetConsumer<T> consumer );
  
  public void retrieveBitmap( String path, AssetConsumer<Bitmap> consumer );

  /**
   * retrieve a bitmap using given {@link BitmapFactory.Options}.
   */
  public void retrieveBitmap( String path, AssetConsumer<Bitmap> consumer, BitmapFactory.Options options );

  public void downloadAndUnpackZip( String path )
      throws AssetException;
  
  void storeText( String path, String content, TaskObserver obs );
  void storeTextNow( String path, String content )
      throws AssetException;
  
  void storeImage( String path, Bitmap image, TaskObserver obs );
  void storeImageNow( String path, Bitmap image )
      throws AssetException;
  
  void storeAsset( String path, Writeable asset, TaskObserver obs );
  void storeAssetNow( String path, Writeable asset )
      throws AssetException;
}
