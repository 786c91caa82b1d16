package jp.talveren.rpgplus.data;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Result of a world domination battle, keyed by guild_id.
 */
public class WorldDominationBattleResult {

    @JsonProperty("guild_id")
    public String guildId;

    public String name = "NAME: "+guildId;

    /** Sets the guild id and the name made from it, which the field initializer reads before any id is set. */
    @JsonProperty("guild_id")
    public void setGuildId(String guildId) {
        this.guildId = guildId;
        name = "NAME: "+guildId;
    }

}
