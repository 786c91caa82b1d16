/*
 * Immutable value linking a logical asset path to the storage device that holds it and its path on
 * that device; toString joins device and device path with a colon, for example
 * CACHE:images/face.png.
 */
package com.lorsarix.framework.services.assets.impl;

public class AssetDescriptor
{
  public final String path;
  public final Device device;
  public final String devicePath;

  public AssetDescriptor( String path, Device device, String devicePath )
  {
    super();
    this.path = path;
    this.device = device;
    this.devicePath = devicePath;
  }

  @Override
  public String toString()
  {
    return device + ":" + devicePath;
  }

  public static enum Device
  {
    ASSETS, CACHE,
  }
}
