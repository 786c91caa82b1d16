/*
 * Process-wide static record of the current command error, which has no instances. Every setter
 * except setNetworkRelatedError writes only while no error type is set, so the first error wins
 * until reset() is called. setNetworkRelatedError always overwrites. Some setters change only the
 * type and leave the message as it was. Callers ask isErrorCondition, then read getError and
 * getMessage. Failed command sequence numbers build up in a shared list, which reset() also
 * clears. sTitle is only ever given the empty string in this class.
 */
package jp.talveren.rpgplus.game.datamodel.communication;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorLogger;

public class CommandErrorInfo {

	public static String ERROR_NETWORK = "ERROR_NETWORK";
	public static String ERROR_SOCKET_TIMEOUT = "ERROR_SOCKET_TIMEOUT";
	public static String ERROR_HTTP = "ERROR_HTTP";

	public static String ERROR_SERVER_DATA_CORRUPTED = "ERROR_SERVER_DATA_CORRUPTED";
	
	public static String ERROR_MD5 = "ERROR_MD5";
	public static String ERROR_USER_BANNED = "ERROR_USER_BANNED";
	public static String ERROR_INVALID_SEQUENCE_NUMBER = "ERROR_INVALID_SEQUENCE_NUMBER";
	public static String ERROR_INVALID_SESSION = "ERROR_INVALID_SESSION";
	public static String ERROR_SEQUENCE_NUMBER_TOO_HIGH = "ERROR_SEQUENCE_NUMBER_TOO_HIGH";
	public static String ERROR_SEQUENCE_NUMBER_TOO_LOW = "ERROR_SEQUENCE_NUMBER_TOO_LOW";
	public static String ERROR_GAME_DOWN = "ERROR_GAME_DOWN";
	public static String ERROR_SERVER_SIDE = "ERROR_SERVER_SIDE";
	public static String ERROR_UNKNOWN = "ERROR_UNKNOWN";
	
	/**
	 * Filled by addCmdSequenceNumber. getCmdSequenceNumbers returns this list itself, so reset()
	 * clears what earlier callers hold as well.
	 */
	private static ArrayList<Integer> sCmdSequenceNumber = new ArrayList<Integer>();
	private static String sTitle = "";
	private static String sMessage = "";
	private static String sErrorType = null;
	private static Throwable sCommandException = null;
	
	private final static String MSG_MD5											= "Crime City wasn't able to load due to invalid data! Please delete and reinstall the app to continue playing.";
	private final static String MSG_USER_BANNED									= "You have been banned from the game. Please contact support.";
	private final static String MSG_SERVER_COMMUNICATION_ERROR					= "Cannot connect to server.  You must have access to the internet to use this application."; 
	private final static String MSG_SERVER_DATA_CORRUPTED 						= "There was a problem with talking to the server.";
	private final static String MSG_GAME_DOWN 									= "The game is down for maintenance. Please try again later.";
	private final static String MSG_UNKNOWN_ERROR 								= "An Unknown Error Happened.";
	
	private CommandErrorInfo() {		
	}
	
	public static void setMD5Error() {
		// The first error wins: once sErrorType is set, this does nothing until reset().
		if (sErrorType == null) {
			sErrorType = ERROR_MD5;
			sMessage = MSG_MD5;
		}
	}
	
	public static void setUserBannedError() {
		if (sErrorType == null) {
			sErrorType = ERROR_USER_BANNED;
			sMessage = MSG_USER_BANNED;
		}
	}
	
	public static void setInvalidSequenceNumberError() {
		if (sErrorType == null) {
			sErrorType = ERROR_INVALID_SEQUENCE_NUMBER;
			sMessage = MSG_SERVER_DATA_CORRUPTED;
		}
	}
	
	/**
	 * Only the type is set, so the message stays whatever it was, which is "" after reset().
	 */
	public static void setInvalidSessionIdError() {
		if (sErrorType == null) {
			sErrorType = ERROR_INVALID_SESSION;  
		}
	}
	
