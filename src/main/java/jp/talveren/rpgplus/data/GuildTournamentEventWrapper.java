/*
 * Wraps the current tournament event under the "current_event" JSON key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GuildTournamentEventWrapper {

    @JsonProperty("current_event")
    public GuildTournamentEvent currentEvent;

}
