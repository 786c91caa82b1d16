/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorsarix.framework.services.assets.downloader;

public class AbstractDownloader
{

}
