/*
 * Request parameter carrying a guild invite code, serialized under "invite_code".
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildInviteCodeParam implements Serializable {
    private static final long serialVersionUID = 8099128233904351344L;

    @JsonProperty("invite_code")
    public String inviteCode = "";

    public GuildInviteCodeParam(String code) {
        inviteCode = code;
    }

    @Override
    public final String toString() {
            // The code is placed between quotes as stored, e.g. X1 gives {"invite_code":"X1"}.
            return "{\"invite_code\":\"" + inviteCode + "\"}";
    }
}
