package jp.talveren.rpgplus.data;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.security.SecureRandom;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

import unnamed.ConfigKey;
import unnamed.GameState;
import unnamed.Game;
import unnamed.HashUtils;

/**
 * Session data sent with each batch of commands, together with a hash over its fields and command
 * tokens.
 */
public class SessionObject implements RPGJsonStreamParser {

    public static final String TAG = SessionObject.class.getSimpleName();

    /**
     * Serialized as a type marker, defaulting to "Session".
     */
    @JsonProperty("_explicitType")
    public String mExplicitType = "Session";

    /**
     * Client identifier for the binary version
     */
    @JsonProperty("client_build")
    public String mClientBuild = RPGPlusApplication.sVersionCode;

    @JsonProperty("game_data_version")
    public String mGameDataVersion;

    @JsonProperty("game_data_md5")
    public String mGameDataMd5 = null;

    /**
     * The API version
     */
    @JsonProperty("api_version")
    public String mApiVersion = "1";

    /**
     * A hash over the session fields and commands, recomputed for each transaction
     */
    @JsonProperty("serv_hash")
    public String mServHash = null;

    /**
     * The next game data version to download
     */
    @JsonProperty("next_game_data_version")
    public String mNextGameDataVersion;

    /**
     * Operating system running on the device
     */
    @JsonProperty("os")
    public String mOperatingSystemType = "android";

    /**
     * Operating system's version
     */
    @JsonProperty("os_version")
    public String mOperatingSystemVersion = Build.VERSION.RELEASE;

    /**
     * Operating system's SDK
     */
    @JsonProperty("os_sdk_version")
    public String mOperatingSystemSDK = Build.VERSION.SDK;

    /**
     * The device type
     */
    @JsonProperty("device_type")
    public String mDeviceType = Build.MODEL;

    /**
     * The version name of the application running on the device
     */
    @JsonProperty("client_version")
    public String mClientVersion = RPGPlusApplication.sVersionName;

    /**
     * The market name comes from configuration when the object is built.
     */
    @JsonProperty("market")
    public String mMarket = ConfigKey.MARKET.toString();

    /**
     * A generated session identifier. Each request with the same session should have the same value.
     */
    @JsonProperty("session_id")
    public String mSessionId;

    /**
     * The device UDID
     */
    @JsonProperty("iphone_udid")
    public String mUdid;

    /**
     * The time associated with the commands included in the upload
     */
    @JsonProperty("transaction_time")
    public String mTransactionTime;

    /**
     * The sequence number of the first command in the batch.
     */
    @JsonProperty("start_sequence_num")
    public String mStartSequenceNum;

    /**
     * The sequence number of the last command in the batch.
     */
    @JsonProperty("end_sequence_num")
    public String mEndSequenceNum;

    /**
     * The player's id
     */
    @JsonProperty("player_id")
    public String mPlayerId;

    /**
     * A unique identifier that may be shared
     */
    @JsonProperty("invite_code")
    public String mInviteCode;

    /**
     * The current time on the device
     */
    @JsonProperty("client_time")
    public long mClientTime;

    /**
     * The session id shared by all sessions, a random number below 10000000 by default.
     */
    private static String sSessionId;
    static {
        // The value is drawn once per class load and is in the range 0 to 9999999, so all sessions
        // in a process share it until setSessionId replaces it.
        sSessionId = Integer.toString(new SecureRandom().nextInt(10000000));
    }

    /**
     * Creates a session with only the game data versions set.
     */
    public SessionObject() {
        // Only the version fields are filled; this constructor leaves the session id, sequence
        // numbers and hash null.
        this.setGameDataVersion();
    }

