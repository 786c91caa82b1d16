/*
 * Holds the player invites read from the "invites" key and copies them into a new list when asked.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public final class GuildInvites {
    @JsonProperty("invites")
    public ArrayList<GuildPlayerInvite> mRawList;

    public final List<GuildPlayerInvite> toInvitesList() {
        // mRawList must be non-null; the copy shares the same GuildPlayerInvite objects.
        List<GuildPlayerInvite> playerList = new ArrayList<GuildPlayerInvite>(mRawList.size());
        for (GuildPlayerInvite each : mRawList) {
            playerList.add(each);
        }
        return playerList;
    }
}
