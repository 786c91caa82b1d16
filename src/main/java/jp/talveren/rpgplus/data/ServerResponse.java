package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.TimeWarp;

/**
 * Top-level server reply holding the status, per-command responses, session and metadata.
 */
public class ServerResponse implements RPGJsonStreamParser {
    // /////////////////////////////////////////////////
    // constants
    // /////////////////////////////////////////////////

    /** Class's tag for debugging */
    public static final String TAG = ServerResponse.class.getSimpleName();

    // General information about the server's response
    //
    /** The result status of sending a command's response */
    public String mStatus;
    /** The CommandResponse objects that represent all of the Commands' responses */
    public List<CommandResponse> mServerResultList = new ArrayList<CommandResponse>();

    /** The metadata that could be expected to accompany any server response */
    public Metadata mMetaData;
    /** The session data about the current session. */
    public SessionObject mSession;

    // Login specific info
    //
    /** The status of logging into the server */
    public String mAuthStatus = "";
    /** The message about the login status that can be displayed to the user */
    public String mMessage = "";

    // Time specific info
    //
    /** Time warp data sent by the server */
    public TimeWarp mTimeWarp;

    /**
     * Statuses the server may embed in its response.
     */
    public static final String OK_STATUS = "OK";
    /**
     * Status strings are compared against the value parsed into mStatus.
     */
    public static final String MD5_FAILED = "MD5_FAILED";
    public static final String REDIRECT_USER = "REDIRECT_USER";
    public static final String BANNED = "BANNED";
    public static final String SESSION_INVALID = "SESSION_INVALID";
    public static final String SEQUENCE_NUM_TOO_LOW = "SEQUENCE_NUM_TOO_LOW";
    public static final String SEQUENCE_NUM_TOO_HIGH = "SEQUENCE_NUM_TOO_HIGH";
    public static final String INVALID_SEQUENCE_NUM = "INVALID_SEQUENCE_NUM";
    public static final String SERVER_TIME_SYNC = "SERVER_TIME_SYNC";
    public static final String GAME_DOWN = "GAME_DOWN";
    /**
     * This is a user-facing message, not a status the server sends.
     */
    public static final String GENERIC_CONNECTION_ERROR_MESSAGE = "Cannot reach server.  Please check your internet connection and try again.";

    public ServerResponse() {
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        // The loop reads fields until this object's END_OBJECT, in any order.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String currentName = parser.getCurrentName();
            parser.nextToken(); // move to value or START_OBJECT/START_ARRAY
            if ("status".equals(currentName)) {
                // If "status" is absent, mStatus stays null, unlike mAuthStatus and mMessage,
                // which default to an empty string.
                mStatus = parser.getText();
            } else if ("responses".equals(currentName)) {
                // Responses are appended to the existing list, so parsing twice into one instance
                // accumulates entries.
                JsonParserSupport.parseArray(parser, mServerResultList, CommandResponse.FACTORY);
            } else if ("metadata".equals(currentName)) {
                // A fresh object is created for each occurrence, so a repeated key replaces the
                // earlier value.
                mMetaData = new Metadata();
                JsonParserSupport.parseObject(parser, mMetaData);
            } else if ("session".equals(currentName)) {
                mSession = new SessionObject();
                JsonParserSupport.parseObject(parser, mSession);
            } else if ("AUTH_STATUS".equals(currentName)) {
                mAuthStatus = parser.getText();
            } else if ("message".equals(currentName)) {
                mMessage = parser.getText();
            } else if ("time_warp".equals(currentName)) {
                mTimeWarp = new TimeWarp();
                JsonParserSupport.parseObject(parser, mTimeWarp);
            } else {
                JsonParserSupport.logUnusedField(currentName, TAG);
                // Unknown fields are logged and skipped whole, so new server keys do not break
                // parsing.
                parser.skipChildren();
            }
        }
    }
}
