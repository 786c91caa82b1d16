package com.lorsarix.crimecity.ui;

/**
 * Runs UICommands; the implementation decides how and where each host is supplied.
 */
public interface UICommandRunner {

	/**
	 * Runs the given UI command
	 * @param command
	 */
	public void run(UICommand command);
}
