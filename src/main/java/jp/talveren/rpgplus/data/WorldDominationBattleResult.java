package jp.talveren.rpgplus.data;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Result of a world domination battle, keyed by guild_id.
 */
public class WorldDominationBattleResult {

    @JsonProperty("guild_id")
    public String guildId;

    public String name = "NAME: "+guildId;

}
