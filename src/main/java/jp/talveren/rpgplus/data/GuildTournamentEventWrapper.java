package jp.talveren.rpgplus.data;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wraps the event under "current_event".
 */
public class GuildTournamentEventWrapper {

    @JsonProperty("current_event")
    public GuildTournamentEvent currentEvent;

}
