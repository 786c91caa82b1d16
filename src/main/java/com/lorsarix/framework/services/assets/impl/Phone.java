/*
 * Runs asset tasks on a fixed-size pool sized by the phone thread config value, and exposes the
 * PhoneDevice used for local storage.
 */
package com.lorsarix.framework.services.assets.impl;

import com.lorsarix.crimecity.config.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phone
{
	public final PhoneDevice device;

	private final ExecutorService executor;

	private volatile boolean isRunning;

	public Phone(final PhoneDevice device)
	{
		final int numThreads = Config.ASSET_PHONE_THREADS.getInt();
		executor = Executors.newFixedThreadPool(numThreads);
		this.device = device;
		isRunning = true;
	}

	public void execute(final AssetTask task)
	{
		executor.execute(task);
	}

	/**
	 * Shuts down only the pool; unlike Network, it stops no device.
	 */
	public void stop()
	{
		isRunning = false;
		executor.shutdown();
	}

	public AssetDescriptor find(final String assetPath)
	{
		return device.find(assetPath);
	}
}
