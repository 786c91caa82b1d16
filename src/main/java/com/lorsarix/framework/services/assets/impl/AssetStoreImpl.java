/*
 * Implements the asset store on Android by turning each request into an AssetTask (Download, Load
 * or Save) tied to the Asset record for its path. Paths are normalised by dropping one leading
 * slash and mapped to records in an LRU cache, so requests for the same path share one task queue.
 * Blocking calls create the task with a direct execution context and wait on a blocking observer
 * or consumer. Asynchronous calls pass a null context and report to the caller's consumer or
 * observer. The phone and network devices are built in the constructor and stopped on exit.
 */
package com.lorsarix.framework.services.assets.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.lorsarix.framework.ExecutionCtxt;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.assets.AssetException;
import com.lorsarix.framework.services.assets.AssetParser;
import com.lorsarix.framework.services.assets.AssetStore;
import com.lorsarix.framework.services.assets.Writeable;
import com.lorsarix.framework.services.lifecycle.GameLifecycleStub;
import com.lorsarix.framework.util.TaskObserver;

import java.util.Set;

public class AssetStoreImpl extends GameLifecycleStub implements
    AssetStore
{
  /**
   * Capacity 750 counts entries, since sizeOf is not overridden here. After an eviction, a later
   * request for that path gets a new record with an empty queue and an empty cache.
   */
  private final LruCache<String, Asset> assetInfos = new LruCache<String, Asset>( 750 );
  private final int bitmapDpi;
  public final Phone phone;
  public final Network network;
  private final ExecutionCtxt directCtxt;
  private final BitmapFactory.Options bitmapOptions;

  public AssetStoreImpl( Context ctxt )
  {
    // set bitmap dpi
    final Resources res = ctxt.getResources();
    // Falls back to 1 when the context has no Resources; this value becomes the target density for
    // decoded bitmaps.
    bitmapDpi = res != null ? res.getDisplayMetrics().densityDpi : 1;

    // set devices
    final PhoneDevice pd = new PhoneDevice( ctxt );
    // The network device is built on the phone device, and each device is wrapped in a Phone or
    // Network object that onExit stops.
    final NetworkDevice nd = new NetworkDevice( pd );
    phone = new Phone( pd );
    network = new Network( nd );
    // A separate direct context kept for blocking calls, distinct from the shared one that
    // ExecutionCtxt.get returns when nothing is bound.
    directCtxt = ExecutionCtxt.newDirectCtxt();

    // set bitmap options
    bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    bitmapOptions.inDither = true;
    bitmapOptions.inScaled = true;
    bitmapOptions.inPurgeable = false;
    bitmapOptions.inDensity = 160;
    // With inScaled set, BitmapFactory scales from source density 160 to the screen density; for
    // example, on a 320 dpi screen a 100x100 image decodes to 200x200.
    bitmapOptions.inTargetDensity = bitmapDpi;
  }

  @Override
  public void onExit()
  {
    phone.stop();
    network.stop();
  }

  @Override
  public boolean contains( String path )
  {
    // Asks only the phone device, after normalising the path; true when find returns something
    // non-null.
    return phone.device.find( fixPath( path ) ) != null;
  }

  @Override
  public void delete( String path )
  {
    phone.device.delete( fixPath( path ) );
  }

  @Override
  public boolean downloadAsset( String path )
  {
    // Creates the path's record if needed; the Download task is not kept, and its outcome reaches
    // this method only through bo.
    Asset ai = getAssetInfo( fixPath( path ) );
    BlockingObserver bo = new BlockingObserver();
    new AssetTask.Download( ai, bo, this, null );
    boolean result = false;

    try
    {
      // An AssetException from await means the download failed, so result stays false; a normal
      // return sets it to true.
      bo.await();
      result = true;
    }
    catch ( AssetException e )
    {
      // download failed; report false
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lorsarix.framework.services.assets.AssetStore#getFromCache(java.lang.String, java.lang.Class)
   */
  @Override
  public <T> T getFromCache( String path, Class<T> type )
  {
    // Looks up the fixed path, so "/x" and "x" share cache entries here.
    final Asset ai = assetInfos.get( fixPath( path ) );
    // Never creates a record, so a path never requested, or since evicted, gives null rather than
    // loading anything.
    return ( ai == null ) ? null : (T) ai.getCached( type );
  }

  @Override
  public <T> T getAsset( String path, AssetParser<T> parser )
      throws AssetException
  {
    // Blocking load: the Load task runs with directCtxt and delivers to a BlockingConsumer, and
    // getAsset then returns the parsed value or throws AssetException.
    Asset ai = getAssetInfo( fixPath(path) );
    BlockingConsumer<T> bc = new BlockingConsumer<T>();

    retrieveAsset( ai, parser, bc, directCtxt );
    return bc.getAsset();
  }

  @Override
  public Bitmap getBitmap( String path )
      throws AssetException
  {
    // Each call wraps the shared default options in a new BitmapParser.
    return getAsset( path, new BitmapParser( bitmapOptions ) );
  }

  @Override
  public Bitmap getBitmap( String path, BitmapFactory.Options options )
      throws AssetException
  {
    return getAsset( path, new BitmapParser( options ) );
  }

  @Override
  public void cancelRequest( String path, AssetConsumer consumer )
  {
    // Creates a record if none exists yet, then removes the first queued task for that consumer.
    getAssetInfo( fixPath( path ) ).cancel( consumer );
  }

  @Override
  public void retrieve( String path, TaskObserver mon )
  {
    Asset ai = getAssetInfo( fixPath( path ) );
    new AssetTask.Download( ai, mon, this, null );
  }

  @Override
  public <T> void retrieveAsset( String path, AssetParser<T> parser, AssetConsumer<T> consumer )
  {
    Asset ai = getAssetInfo( fixPath( path ) );
    // Passes a null context for asynchronous requests, unlike getAsset, which passes directCtxt.
    retrieveAsset( ai, parser, consumer, null );
  }

  private <T> void retrieveAsset( Asset ai, AssetParser<T> parser, AssetConsumer<T> consumer, ExecutionCtxt ctxt )
  {
    new AssetTask.Load( ai, consumer, parser, this, ctxt );
  }

  @Override
  public void retrieveBitmap( String path, AssetConsumer<Bitmap> consumer )
  {
    retrieveAsset( fixPath( path ), new BitmapParser( bitmapOptions ), consumer );
  }

  @Override
  public void retrieveBitmap( String path, AssetConsumer<Bitmap> consumer, BitmapFactory.Options options )
  {
    retrieveAsset( fixPath( path ), new BitmapParser( options ), consumer );
  }

  @Override
  public void downloadAndUnpackZip( String path )
      throws AssetException
  {
    // Does nothing when the phone device already holds the zip's path.
    final String fixedPath = fixPath( path );
    if ( !contains( fixedPath ) )
    {
      // ZipParser is given the phone device and returns the set of paths to fetch, and one
      // Download is started for each. For example, a set of 3 paths gives an observer expecting 3
      // completions, and await returns once all have reported.
      Set<String> s = getAsset( fixedPath, new ZipParser( phone.device ) );
      BlockingMultiObserver bmo = new BlockingMultiObserver( s.size() );
      for ( String p : s )
      {
        retrieve( p, bmo );
      }

      bmo.await();
    }
  }

  @Override
  public void storeTextNow( String path, String content )
      throws AssetException
  {
    // Each store-now variant builds a Save task with directCtxt and then blocks in await, which
    // throws AssetException on failure.
    BlockingObserver bo = new BlockingObserver();
    storeAsset( path, new WriteableString( content ), bo, directCtxt );
    bo.await();
  }

  @Override
  public void storeImageNow( String path, Bitmap bitmap )
      throws AssetException
  {
    BlockingObserver bo = new BlockingObserver();
    storeAsset( path, new WriteableBitmap( bitmap ), bo, directCtxt );
    bo.await();
  }

  @Override
  public void storeAssetNow( String path, Writeable content )
      throws AssetException
  {
    BlockingObserver bo = new BlockingObserver();
    storeAsset( path, content, bo, directCtxt );
    bo.await();
  }

  @Override
  public void storeText( String path, String content, TaskObserver obs )
  {
    // Asynchronous saves pass a null context and report only to obs.
    storeAsset( path, new WriteableString( content ), obs, null );
  }

  @Override
  public void storeImage( String path, Bitmap bitmap, TaskObserver obs )
  {
    storeAsset( path, new WriteableBitmap( bitmap ), obs, null );
  }

  @Override
  public void storeAsset( String path, Writeable content, TaskObserver obs )
  {
    storeAsset( path, content, obs, null );
  }

  private void storeAsset( String path, Writeable content, TaskObserver obs, ExecutionCtxt ctxt )
  {
    // The Save goes to the same per-path record as loads and downloads, so once added it runs only
    // after earlier tasks for that path.
    Asset ai = getAssetInfo( fixPath( path ) );
    new AssetTask.Save( ai, obs, content, this, ctxt );
  }

  /**
   * Double-checked lookup: the unlocked get is the fast path, and the second get under the lock
   * stops two threads from both putting a new Asset for one path, which would split its task
   * queue.
   */
  private Asset getAssetInfo( String path )
  {
    Asset ai = assetInfos.get( path );

    if ( ai == null )
    {
      synchronized ( assetInfos )
      {
        ai = assetInfos.get( path );

        if ( ai == null )
        {
          assetInfos.put( path, ( ai = new Asset( path ) ) );
        }
      }
    }

    return ai;
  }

  private static String fixPath( String path )
  {
    // Strips at most one leading slash, so "/images/a.png" becomes "images/a.png" and other paths
    // pass unchanged; an empty string makes charAt throw StringIndexOutOfBoundsException, and null
    // throws NullPointerException.
    if ( path.charAt( 0 ) != '/' )
    {
      return path;
    }
    else
    {
      return path.substring( 1 );
    }
  }

}
