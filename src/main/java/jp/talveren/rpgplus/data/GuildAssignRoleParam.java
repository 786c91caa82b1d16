/*
 * Request parameters for assigning a role to a guild member, held both as Jackson-annotated fields
 * and as JSON text built by toString.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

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
        // Builds the JSON by string concatenation, so each value appears between the quotes as
        // stored, e.g. {"member_id":"m1","role":"r"}.
        return "{\"member_id\":\"" + mMemberID + "\",\"role\":\"" + mRole + "\"}";
    }

}
