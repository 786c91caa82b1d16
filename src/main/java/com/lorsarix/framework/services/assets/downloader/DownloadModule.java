/*
 * Contract for a unit of download work that yields assets one at a time through the phone and
 * network devices, may hand out nested modules, and reports whether it finished.
 */
package com.lorsarix.framework.services.assets.downloader;

import com.lorsarix.framework.services.assets.impl.NetworkDevice;
import com.lorsarix.framework.services.assets.impl.PhoneDevice;

public interface DownloadModule
{
  public boolean hasMoreAssets();

  public void downloadAsset( PhoneDevice phone, NetworkDevice network );

  public boolean hasMoreModules();

  public DownloadModule nextModule();

  public boolean wasCompleted();
}
