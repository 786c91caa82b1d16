/*
 * Waits for a fixed number of observer callbacks and reports whether any of them failed.
 */
package com.lorsarix.framework.services.assets.impl;

import com.lorsarix.framework.util.TaskObserver;

import java.util.concurrent.CountDownLatch;

public class BlockingMultiObserver implements TaskObserver
{
	private final CountDownLatch latch;
	private volatile boolean failed;

	public BlockingMultiObserver(final int expectedCount)
	{
		latch = new CountDownLatch(expectedCount);
	}

	/**
	 * Returns true when at least one onFailed ran. An interrupt ends the wait early and returns
	 * false, and an expected count of zero returns false at once.
	 */
	public boolean await()
	{
		boolean isFailed = false;
		try
		{
			latch.await();
			isFailed = failed;
		}
		catch (final InterruptedException e)
		{
		}
		return isFailed;
	}

	@Override
	public synchronized void onSucceeded(final String path)
	{
		latch.countDown();
	}

	@Override
	public synchronized void onFailed(final String path)
	{
		failed = true;
		latch.countDown();
	}

}
