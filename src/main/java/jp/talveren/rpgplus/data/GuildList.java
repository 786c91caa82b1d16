/*
 * Holds guild summaries read from the "lookup_result" key and copies them into a new list when
 * asked.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public final class GuildList {
    @JsonProperty("lookup_result")
    public ArrayList<GuildSummary> mRawList;

    public final List<GuildSummary> toGuildList() {
        // mRawList must be non-null; the copy is shallow, so it holds the same GuildSummary
        // objects.
        List<GuildSummary> guildList = new ArrayList<GuildSummary>(mRawList.size());
        for (GuildSummary each : mRawList) {
            guildList.add(each);
        }
        return guildList;
    }
}