    /**
     * Creates an object containing session info based on the commands to be sent.
     */
    public SessionObject(Integer startSequenceNumber, Integer endSequenceNumber, Command[] commands) {
        // The shared static id is copied here, so a later setSessionId does not change sessions
        // that already exist.
        this.mSessionId = getSessionId();
        this.setGameDataVersion();

        this.mUdid = Game.getUdid();
        // The transaction time is taken before the hash is built, because the hash includes it.
        this.mTransactionTime = Long.toString(Game.getStore().getTransactionTime());

        // These must be non-null, or the call to toString throws.
        this.mStartSequenceNum = startSequenceNumber.toString();
        this.mEndSequenceNum = endSequenceNumber.toString();

        // Requires a loaded player profile, otherwise this dereference throws.
        this.mPlayerId = GameState.getInstance().player.player.mPlayerID;
        this.mInviteCode = GameState.getInstance().player.player.mFriendID;

        this.mClientTime = Game.getStore().getClientTime();

        // The order of the values is part of the hash contract: reordering, adding or dropping one
        // changes the digest. mGameDataMd5 is still null at this point unless something set it.
        this.mServHash = HashUtils.md5Joined(new String[] { this.mApiVersion, this.mClientVersion,
                this.mClientBuild, this.mGameDataVersion, this.mGameDataMd5, this.mUdid, this.mSessionId,
                this.mStartSequenceNum, this.mEndSequenceNum, this.createCommandToken(commands),
                this.mTransactionTime });
        // Uppercasing is part of the value sent, so the hex digest travels in capitals.
        this.mServHash = this.mServHash.toUpperCase();
    }

    // /////////////////////////////////////////////////
    // functions
    // /////////////////////////////////////////////////

    /**
     * Returns the current session id.
     */
    public static String getSessionId() {
        return sSessionId;
    }

    /**
     * Sets the session id. This allows us to use the session id from an old session with new commands.
     */
    public static void setSessionId(String sessionId) {
        // Changing the id affects only sessions built afterwards.
        sSessionId = sessionId;
    }

    private void setGameDataVersion() {
        // The pending database version is used rather than the installed one.
        mGameDataVersion = RPGPlusApplication.getPendingDatabaseVersion();
        // An empty string is stored when no next version has been recorded.
        this.mNextGameDataVersion = Game.getPrefsService().getString("plistNextToDl", "");
    }

    /**
     * Resolves the commands into a string to be used in creating the session's tokens.
     */
    private String createCommandToken(Command[] commands) {
        // Tokens are concatenated with no separator, in the order of the commands, so that order
        // feeds the hash.
        StringBuilder builder = new StringBuilder();

        // A null array throws here, while an empty array yields an empty token.
        for (Command command : commands) {
            builder.append(command.getTokenForMd5());
        }

        return builder.toString();
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        // Fields are read until this object's END_OBJECT, and any field may overwrite a value set
        // by a constructor.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String currentName = parser.getCurrentName();
            parser.nextToken(); // move to value or START_OBJECT/START_ARRAY
            if ("_explicitType".equals(currentName)) {
                mExplicitType = parser.getText();
            } else if ("client_build".equals(currentName)) {
                mClientBuild = parser.getText();
            } else if ("game_data_md5".equals(currentName)) {
                mGameDataMd5 = parser.getText();
            } else if ("api_version".equals(currentName)) {
                mApiVersion = parser.getText();
            } else if ("iphone_udid".equals(currentName)) {
                mUdid = parser.getText();
            } else if ("invite_code".equals(currentName)) {
                mInviteCode = parser.getText();
            } else if ("player_id".equals(currentName)) {
                mPlayerId = parser.getText();
            } else if ("game_data_version".equals(currentName)) {
                mGameDataVersion = parser.getText();
            } else if ("end_sequence_num".equals(currentName)) {
                mEndSequenceNum = parser.getText();
            } else if ("serv_hash".equals(currentName)) {
                mServHash = parser.getText();
            } else if ("session_id".equals(currentName)) {
                // Only the instance field is updated; the shared static id keeps its value unless
                // setSessionId is called.
                mSessionId = parser.getText();
            } else if ("next_game_data_version".equals(currentName)) {
                mNextGameDataVersion = parser.getText();
            } else if ("start_sequence_num".equals(currentName)) {
                mStartSequenceNum = parser.getText();
            } else if ("transaction_time".equals(currentName)) {
                mTransactionTime = parser.getText();
            } else if ("os".equals(currentName)) {
                mOperatingSystemType = parser.getText();
            } else if ("os_version".equals(currentName)) {
                mOperatingSystemVersion = parser.getText();
            } else if ("os_sdk_version".equals(currentName)) {
                mOperatingSystemSDK = parser.getText();
            } else if ("device_type".equals(currentName)) {
                mDeviceType = parser.getText();
            } else if ("client_version".equals(currentName)) {
                mClientVersion = parser.getText();
            } else if ("market".equals(currentName)) {
                mMarket = parser.getText();
            } else {
                JsonParserSupport.logUnusedField(currentName, TAG);
                // Fields such as client_time are not handled above, so they fall through to here
                // and are skipped.
                parser.skipChildren();
            }
        }
    }
}