	public static void setSequenceNumberTooHighError() {
		if (sErrorType == null) {
			sErrorType = ERROR_SEQUENCE_NUMBER_TOO_HIGH;
		}
	}
	
	public static void setSequenceNumberTooLowError() {
		if (sErrorType == null) {
			sErrorType = ERROR_SEQUENCE_NUMBER_TOO_LOW;
		}
	}
	
	public static void setGameDownError() {
		if (sErrorType == null) {
			sErrorType = ERROR_GAME_DOWN;
			sMessage = MSG_GAME_DOWN;
		}
	}
	
	/**
	 * A null message falls back to the data-corrupted text. An empty string is stored as it is,
	 * unlike in setUnknownError.
	 */
	public static void setServerSideError(String message) {
		if (sErrorType == null) {			
			if (message != null) {
				sMessage = message;
			}			
			else {
				sMessage = MSG_SERVER_DATA_CORRUPTED;
			}
			sErrorType = ERROR_SERVER_SIDE;
		}
	}
	
	public static void setUnknownError(String message) {
		if (sErrorType == null) {
			// Both null and "" fall back to the generic unknown-error text.
			if (message != null && !"".equals(message)) {
				sMessage = message;		
			}			
			else {
				sMessage = MSG_UNKNOWN_ERROR;
			}			
			ErrorLogger.a("Error in setUnknownError");
			sErrorType = ERROR_UNKNOWN;
		}
	}
	
	/**
	 * This is the only method that stores an exception. Otherwise getCommandException returns
	 * null.
	 */
	public static void setUnknownException(Throwable e) {
		if (sErrorType == null) {
			sCommandException = e;
			sErrorType = ERROR_UNKNOWN;
			sMessage = MSG_UNKNOWN_ERROR;
		}
	}
	
	/**
	 * There is no first-error check here, so this replaces any earlier type and message but leaves
	 * sCommandException as it is. A null or unrecognized string becomes ERROR_UNKNOWN and is
	 * logged.
	 */
	public static void setNetworkRelatedError(String exception) {
		if (ERROR_NETWORK.equals(exception)) {
			sErrorType = ERROR_NETWORK;
			sMessage = MSG_SERVER_COMMUNICATION_ERROR;
		}
		else if (ERROR_SOCKET_TIMEOUT.equals(exception)) {
			sErrorType = ERROR_SOCKET_TIMEOUT;
			sMessage = MSG_SERVER_COMMUNICATION_ERROR;
		}
		else if (ERROR_HTTP.equals(exception)) {
			sErrorType = ERROR_HTTP;
			sMessage = MSG_SERVER_COMMUNICATION_ERROR;
		}
		else if(ERROR_SERVER_DATA_CORRUPTED.equals(exception)) {
			sErrorType = ERROR_SERVER_DATA_CORRUPTED;
			sMessage = MSG_SERVER_DATA_CORRUPTED;
		}
		else {
			sErrorType = ERROR_UNKNOWN;
			ErrorLogger.a("Error in setNetworkRelatedError");
			sMessage = MSG_UNKNOWN_ERROR;
		}
	}
	
	public static List<Integer> getCmdSequenceNumbers() {
		return sCmdSequenceNumber;
	}
	
	public static Throwable getCommandException() {
		return sCommandException;
	}
	
	public static boolean isErrorCondition() {
		return sErrorType != null;
	}
	
	public static void addCmdSequenceNumber(int number) {
		sCmdSequenceNumber.add(number);
	}
	
	public static String getError() {
		return sErrorType;
	}
	
	public static String getMessage() {
		return sMessage;
	}

	public static String getTitle() {
		return sTitle;
	}

	/**
	 * Until this runs, every later setter except setNetworkRelatedError is ignored.
	 */
	public static void reset() {
		sErrorType = null;
		sCommandException = null;
		sCmdSequenceNumber.clear();
		sMessage = "";	
		sTitle = "";
	}
}
