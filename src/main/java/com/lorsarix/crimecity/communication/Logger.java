/*
 * Static front end for remote logging: each call wraps its text and a type tag in a LogMessage and
 * hands it to a new LogTask, so the caller returns at once and the post happens off the calling
 * thread. Overloads that take a Throwable first turn the message and stack trace into one string.
 */
package com.lorsarix.crimecity.communication;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
	public static final String TYPE_ERROR = "ANDROID_CRIMECITY_ERROR";
	public static final String TYPE_CRASH = "crash";
	public static final String TYPE_INFO = "cc-info";

	public static class LogMessage {
		public String mMessage;
		public String mType;
		
		public LogMessage(String message, String type) {
			mMessage = message;
			mType = type;
		}
		
		@Override
		public String toString() {
			return String.format("LogMessage: {message: %s, type: %s}", mMessage, mType);
		}
	}

	public static void logError(String message) {
		log(message, TYPE_ERROR);
	}

	public static void logError(String message, Throwable thrw) {
		log(TYPE_ERROR, message, thrw);
	}

	public static void logCrash(String message) {
		log(message, TYPE_CRASH);	
	}

	public static void logCrash(String message, Throwable thrw) {
		log(TYPE_CRASH, message, thrw);	
	}
	
	public static void logInfo(String message) {
		log(message, TYPE_INFO);
	}

	public static void logInfo(String message, Throwable thrw) {
		log(TYPE_INFO, message, thrw);
	}

	/**
	 * The parameter order here is type first, the reverse of the two-argument log below. The
	 * message line is followed by the stack trace, or by the line "null thrown!" when thrw is
	 * null.
	 */
	private static void log(String type, String message, Throwable thrw) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println(message);
		if (thrw != null) {
			thrw.printStackTrace(pw);	
		} else {
			pw.println("null thrown!");
		}
		
		pw.flush();

		log(sw.getBuffer().toString(), type);
	}

	@SuppressLint("NewApi")
	private static void log(String message, String type) {
		try {
			// After Honeycomb the task goes on the thread-pool executor, so log posts run in
			// parallel rather than in the serial default queue. Any failure to start the task is
			// dropped, so logging cannot throw into the caller.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				new LogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LogMessage(message, type));
			} else {
				new LogTask().execute(new LogMessage(message, type));
			}
		} catch (Throwable t) {
			//swallow any exceptions	
		}
	}
	
	@SuppressLint("NewApi")
	public static void log(LogMessage... messages) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				new LogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messages);
			} else {
				new LogTask().execute(messages);
			}
		} catch (Throwable t) {
			//swallow any exceptions	
		}
	}
}
