/*
 * Request parameters for creating a guild; the constructor sets only name and tag, so the
 * description stays empty unless the field is assigned directly.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildCreateParam implements Serializable {
    private static final long serialVersionUID = -8532644223528952095L;

    @JsonProperty("guild_description")
    public String guild_description = "";
    @JsonProperty("guild_name")
    public String guild_name = "";
    @JsonProperty("guild_tag")
    public String guild_tag = "";

    public GuildCreateParam(String guildName, String guildTag) {
        guild_name = guildName;
        guild_tag = guildTag;
    }

    @Override
    public final String toString() {
            // All three keys are always emitted, so an unset description goes out as an empty
            // string, e.g. {"guild_description":"","guild_name":"A","guild_tag":"B"}.
            return "{\"guild_description\":\"" + guild_description + "\",\"guild_name\":\"" + guild_name + "\",\"guild_tag\":\"" + guild_tag + "\"}";
    }
}
