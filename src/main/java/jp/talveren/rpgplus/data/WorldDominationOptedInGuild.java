/*
 * Opt-in record for the event, whose is_active flag arrives as an integer rather than a boolean.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WorldDominationOptedInGuild {

    @JsonProperty("is_active")
    public int mIsActive;
}
