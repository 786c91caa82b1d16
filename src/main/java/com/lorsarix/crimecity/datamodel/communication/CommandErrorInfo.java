/*
 * Keeps a single, process-wide command error in static fields. Each set…Error method except
 * setNetworkRelatedError records an error type, and usually a user message, only when no error is
 * recorded yet, so the first error of a round wins. Callers read the result through
 * isErrorCondition, getError, getMessage, getTitle and getCommandException, and can collect the
 * sequence numbers of failing commands with addCmdSequenceNumber. Nothing is cleared
 * automatically: the state lasts until reset() is called.
 */
package com.lorsarix.crimecity.datamodel.communication;

import java.util.ArrayList;
import java.util.List;

public class CommandErrorInfo {

    /**
     * The class has only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private CommandErrorInfo() {
    }

    /**
     * User-facing texts that the setters pair with the error types below; several error types
     * share the same text.
     */
    private final static String MSG_USER_BANNED = "You have been banned from the game. Please contact support.";
    private final static String MSG_MD5 = "Crime City wasn't able to load due to invalid data! Please delete and reinstall the app to continue playing.";
    private final static String MSG_GAME_DOWN = "The game is down for maintenance. Please try again later.";
    private final static String MSG_SERVER_DATA_CORRUPTED = "There was a problem with talking to the server.";
    private final static String MSG_UNKNOWN_ERROR = "An Unknown Error Happened.";
    private final static String MSG_SERVER_COMMUNICATION_ERROR = "Cannot connect to server.  You must have access to the internet to use this application.";

    /**
     * Error type codes returned by getError(); setNetworkRelatedError compares its argument
     * against the first four of them.
     */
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
     * sErrorType being null is what "no error" means; sCmdSequenceNumber grows across calls until
     * reset() clears it.
     */
    private static ArrayList<Integer> sCmdSequenceNumber = new ArrayList<Integer>();
    private static String sTitle = "";
    private static String sMessage = "";
    private static String sErrorType = null;
    private static Throwable sCommandException = null;

    public static void setMD5Error() {
        // only the first error is kept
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
     * Sets only the type, so sMessage keeps its earlier value, which is "" right after reset().
     */
    public static void setInvalidSessionIdError() {
        if (sErrorType == null) {
            sErrorType = ERROR_INVALID_SESSION;
        }
    }

    /**
     * Like the session case, this leaves sMessage untouched.
     */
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
     * Only null falls back to the default text; an empty string is stored as the message
     * unchanged.
     */
    public static void setServerSideError(String message) {
        if (sErrorType == null) {
            if (message != null) {
                sMessage = message;
            } else {
                sMessage = MSG_SERVER_DATA_CORRUPTED;
            }
            sErrorType = ERROR_SERVER_SIDE;
        }
    }

    /**
     * Both null and "" fall back to MSG_UNKNOWN_ERROR, so getMessage() is never empty after this
     * call takes effect.
     */
    public static void setUnknownError(String message) {
        if (sErrorType == null) {
            if (message != null && !"".equals(message)) {
                sMessage = message;
            } else {
                sMessage = MSG_UNKNOWN_ERROR;
            }
            sErrorType = ERROR_UNKNOWN;
        }
    }

    /**
     * The throwable is kept for getCommandException() only if this is the first error; a later
     * exception is dropped along with its type.
     */
    public static void setUnknownException(final Throwable exception) {
        if (sErrorType == null) {
            sCommandException = exception;
            sErrorType = ERROR_UNKNOWN;
            sMessage = MSG_UNKNOWN_ERROR;
        }
    }

    /**
     * There is no sErrorType check, so this overwrites any earlier error: after setMD5Error(),
     * calling setNetworkRelatedError(ERROR_HTTP) makes getError() return ERROR_HTTP. A null or
     * unrecognised argument becomes ERROR_UNKNOWN.
     */
    public static void setNetworkRelatedError(String error) {
        if (ERROR_NETWORK.equals(error)) {
            sErrorType = ERROR_NETWORK;
            sMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (ERROR_SOCKET_TIMEOUT.equals(error)) {
            sErrorType = ERROR_SOCKET_TIMEOUT;
            sMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (ERROR_HTTP.equals(error)) {
            sErrorType = ERROR_HTTP;
            sMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (ERROR_SERVER_DATA_CORRUPTED.equals(error)) {
            sErrorType = ERROR_SERVER_DATA_CORRUPTED;
            sMessage = MSG_SERVER_DATA_CORRUPTED;
        } else {
            sErrorType = ERROR_UNKNOWN;
            sMessage = MSG_UNKNOWN_ERROR;
        }
    }

    /**
     * Returns the live static list rather than a copy, so callers see later additions and lose
     * entries on reset().
     */
    public static List<Integer> getCmdSequenceNumbers() {
        return sCmdSequenceNumber;
    }

    public static Throwable getCommandException() {
        return sCommandException;
    }

    public static boolean isErrorCondition() {
        return sErrorType != null;
    }

    public static void addCmdSequenceNumber(int cmdSequenceNumber) {
        sCmdSequenceNumber.add(cmdSequenceNumber);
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
     * Returns everything to the no-error state, so the next set…Error call takes effect again.
     */
    public static void reset() {
        sErrorType = null;
        sCommandException = null;
        sCmdSequenceNumber.clear();
        sMessage = "";
        sTitle = "";
    }
}
