/*
 * Maps a player account record from JSON through Jackson, field by field, into public members with
 * m-prefixed names; nothing here validates or converts values.
 */
package jp.talveren.rpgplus.data;

import org.codehaus.jackson.annotate.JsonProperty;

public class User {
    @JsonProperty("id")
    public int mId;
    @JsonProperty("facebook_id")
    public String mFacebookId;
    @JsonProperty("iphone_udid")
    public String mIPhoneUdid;
    @JsonProperty("game_center_id")
    public String mGameCenterId;
    /**
     * Creation time stays the raw string from JSON; no parsing happens in this class.
     */
    @JsonProperty("time_created")
    public String mRawTimeCreated;
    @JsonProperty("version")
    public int mVersion;
    @JsonProperty("_explicitType")
    public String mExplicitType;
    @JsonProperty("invite_code")
    public String mInviteCode;
    @JsonProperty("player_id")
    public String mPlayerId;
    @JsonProperty("entry_source")
    public String mEntrySource;
    @JsonProperty("country_code")
    public String mCountryCode;
    @JsonProperty("third_party_id")
    public String mThirdPartyId;
}
