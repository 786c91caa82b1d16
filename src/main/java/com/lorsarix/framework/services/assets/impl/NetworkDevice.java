/*
 * Downloads an asset over HTTP from the configured CDN base URL and streams the body directly into
 * phone storage, returning the stored file's descriptor or null on any failure.
 */
package com.lorsarix.framework.services.assets.impl;

import android.net.http.AndroidHttpClient;
import android.os.Process;
import android.util.Pair;

import com.lorsarix.crimecity.config.Config;
import com.lorsarix.framework.util.IOUtil;

import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class NetworkDevice
{
	private final Config cdnUrl;
	private final PhoneDevice phoneDevice;
	private final HttpClient httpClient;

	public NetworkDevice(final PhoneDevice phone)
	{
		cdnUrl = Config.ASSET_NETWORK_CDN;
		phoneDevice = phone;
		httpClient = AndroidHttpClient.newInstance("android");
	}

	public void stop()
	{
		httpClient.getConnectionManager().shutdown();
	}

	public AssetDescriptor download(final String path)
	{
		boolean wroteContent = false;
		try
		{
			// The path is appended to the base string exactly as given, so a base ending in a
			// slash plus "img/a.png" is needed to form a proper URL.
			final HttpResponse response = httpClient.execute(new HttpGet(cdnUrl.getString() + path));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				final Pair<AssetDescriptor, OutputStream> storeInfo = phoneDevice.getStorage(path);
				final OutputStream out = storeInfo.second;
				// Set only once the storage file is open, so a failure while writing or closing
				// deletes the partial file; a getStorage failure deletes nothing.
				wroteContent = true;
				Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
				try
				{
					response.getEntity().writeTo(out);
				}
				finally
				{
					IOUtil.close(out);
				}
				return storeInfo.first;
			}
			else if (response.getEntity() != null)
			{
				// A non-200 body is drained so the connection can be released, and the method then
				// returns null.
				response.getEntity().consumeContent();
			}
		}
		catch (final Exception e)
		{
			if (wroteContent)
				phoneDevice.delete(path);
		}
		finally
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		}
		return null;
	}
}
