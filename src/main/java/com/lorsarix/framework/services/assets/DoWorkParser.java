/*
 * Adapter for assets loaded only for a side effect: parse runs the subclass's doWork on the stream
 * and returns one shared placeholder object, never cacheable. It also acts as its own consumer and
 * ignores the load notice.
 */
package com.lorsarix.framework.services.assets;

import java.io.InputStream;

public abstract class DoWorkParser implements AssetParser<Object>, AssetConsumer<Object>
{
  private static final Object rval = new Object();

  @Override
  public Class<Object> type()
  {
    return Object.class;
  }

  @Override
  public boolean resultCacheable()
  {
    return false;
  }

  @Override
  public Object parse( String path, InputStream is )
      throws Exception
  {
    doWork( path, is );
    return rval ;
  }

  @Override
  public void onAssetLoaded( String path, Object asset )
  {
  }

  protected abstract void doWork( String path, InputStream is )
      throws Exception;
}
