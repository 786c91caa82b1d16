/*
 * One guild's full state within a war: guild profile, war record, progress, fortifications and
 * members. Each part is filled from its JSON key or converted by hand in
 * WorldDominationEventDetails.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class WorldDominationGVGWarGuildDetails {

    @JsonProperty("guild")
    public FZGuild mGuild;

    @JsonProperty("war")
    public WorldDominationGVGWar mWar;

    @JsonProperty("war_progress")
    public WorldDominationGVGWarProgress mWarProgress;

    @JsonProperty("war_fortifications")
    public ArrayList<WorldDominationGVGWarFortification> mWarFortifications;

    @JsonProperty("members")
    public ArrayList<GuildMember> mMembers;

    /**
     * Delegates to the war record; without one the war counts as inactive.
     */
    public final boolean IsWarActive() {
        boolean result = false;

        if (mWar != null) {
            return mWar.IsWarActive();
        }

        return result;
    }
}
