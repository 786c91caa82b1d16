/*
 * Static logging facade: each level writes to Android's Log only while DEBUG is true, and
 * separately forwards the tag and message to an optional external listener held through a weak
 * reference.
 */
package jp.talveren.marketing.utils;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Static Logger class
 * 
 */
public final class Logger {
	
	
	/**
	 * Public mutable switch; false silences Android Log output but not the external listener.
	 */
	public static boolean DEBUG=false;
	
	// External listener
	private static WeakReference<ExternalLogger> externalLogger;

	// Verbose method
	public static void verbose(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
		}
		// The listener is held weakly, so get() returns null once it has been garbage-collected;
		// both null checks are needed before forwarding.
		if (externalLogger != null) {
			ExternalLogger imp = externalLogger.get();
			if (imp != null) {
				imp.onLogVerbose(tag, msg);
			}
		}
	}

	// Debug method
	public static void debug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
		if (externalLogger != null) {
			ExternalLogger imp = externalLogger.get();
			if (imp != null) {
				imp.onLogDebug(tag, msg);
			}
		}
	}

	// Info method
	public static void info(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
		if (externalLogger != null) {
			ExternalLogger imp = externalLogger.get();
			if (imp != null) {
				imp.onLogInfo(tag, msg);
			}
		}
	}

	// Warn method
	public static void warn(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
		if (externalLogger != null) {
			ExternalLogger imp = externalLogger.get();
			if (imp != null) {
				imp.onLogWarn(tag, msg);
			}
		}
	}

	// Error method
	public static void error(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
		if (externalLogger != null) {
			ExternalLogger imp = externalLogger.get();
			if (imp != null) {
				imp.onLogError(tag, msg);
			}
		}
	}

	// Logs a caught exception as a warning
    public static void logException(String tag, String msg, Exception e) {
    	// Caught exceptions are logged as warnings, and the stack trace prints only in DEBUG mode.
    	if(DEBUG){
    		Log.w(tag, "Caught Exception: " + msg+" ");
    		e.printStackTrace();
    	}
		if (externalLogger != null) {
			ExternalLogger imp = externalLogger.get();
			if (imp != null) {
				// The listener gets the exception's own message instead of msg, so the caller's
				// context text is not forwarded.
				imp.onLogWarn(tag, "Caught Exception: " + e.getMessage());
			}
		}
	}

	// External logger call back
	public interface ExternalLogger {

		/**
		 * The callbacks mirror the five log levels; logException reports through onLogWarn.
		 */
		public void onLogVerbose(String tag, String msg);

		public void onLogInfo(String tag, String msg);

		public void onLogDebug(String tag, String msg);

		public void onLogWarn(String tag, String msg);

		public void onLogError(String tag, String msg);

	}

	

}
