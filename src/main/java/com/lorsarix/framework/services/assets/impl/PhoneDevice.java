/*
 * Resolves, reads and writes assets on the device. Lookups try the bundled app assets first, then
 * the external cache directory, then the internal cache directory. Writes go to external storage
 * when it was mounted writable at construction, and to the internal cache otherwise. find returns
 * an AssetDescriptor that load turns back into a stream; getStorage is shared by store and
 * NetworkDevice.download, and delete targets the same directory. Thread priority is raised to
 * foreground during file work and set back to default afterwards.
 */
package com.lorsarix.framework.services.assets.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Process;
import android.util.Pair;

import com.lorsarix.crimecity.config.Config;
import com.lorsarix.framework.services.assets.Writeable;
import com.lorsarix.framework.services.assets.impl.AssetDescriptor.Device;
import com.lorsarix.framework.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PhoneDevice
{
	private final AssetManager assetPackage;
	private final String internalDir;
	private final String externalDir;
	private final String assetCachePath;
	/**
	 * Fixed at construction, so a later mount or unmount goes unnoticed; when it is false,
	 * externalDir is an empty string.
	 */
	private volatile boolean isExternalOnline;
	private final Map<String, String> pathMappings;

	@SuppressWarnings("deprecation")
	public PhoneDevice(final Context context)
	{
		final String state = Environment.getExternalStorageState();
		final String applicationPackage = Config.ASSET_PHONE_PACKAGE.getString();
		assetPackage = context.getAssets();
		assetCachePath = "/Android/data/" + applicationPackage + "/files/";
		isExternalOnline = state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		externalDir = isExternalOnline ? Environment.getExternalStorageDirectory() + assetCachePath : "";
		internalDir = context.getCacheDir() + assetCachePath;
		// Must stay last, because loadMappings calls find, which reads assetPackage and the
		// directory fields set above.
		pathMappings = loadMappings();
	}

	/**
	 * Reads the properties file only when it is found among the bundled assets; a copy in a cache
	 * directory, a missing file or any read error all give an empty immutable map.
	 */
	private Map<String, String> loadMappings()
	{
		InputStream in = null;
		try
		{
			final AssetDescriptor descr = find("file_mappings.properties");
			if (descr != null && descr.device == Device.ASSETS)
			{
				in = load(descr);
				final Properties props = new Properties();
				props.load(in);
				final Map<String, String> map = new HashMap<String, String>();
				for (final Object key : props.keySet())
				{
					map.put((String) key, props.getProperty((String) key));
				}
				return map;
			}
			else
			{
				return Collections.emptyMap();
			}
		}
		catch (final Exception e)
		{
			return Collections.emptyMap();
		}
		finally
		{
			IOUtil.close(in);
		}
	}

	/**
	 * Opening the bundled asset serves as the existence test: an IOException means it is not
	 * bundled, and the search moves on to disk. For bundled assets devicePath is the asset path;
	 * for cached files it is the full file path.
	 */
	public AssetDescriptor find(final String assetPath)
	{
		try
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
			InputStream in = null;
			try
			{
				in = assetPackage.open(assetPath);
				if (in != null)
				{
					return new AssetDescriptor(assetPath, Device.ASSETS, assetPath);
				}
			}
			catch (final IOException ioe)
			{
			}
			finally
			{
				IOUtil.close(in);
			}
			if (isExternalOnline)
			{
				final File f = new File(externalDir, assetPath);
				if (f.exists() && f.canRead())
				{
					return new AssetDescriptor(assetPath, Device.CACHE, externalDir + assetPath);
				}
			}
			final File f = new File(internalDir, assetPath);
			if (f.exists() && f.canRead())
			{
				return new AssetDescriptor(assetPath, Device.CACHE, internalDir + assetPath);
			}
			else
			{
				return null;
			}
		}
		finally
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		}
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public InputStream load(final AssetDescriptor descriptor) throws IOException
	{
		if (descriptor.device == Device.ASSETS)
		{
			return assetPackage.open(descriptor.devicePath);
		}
		else
		{
			return new FileInputStream(descriptor.devicePath);
		}
	}

	public void delete(final String assetPath)
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		// Picks the directory by the same flag as getStorage, so it removes what getStorage
		// created; the result of File.delete is ignored.
		final String fullPath = isExternalOnline ? externalDir + assetPath : internalDir + assetPath;
		new File(fullPath).delete();
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
	}

	/**
	 * Returns null on IOException; the stream is closed even when write throws.
	 */
	public AssetDescriptor store(final String path, final Writeable content)
	{
		try
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
			// A path outside the storage directory makes getStorage throw IOException, so the
			// method returns null; exceptions other than IOException propagate.
			final Pair<AssetDescriptor, OutputStream> saveInfo = getStorage(path);
			try
			{
				content.write(saveInfo.second);
				saveInfo.second.flush();
			}
			finally
			{
				saveInfo.second.close();
			}
			return saveInfo.first;
		}
		catch (final IOException e)
		{
		}
		finally
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		}
		return null;
	}

	public Pair<AssetDescriptor, OutputStream> getStorage(final String path) throws IOException
	{
		final String fullPath;
		if (isExternalOnline)
		{
			fullPath = externalDir + path;
		}
		else
		{
			fullPath = internalDir + path;
		}
		final File saveTo = new File(fullPath);
		ensureWithin(isExternalOnline ? externalDir : internalDir, saveTo);
		createFileDir(saveTo);
		// Opening the FileOutputStream creates or truncates the file, and the caller owns the
		// stream.
		return new Pair<AssetDescriptor, OutputStream>(new AssetDescriptor(path, Device.CACHE, fullPath), new FileOutputStream(saveTo));
	}

	private static void ensureWithin(final String baseDir, final File file) throws IOException
	{
		// Canonical paths resolve ".." and symlinks: with base /d/files, the target /d/files/../x
		// becomes /d/x and fails the prefix test.
		final String base = new File(baseDir).getCanonicalPath();
		final String target = file.getCanonicalPath();
		// Appending the separator stops a sibling such as /d/files2/a from passing as inside
		// /d/files.
		if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator))
		{
			throw new IOException("Path outside of asset directory: " + file.getPath());
		}
	}

	/**
	 * Synchronized on this device so pool threads do not create directories at the same moment. It
	 * does nothing unless both the file and its parent directory are missing.
	 */
	private synchronized void createFileDir(final File file) throws IOException
	{
		if (file != null && !file.exists())
		{
			final File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists())
			{
				// Make .nomedia
				final File nomediaFile = new File(parentFile, ".nomedia");

				// mkdirs is tried up to three times, 200 ms apart; an interrupt during the sleep
				// is ignored and the next attempt still runs.
				for (int i = 0; i < 3; i++)
				{
					if (!parentFile.mkdirs())
					{
						try
						{
							Thread.sleep(200);
						}
						catch (final InterruptedException e)
						{
						}
					}
					else
					{
						break;
					}
				}
				// .nomedia keeps Android's media scanner out of the new directory. It goes only
				// into the immediate parent, and createNewFile throws IOException if that
				// directory still does not exist.
				nomediaFile.createNewFile();
			}
		}
	}
}
