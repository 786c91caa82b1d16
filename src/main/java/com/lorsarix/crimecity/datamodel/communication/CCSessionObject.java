package com.lorsarix.crimecity.datamodel.communication;

import android.os.Build;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.services.data.BgLoaderUtil;
import com.lorsarix.crimecity.services.data.GameDataMd5Generator;
import com.lorsarix.crimecity.util.Md5Generator;

import java.util.Random;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of type Session is expected as the second element of the request from the client to the server.
 * 
 */
public class CCSessionObject {

    // Need to have the actual object being passed to the server be of class 'Session'
    @JsonProperty("_explicitType")
    public String mExplicitType = "Session";

    @JsonProperty("client_build")
    public String mClientBuild = CrimeCityApplication.sVersionCode;

    @JsonProperty("game_data_md5")
    public String mGameDataMd5 = null;

    // The sent MD5 covers api_version, client_version, client_build, game_data_version, game_data_md5, iphone_udid, session_id, start_sequence_num, end_sequence_num, tokenized
    // list of commands being sent, and transaction_time, in that order.
    @JsonProperty("api_version")
    public String mApiVersion = "1";

    @JsonProperty("game_data_version")
    public String mGameDataVersion = "20120806_0";

    @JsonProperty("next_game_data_version")
    public String mNextGameDataVersion;

    @JsonProperty("serv_hash")
    public String mServHash = null;

    @JsonProperty("session_id")
    public String mSessionId = sSessionId;

    @JsonProperty("os")
    public String mOperatingSystemType = "android";

    @JsonProperty("os_version")
    public String mOperatingSystemVersion = Build.VERSION.RELEASE;

    @JsonProperty("os_sdk_version")
    public String mOperatingSystemSDK = Build.VERSION.SDK;

    @JsonProperty("device_type")
    public String mDeviceType = Build.MODEL;

    @JsonProperty("client_version")
    public String mClientVersion = "3.1";

    @JsonProperty("market")
    public String mMarket = Config.MARKET.toString();

    @JsonProperty("iphone_udid")
    public String mUdid;

    @JsonProperty("transaction_time")
    public String mTransactionTime;

    @JsonProperty("start_sequence_num")
    public String mStartSequenceNum;

    @JsonProperty("end_sequence_num")
    public String mEndSequenceNum;

    @JsonProperty("player_id")
    public String mPlayerId;

    @JsonProperty("invite_code")
    public String mInviteCode;

    /**
     * Chosen once per process from 0 to 9999999 and shared by every session object until the
     * process restarts.
     */
    private static final String sSessionId = Integer.toString(new Random().nextInt(10000000));

    /**
     * Default contructor for use in Collaboration. Server never sees the Session object in this case.
     */
    public CCSessionObject() {
        // The game data version fields are read here even though this object is not sent in this
        // case.
        setGameDataVersion();
    };

    /**
     * The sequence numbers must be non-null, since toString is called on them, and
     * commandInstances must be non-null.
     */
    public CCSessionObject(Integer firstSequenceNumber, Integer lastSequenceNumber, CCCommand[] commandInstances) {
        Game.time().inMillis();
        setGameDataVersion();

        mUdid = Game.udid();
        // The transaction time is read once and stored, so the value that is hashed is the same as
        // the value that is sent.
        mTransactionTime = Long.toString(Game.time().inMillis());
        mStartSequenceNum = firstSequenceNumber.toString();
        mEndSequenceNum = lastSequenceNumber.toString();
        mPlayerId = CCGameInformation.getInstance().mActivePlayer.mPlayerID;
        mInviteCode = CCGameInformation.getInstance().mActivePlayer.mFriendID;
        mGameDataMd5 = GameDataMd5Generator.getGameDataMd5();
        // The order of this array must match the order in the field comment above; reordering it
        // changes the hash.
        String[] sessionVarsToHash = new String[] {
                mApiVersion,
                mClientVersion,
                mClientBuild,
                mGameDataVersion,
                mGameDataMd5,
                mUdid,
                mSessionId,
                mStartSequenceNum,
                mEndSequenceNum,
                createCommandToken(commandInstances),
                mTransactionTime
        };
        // create the servHash by MD5 hashing all of the provided input for this session.

        mServHash = Md5Generator.generateMd5HashForArray(sessionVarsToHash).toUpperCase();
    }

    /**
     * The next version falls back to "" when the preference "plistNextToDl" is unset.
     */
    private void setGameDataVersion() {
        mGameDataVersion = BgLoaderUtil.getPlistInUse(CrimeCityApplication.getContext());
        mNextGameDataVersion = Game.preferences().getString("plistNextToDl", "");
    }

    public static String getSessionId() {
        return sSessionId;
    }

    /**
     * Tokens are joined with no separator, in array order; an empty array gives "".
     */
    private String createCommandToken(CCCommand[] commands) {
        StringBuilder tokenizedCommands = new StringBuilder();
        // concatenate tokens from all commands
        for (CCCommand command : commands) {
            tokenizedCommands.append(command.getTokenForMd5());
        }
        return tokenizedCommands.toString();
    }

}
