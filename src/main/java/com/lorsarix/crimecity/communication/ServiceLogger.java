/*
 * Wraps a log message and its type as the two parameters of a "log_simple_message" command for
 * "util.logger"; the new CCCommand is not kept, so any effect comes from its constructor.
 */
package com.lorsarix.crimecity.communication;

import com.lorsarix.crimecity.datamodel.communication.CCCommand;

import java.util.ArrayList;

public class ServiceLogger {

	public static final String TYPE_TUTORIAL = "Tutorial";

	public static void logSimpleMessage(String message, String type) {
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(message);
		parameters.add(type);

		new CCCommand("log_simple_message", "util.logger", parameters, false, null, null);

	}
}
