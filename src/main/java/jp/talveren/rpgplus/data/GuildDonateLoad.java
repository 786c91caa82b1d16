/*
 * Holds the guild resource list read from a response's "guild_resources" key and copies it into a
 * new list when asked.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public final class GuildDonateLoad {
    @JsonProperty("guild_resources")
    public ArrayList<GuildResources> mRawList;

    public final List<GuildResources> toResourcesList() {
        // mRawList must be non-null; the new list is a shallow copy holding the same
        // GuildResources objects.
        List<GuildResources> resourcesList = new ArrayList<GuildResources>(mRawList.size());
        for (GuildResources each : mRawList) {
            resourcesList.add(each);
        }
        return resourcesList;
    }
}
