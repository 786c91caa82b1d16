/*
 * Authentication payload. Jackson maps each field to its snake_case key: client version and build,
 * device and OS details, md5 checks, time values, secure and session ids, the tutorial skip flag,
 * downloadables and the loaded asset level.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class AuthenticateCommand {

    @JsonProperty("client_version")
    public String mClientVersion;

    @JsonProperty("previous_client_version")
    public String mPreviousClientVersion;

    /**
     * The key is the generic os_version even though the field is named for Android; the OS type
     * itself goes under "os".
     */
    @JsonProperty("os_version")
    public String mAndroidVersion;

    @JsonProperty("device_type")
    public String mDeviceType;

    @JsonProperty("client_build")
    public String mClientBuild;

    @JsonProperty("client_md5")
    public String mClientMD5;

    @JsonProperty("data_connection_type")
    public String mConnectionType;

    /**
     * Held as a long, so it can carry a signed offset in seconds.
     */
    @JsonProperty("seconds_from_gmt")
    public long mSecondsFromGMT;

    @JsonProperty("os")
    public String mOsType;

    @JsonProperty("market")
    public String mMarket;

    @JsonProperty("game_name")
    public String mGameName;

    @JsonProperty("game_data_version")
    public String mGameDataVersion;

    @JsonProperty("game_data_md5")
    public String mGameDataMD5;

    @JsonProperty("transaction_time")
    public long mTransactionTime;

    @JsonProperty("secure_id")
    public String mSecureID;

    @JsonProperty("session_id")
    public String mSessionId;

    @JsonProperty("skip_tutorial")
    public boolean mSkipTutorial;

    @JsonProperty("starting_area_name")
    public String mStartingAreaName;

    /**
     * This key holds a nested Downloadables object, not a plain string like most fields here.
     */
    @JsonProperty("client_static_table_data")
    public Downloadables mDownloadables;

    @JsonProperty("load_source")
    public String mLoadSource;

    @JsonProperty("analytics_referrer")
    public String mAnalyticsReferrer;

    /**
     * The assets level the client has loaded.
     */
    @JsonProperty("assets_loaded_level")
    public int mAssetsLoadedLevel;
}
