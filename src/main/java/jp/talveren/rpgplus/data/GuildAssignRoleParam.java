package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Request body for assigning a guild role; toString builds the JSON by hand, so values are
 * inserted without escaping.
 */
public final class GuildAssignRoleParam implements Serializable {
    private static final long serialVersionUID = -4003037130885555503L;

    @JsonProperty("member_id")
    public String mMemberID = "";
    @JsonProperty("role")
    public String mRole = "";

    public GuildAssignRoleParam(String memberID, String role) {
        mMemberID = memberID;
        mRole = role;
    }

    @Override
    public final String toString() {
        // The result of this builder is never used
        new StringBuilder("defense leader   md5 string: {\"member_id\":\"").append(mMemberID)
                .append("\",\"role\":").append(mRole).append("}");
        // Both values are quoted here, so role is always sent as a JSON string.
        return "{\"member_id\":\"" + mMemberID + "\",\"role\":\"" + mRole + "\"}";
    }

}
