/*
 * Gathers the error outcome of a round of commands, plus the bookkeeping that travels with it. The
 * first error recorded fixes the error type and user-facing message, and every later setter only
 * appends its code to the error list. The exception is setNetworkRelatedError, which always
 * overwrites both. Besides errors, an instance carries the sequence numbers of the commands it
 * covers, a potential sequence number, two flags about persisted commands and sequence numbers,
 * and a filter name that can be set only once.
 */
package com.lorsarix.crimecity.communication.servicebased;

import java.util.ArrayList;
import java.util.List;

public class CmdErrorInfo {

    /**
     * Error type codes stored in mErrorType and mErrorList; setNetworkRelatedError matches its
     * argument against the first four of them.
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
     * Messages a caller can show via getMessage; MSG_SERVER_DATA_CORRUPTED is reused by the
     * invalid-sequence-number, server-side fallback and corrupted-data cases.
     */
    private static final String MSG_SERVER_COMMUNICATION_ERROR = "Cannot connect to server.  You must have access to the internet to use this application.";
    private static final String MSG_MD5 = "Crime City wasn't able to load due to invalid data! Please delete and reinstall the app to continue playing.";
    private static final String MSG_GAME_DOWN = "The game is down for maintenance. Please try again later.";
    private static final String MSG_SERVER_DATA_CORRUPTED = "There was a problem with talking to the server.";
    private static final String MSG_UNKNOWN_ERROR = "An Unknown Error Happened.";
    private static final String MSG_USER_BANNED = "You have been banned from the game. Please contact support.";

    /**
     * Sequence numbers in the order added, duplicates kept.
     */
    private ArrayList<Integer> mCmdSequenceNumber = new ArrayList<Integer>();
    private String mTitle = "";
    private String mMessage = "";
    /**
     * Null means no error so far; isErrorCondition is just a null check on this field.
     */
    private String mErrorType = null;
    private Throwable mCommandException = null;
    /**
     * Every error code reported, in call order and with repeats, even those that did not become
     * mErrorType.
     */
    private List<String> mErrorList = new ArrayList<String>();
    private boolean mDumpPersistedCommands = false;
    private boolean mUpdateSequenceNumber = false;
    private String mFilterName = null;
    /**
     * Stays 0 until setPotentialSequenceNumber is called.
     */
    private long mPotentialSequenceNumber;

    /**
     * Example: setMD5Error then setGameDownError leaves type ERROR_MD5, message MSG_MD5 and list
     * [ERROR_MD5, ERROR_GAME_DOWN].
     */
    public void setMD5Error() {
        if (mErrorType == null) {
            mErrorType = ERROR_MD5;
            mMessage = MSG_MD5;
        }
        mErrorList.add(ERROR_MD5);
    }

    public void setUserBannedError() {
        if (mErrorType == null) {
            mErrorType = ERROR_USER_BANNED;
            mMessage = MSG_USER_BANNED;
        }
        mErrorList.add(ERROR_USER_BANNED);
    }

    public void setInvalidSequenceNumberError() {
        if (mErrorType == null) {
            mErrorType = ERROR_INVALID_SEQUENCE_NUMBER;
            mMessage = MSG_SERVER_DATA_CORRUPTED;
        }
        mErrorList.add(ERROR_INVALID_SEQUENCE_NUMBER);
    }

    /**
     * Sets no message, so if this is the first error getMessage still returns the initial empty
     * string; the two sequence-number setters below behave the same way.
     */
    public void setInvalidSessionIdError() {
        if (mErrorType == null) {
            mErrorType = ERROR_INVALID_SESSION;
        }
        mErrorList.add(ERROR_INVALID_SESSION);
    }

    public void setSequenceNumberTooHighError() {
        if (mErrorType == null) {
            mErrorType = ERROR_SEQUENCE_NUMBER_TOO_HIGH;
        }
        mErrorList.add(ERROR_SEQUENCE_NUMBER_TOO_HIGH);
    }

    public void setSequenceNumberTooLowError() {
        if (mErrorType == null) {
            mErrorType = ERROR_SEQUENCE_NUMBER_TOO_LOW;
        }
        mErrorList.add(ERROR_SEQUENCE_NUMBER_TOO_LOW);
    }

    public void setGameDownError() {
        if (mErrorType == null) {
            mErrorType = ERROR_GAME_DOWN;
            mMessage = MSG_GAME_DOWN;
        }
        mErrorList.add(ERROR_GAME_DOWN);
    }

