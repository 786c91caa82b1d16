package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A public simple wrapper over the ArrayList returned by the wall, for ease of use with Jackson
 */
public final class GuildWallList {

    /**
     * Null if the payload has no "posts" key, and then toGuildList() throws.
     */
    @JsonProperty("posts")
    public ArrayList<GuildWall> mRawList;

    /**
     * Returns a new list with the same elements in the same order, so adding or removing entries
     * does not change mRawList.
     */
    public final List<GuildWall> toGuildList() {

        /*
         * Create a new List of the proper type, size, and contents
         */
        List<GuildWall> returnList = new ArrayList<GuildWall>(mRawList.size());

        /*
         * Populate this new list with items from the ArrayList returned by Jackson
         */
        for (GuildWall guildWall : mRawList) {
            returnList.add(guildWall);
        }
        return returnList;
    }
}
