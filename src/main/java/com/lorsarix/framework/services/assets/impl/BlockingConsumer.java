/*
 * Turns asset-load callbacks into a blocking call: getAsset waits on a one-shot latch until
 * onAssetLoaded or onAssetUnavailable runs, then returns the asset or throws AssetException.
 */
package com.lorsarix.framework.services.assets.impl;

import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.assets.AssetException;

import java.util.concurrent.CountDownLatch;

public class BlockingConsumer<T> implements AssetConsumer<T>
{
	/**
	 * Count of one, so the first callback releases every waiter; later callbacks still overwrite
	 * the fields.
	 */
	private final CountDownLatch latch = new CountDownLatch(1);
	private volatile T asset;
	private volatile boolean isSuccess;
	private volatile String path;

	public BlockingConsumer()
	{
	}

	public T getAsset() throws AssetException
	{
		try
		{
			latch.await();
			if (isSuccess)
				return asset;
			else
				throw new AssetException("Asset unavailable: " + path);
		}
		catch (final InterruptedException ie)
		{
			throw new AssetException("Thread interrupted while waiting for asset: " + path, ie);
		}
	}

	@Override
	public void onAssetLoaded(final String path, final T asset)
	{
		isSuccess = true;
		this.path = path;
		this.asset = asset;
		latch.countDown();
	}

	@Override
	public void onAssetUnavailable(final String path)
	{
		this.path = path;
		isSuccess = false;
		latch.countDown();
	}

}
