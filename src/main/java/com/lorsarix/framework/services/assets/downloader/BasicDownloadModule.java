/*
 * Download module holding a first-in-first-out queue of asset paths and a first-in-first-out queue
 * of child modules. Each downloadAsset call takes the next path and downloads it through the
 * network device. nextModule hands out the child modules in the order they were added.
 */
package com.lorsarix.framework.services.assets.downloader;

import com.lorsarix.framework.services.assets.impl.NetworkDevice;
import com.lorsarix.framework.services.assets.impl.PhoneDevice;

import java.util.LinkedList;

public class BasicDownloadModule implements DownloadModule
{
  private final LinkedList<String> paths = new LinkedList<String>();
  private final LinkedList<DownloadModule> modules = new LinkedList<DownloadModule>();

  /**
   * Once set, this stays true, because downloadAsset only ORs new failures into it.
   */
  boolean hasFailures;

  public void add( String path )
  {
    paths.add( path );
  }

  public void add( DownloadModule module )
  {
    modules.add( module );
  }

  @Override
  public boolean hasMoreAssets()
  {
    return !paths.isEmpty();
  }

  @Override
  public boolean hasMoreModules()
  {
    return !modules.isEmpty();
  }

  @Override
  public void downloadAsset( PhoneDevice phone, NetworkDevice network )
  {
    // Removes the head path before downloading, so calling this with no paths left throws
    // NoSuchElementException. A null download result counts as a failure, so a single failure
    // makes wasCompleted false even after the queue empties.
    hasFailures |= network.download( paths.removeFirst() ) == null;
  }

  @Override
  public DownloadModule nextModule()
  {
    return modules.removeFirst();
  }

  @Override
  public boolean wasCompleted()
  {
    // True only when every queued path has been taken and none failed; for example, three paths
    // with one null download give false.
    return paths.isEmpty() && !hasFailures;
  }
}
