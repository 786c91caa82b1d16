/*
 * Turns an asset's input stream into a typed object, and reports its result type and whether
 * results may be cached.
 */
package com.lorsarix.framework.services.assets;

import java.io.InputStream;

public interface AssetParser<T>
{
  Class<T> type();
  
  boolean resultCacheable();

  T parse( String path, InputStream is )
      throws Exception;
  
}
