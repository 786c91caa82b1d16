/*
 * Request parameter carrying one guild id, serialized under "guild_id".
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildIdParam implements Serializable {
    private static final long serialVersionUID = -5313434878355272218L;

    @JsonProperty("guild_id")
    public String mGuildID = "";

    public GuildIdParam(String id) {
        mGuildID = id;
    }

    @Override
    public final String toString() {
            // The id is quoted as stored, e.g. abc gives {"guild_id":"abc"}.
            return "{\"guild_id\":\"" + mGuildID + "\"}";
    }
}