    /**
     * A null message falls back to MSG_SERVER_DATA_CORRUPTED, but an empty string is stored as is,
     * unlike setUnknownError.
     */
    public void setServerSideError(String errorMessage) {
        if (mErrorType == null) {
            if (errorMessage != null) {
                mMessage = errorMessage;
            } else {
                mMessage = MSG_SERVER_DATA_CORRUPTED;
            }
            mErrorType = ERROR_SERVER_SIDE;
        }
        mErrorList.add(ERROR_SERVER_SIDE);
    }

    /**
     * Both null and "" fall back to MSG_UNKNOWN_ERROR.
     */
    public void setUnknownError(String errorMessage) {
        if (mErrorType == null) {
            if (errorMessage != null && !"".equals(errorMessage)) {
                mMessage = errorMessage;
            } else {
                mMessage = MSG_UNKNOWN_ERROR;
            }
            mErrorType = ERROR_UNKNOWN;
        }
        mErrorList.add(ERROR_UNKNOWN);
    }

    /**
     * The throwable is stored only when it is the first error; a later one is recorded only as
     * ERROR_UNKNOWN in the list and getCommandException keeps returning the earlier value or null.
     */
    public void setUnknownException(Throwable e) {
        if (mErrorType == null) {
            mCommandException = e;
            mErrorType = ERROR_UNKNOWN;
            mMessage = MSG_UNKNOWN_ERROR;
        }
        mErrorList.add(ERROR_UNKNOWN);
    }

    /**
     * Overwrites type and message even when an error is already set, so a network error hides an
     * earlier MD5 or ban error from getError. Any string other than the four codes, including
     * null, maps to ERROR_UNKNOWN. For example, "ERROR_HTTP" gives type ERROR_HTTP with
     * MSG_SERVER_COMMUNICATION_ERROR.
     */
    public void setNetworkRelatedError(String errorMessage) {
        if (ERROR_NETWORK.equals(errorMessage)) {
            mErrorType = ERROR_NETWORK;
            mMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (ERROR_SOCKET_TIMEOUT.equals(errorMessage)) {
            mErrorType = ERROR_SOCKET_TIMEOUT;
            mMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (ERROR_HTTP.equals(errorMessage)) {
            mErrorType = ERROR_HTTP;
            mMessage = MSG_SERVER_COMMUNICATION_ERROR;
        } else if (ERROR_SERVER_DATA_CORRUPTED.equals(errorMessage)) {
            mErrorType = ERROR_SERVER_DATA_CORRUPTED;
            mMessage = MSG_SERVER_DATA_CORRUPTED;
        } else {
            mErrorType = ERROR_UNKNOWN;
            mMessage = MSG_UNKNOWN_ERROR;
        }
        mErrorList.add(mErrorType);
    }

    /**
     * Returns the internal list itself, so changes made through it alter this object.
     */
    public List<Integer> getCmdSequenceNumbers() {
        return mCmdSequenceNumber;
    }

    public Throwable getCommandException() {
        return mCommandException;
    }

    public boolean isErrorCondition() {
        return mErrorType != null;
    }

    public void addCmdSequenceNumber(int sequenceNumber) {
        mCmdSequenceNumber.add(sequenceNumber);
    }

    public String getError() {
        return mErrorType;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getPotentialSequenceNumber() {
        return mPotentialSequenceNumber;
    }

    public void setPotentialSequenceNumber(long potentialSequenceNumber) {
        mPotentialSequenceNumber = potentialSequenceNumber;
    }

    public boolean isDumpPersistedCommands() {
        return mDumpPersistedCommands;
    }

    public void setDumpPersistedCommands(boolean dumpPersistedCommands) {
        this.mDumpPersistedCommands = dumpPersistedCommands;
    }

    public boolean isUpdateSequenceNumber() {
        return mUpdateSequenceNumber;
    }

    public void setUpdateSequenceNumber(boolean updateSequenceNumber) {
        this.mUpdateSequenceNumber = updateSequenceNumber;
    }

    public String getFilterName() {
        return mFilterName;
    }

    /**
     * Write-once: a second non-null value throws IllegalStateException. Passing null leaves the
     * field unset, so a later call still succeeds.
     */
    public void setFilterName(String filterName) {
        if (mFilterName != null) {
            throw new IllegalStateException("Cant overwrite filtername because its already set");
        } else {
            this.mFilterName = filterName;
        }
    }

}
