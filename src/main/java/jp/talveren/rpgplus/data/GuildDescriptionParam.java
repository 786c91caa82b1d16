/*
 * Request parameter carrying a new guild description, serialized under the "guild_description"
 * key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildDescriptionParam implements Serializable {
    private static final long serialVersionUID = -6480756426524905956L;

    @JsonProperty("guild_description")
    public String mDesc;

    public GuildDescriptionParam(String desc) {
        mDesc = desc;
    }

    @Override
    public final String toString() {
            // A null description is concatenated as the text null, giving
            // {"guild_description":"null"}.
            return "{\"guild_description\":\"" + mDesc + "\"}";
    }
}
