/*
 * Runs asset tasks on a fixed-size pool sized by the network thread config value, and owns the
 * NetworkDevice those tasks download through.
 */
package com.lorsarix.framework.services.assets.impl;

import com.lorsarix.crimecity.config.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Network
{
	public final NetworkDevice device;
	private final ExecutorService executor;

	private volatile boolean isRunning;

	public Network(final NetworkDevice device)
	{
		final int numThreads = Config.ASSET_NETWORK_THREADS.getInt();
		this.device = device;
		executor = Executors.newFixedThreadPool(numThreads);
		isRunning = true;
	}

	public void execute(final AssetTask task)
	{
		executor.execute(task);
	}

	/**
	 * Tasks already queued still run after shutdown, but later execute calls are rejected, and the
	 * HTTP connection manager is shut down straight away.
	 */
	public void stop()
	{
		isRunning = false;
		executor.shutdown();
		device.stop();
	}
}
