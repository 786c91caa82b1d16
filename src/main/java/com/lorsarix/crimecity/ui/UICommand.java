package com.lorsarix.crimecity.ui;

import android.app.Activity;

/**
 * A UI action run against a host Activity.
 */
public interface UICommand{
	
	/**
	 * Executes UI command on a host activity
	 * @param host
	 */
	public void run(Activity host);
}
