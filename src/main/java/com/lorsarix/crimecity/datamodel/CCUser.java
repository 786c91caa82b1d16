/*
 * Maps the server's user record. Only id and version are ints; the other ids and codes stay
 * strings.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * User data from the server. For use with JSON directly
 */
public class CCUser {
	
	@JsonProperty("country_code")
	public String mCountryCode;
	@JsonProperty("_explicitType")
	public String mExplicitType;
	@JsonProperty("id")
	public int mId;

	@JsonProperty("facebook_id")
	public String mFacebookId;

	@JsonProperty("game_center_id")
	public String mGameCenterId;

	@JsonProperty("iphone_udid")
	public String mIPhoneUdid;

	/**
	 * Kept as the raw string with no date deserializer attached, so callers parse it themselves.
	 */
	@JsonProperty("time_created")
	public String mRawTimeCreated;

	@JsonProperty("invite_code")
	public String mInviteCode;

	@JsonProperty("third_party_id")
	public String mThirdPartyId;
	
	@JsonProperty("version")
	public int mVersion;

	@JsonProperty("entry_source")
	public String mEntrySource;
	
	@JsonProperty("player_id")
	public String mPlayerId;
}
