package unnamed;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.TimeWarp;

import org.apache.http.client.ClientProtocolException;

/**
 * Process-wide error state; report methods keep only the first error until clear().
 */
public class ServerErrorState {

    private static final String logTag = ServerErrorState.class.getSimpleName();

    /**
     * Emptied in clear() but not filled in this class.
     */
    private static ArrayList<Integer> sequenceNumbers = new ArrayList<Integer>();
    private static String errorDetails = "";

    public static final String MSG_SERVER_COMMUNICATION_ERROR = "Cannot connect to server.  You must have access to the internet to use this application.";
    public static final String MSG_CLIENT_NOT_SUPPORTED = "New Version Available! Please download the latest version.";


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
    public static String CLIENT_NOT_SUPPORTED = "CLIENT_NOT_SUPPORTED";
    public static String ERROR_LOGGED_OUT = "ERROR_LOGGED_OUT";
    public static String ERROR_SERVER_TIME_SYNC = "ERROR_SERVER_TIME_SYNC";

    private static String errorCode = null;
    private static String userMessage = "";
    private static Throwable errorCause = null;

    private ServerErrorState() {
    }

    /**
     * Call when downloaded game data is invalid.
     *
     * @param md5Server message to show, or null/empty for the default message
     */
    public static void reportInvalidData(String md5Server) {
        // Only the first error is kept
        if (errorCode == null) {
            setMessage(md5Server, "Game wasn't able to load due to invalid data! Please delete and reinstall the app to continue playing.");
            errorCode = ERROR_MD5;
        }
    }

    /**
     * Call when someone tries to log in and is banned.
     *
     * @param gameBan message to show, or null/empty for the default message
     */
    public static void reportBanned(String gameBan) {
        // Only the first error is kept
        if (errorCode == null) {
            setMessage(gameBan, "You have been banned from the game. Please contact support.");
            errorCode = ERROR_USER_BANNED;
        }
    }

    /**
     * Call when we have an invalid sequence number.
     *
     * @param errorData message to show, or null/empty for the default message
     */
    public static void reportServerProblem(String errorData) {
        // Like the other report methods, only the first error is kept.
        if (errorCode == null) {
            setMessage(errorData, "There was a problem with talking to the server.");
            // This error is stored under the invalid-sequence-number code, not a generic server
            // code.
            errorCode = ERROR_INVALID_SEQUENCE_NUMBER;
        }
    }

    /**
     * Marks the session as invalid.
     */
    public static void markInvalidSession() {
        if (errorCode == null) {
            // The user message is left unchanged.
            errorCode = ERROR_INVALID_SESSION;
        }
    }

    /**
     * Call when the game is down for maintenance.
     *
     * @param errorData message to show, or null/empty for the default message
     */
    public static void reportGameDown(String errorData) {
        if (errorCode == null) {
            setMessage(errorData, "The game is down for maintenance. Please try again later.");
            errorCode = ERROR_GAME_DOWN;
        }
    }

    /**
     * Call when the client time is out of sync with the server; stores the server's time warp.
     */
    public static void reportTimeSyncError(TimeWarp timeWarp) {
        if (errorCode == null) {
            errorCode = ERROR_SERVER_TIME_SYNC;
            // The time warp is stored only when this is the first error.
            GameState.getInstance().timeWarp = timeWarp;
        }
    }

    /**
     * Call when the server reports an error on its side.
     *
     * @param errorData message to show, or null/empty for the default message
     */
    public static void reportServerSideError(String errorData) {
        if (errorCode == null) {
            setMessage(errorData, "There was a problem with talking to the server.");
            errorCode = ERROR_SERVER_SIDE;
        }
    }

    /**
     * Call when an unknown error happened.
     *
     * @param errorData message to show, or null/empty for the default message
     */
    public static void reportUnknownError(String errorData) {
        if (errorCode == null) {
            setMessage(errorData, "An Unknown Error Happened.  Please restart the app.");
            errorCode = ERROR_UNKNOWN;
        }
    }

    /**
     * Resets the server error state.
     */
    public static void clear() {
        // Must run before a new error can be recorded, since every report method ignores later
        // errors.
        errorCode = null;
        errorCause = null;
        sequenceNumbers.clear();
        userMessage = "";
        errorDetails = "";
    }

    /**
     * Sets the user message, falling back to the default message when none is given.
     *
     * @param userMsg        message to show, may be null or empty
     * @param defaultMessage message used when userMsg is null or empty
     */
    private static void setMessage(String userMsg, String defaultMessage) {
        // An empty or null message falls back to the default text.
        if (userMsg == null || "".equals(userMsg)) {
            userMessage = defaultMessage;
        } else {
            userMessage = userMsg;
        }
    }

    /**
     * Classify the last error based on the throwable cause.
     *
     * @param error the cause of the error
     */
    public static void classifyError(Throwable error) {
        if (error instanceof ClientProtocolException) {
            errorCode = ServerErrorState.ERROR_NETWORK;
            userMessage = MSG_SERVER_COMMUNICATION_ERROR;
        }else if(error instanceof SocketTimeoutException){
            errorCode = ServerErrorState.ERROR_SOCKET_TIMEOUT;
            userMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (error instanceof JsonParseException) {
            errorCode = ServerErrorState.ERROR_HTTP;
            userMessage = "There was a problem with talking to the server.";
        } else if (error instanceof JsonMappingException) {
            errorCode = ServerErrorState.ERROR_HTTP;
            userMessage = "There was a problem with talking to the server.";
        } else if (error instanceof IOException) {
            errorCode = ServerErrorState.ERROR_HTTP;
            userMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (error instanceof MalformedURLException) {
            errorCode = ServerErrorState.ERROR_HTTP;
            userMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (error instanceof NoSuchAlgorithmException) {
            errorCode = ServerErrorState.ERROR_HTTP;
            userMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (error instanceof KeyManagementException) {
            errorCode = ServerErrorState.ERROR_HTTP;
            userMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else {
            errorCode = ServerErrorState.ERROR_UNKNOWN;
            userMessage = "An Unknown Error Happened.  Please check your internet connection and restart the app.";
        }
    }

    /**
     * Check if we have an error.
     *
     * @return true if we have one.
     */
    public static boolean hasError() {
        return errorCode != null;
    }

    public static boolean isTimeSyncError() {
        // Counts as a time-sync error only while the check is enabled in the application.
        return errorCode != null && RPGPlusApplication.isServerTimeSyncEnabled() && errorCode.equals(ERROR_SERVER_TIME_SYNC);
    }

    public static String getErrorCode() {
        return errorCode;
    }

    public static String getMessage() {
        return userMessage;
    }
}
