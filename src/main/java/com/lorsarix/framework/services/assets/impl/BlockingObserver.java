/*
 * Blocks a caller until one task-observer callback arrives and turns a failure into
 * AssetException.
 */
package com.lorsarix.framework.services.assets.impl;

import com.lorsarix.framework.services.assets.AssetException;
import com.lorsarix.framework.util.TaskObserver;

import java.util.concurrent.CountDownLatch;

public class BlockingObserver implements TaskObserver
{
	private final CountDownLatch latch = new CountDownLatch(1);
	private volatile boolean isSuccess;
	private volatile boolean isCanceled;
	private volatile String path;

	public BlockingObserver()
	{
	}

	public void await() throws AssetException
	{
		try
		{
			latch.await();
			// The fields are written before countDown, so the values read here come from a
			// callback that has already run; a success returns normally.
			if (!isSuccess || isCanceled)
			{
				throw new AssetException("Asset unavailable: " + path);
			}
		}
		catch (final InterruptedException ie)
		{
			throw new AssetException("Thread interrupted while waiting for asset", ie);
		}
	}

	@Override
	public void onSucceeded(final String path)
	{
		isSuccess = true;
		this.path = path;
		latch.countDown();
	}

	@Override
	public void onFailed(final String path)
	{
		isSuccess = false;
		this.path = path;
		latch.countDown();
	}

}
