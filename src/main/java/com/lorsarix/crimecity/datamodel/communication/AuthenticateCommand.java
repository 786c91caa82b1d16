/*
 * Plain data object whose public fields Jackson writes under the annotated keys to form the
 * authentication payload. AuthenticateDeviceMessage assigns every field before serializing it,
 * including the shared downloadables summary from AbstractJsonCall.
 */
package com.lorsarix.crimecity.datamodel.communication;

import org.codehaus.jackson.annotate.JsonProperty;

public class AuthenticateCommand {
	@JsonProperty("game_name")
	public String mGameName;
	@JsonProperty("session_id")
	public String mSessionId;
	@JsonProperty("seconds_from_gmt")
	public int mSecondsFromGMT;
	@JsonProperty("transaction_time")
	public long mTransactionTime;
	@JsonProperty("starting_area_name")
	public String mStartingAreaName;
	@JsonProperty("previous_client_version")
	public String mPreviousClientVersion;
	@JsonProperty("client_version")
	public String mClientVersion;
	@JsonProperty("game_data_version")
	public String mGameDataVersion;
	@JsonProperty("os")
	public String mOsType;
	@JsonProperty("os_version")
	public String mAndroidVersion;
	// Device type string representing the model of the device.
	@JsonProperty("device_type")
	public String mDeviceType;
	@JsonProperty("load_source")
	public String mLoadSource;
	// Filled on the client.
	@JsonProperty("assets_loaded_level")
	public int mAssetsLoadedLevel;
	@JsonProperty("client_build")
	public String mClientBuild;
	
	@JsonProperty("game_data_md5")
	public String mGameDataMD5;
	@JsonProperty("client_md5")
	public String mClientMD5;
	@JsonProperty("data_connection_type")
	public String mConnectionType;
	@JsonProperty("secure_id")
	public String mSecureID;
	
	@JsonProperty("market")
	public String mMarket;
	
	@JsonProperty("analytics_referrer")
	public String mAnalyticsReferrer;
	
	@JsonProperty("client_static_table_data")
	public AbstractJsonCall.Downloadables mDownloadables;

}
