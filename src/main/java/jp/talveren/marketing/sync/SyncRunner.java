package jp.talveren.marketing.sync;

import android.content.Context;

import unnamed.Endpoints;

public interface SyncRunner {
	/**
	 * Method called by the SDK when an event synchronization is requested.
	 * @param context
	 * An Android context
	 * @param endpoints
	 * An endpoints configuration for the URL to sync. 
	 */
	public void performSync(Context context, Endpoints endpoints);
	/**
	 * Requests that a running performSync stop.
	 */
	public void cancelSync();
}
