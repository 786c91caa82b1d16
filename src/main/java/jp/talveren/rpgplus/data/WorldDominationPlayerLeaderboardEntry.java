/*
 * Leaderboard row for a player, read by Jackson and exposed through LeaderboardEntryInterface. The
 * metadata key holds a JSON string that is parsed a second time, with the shared ObjectMapper,
 * into the Player. Entries sort by ascending rank.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.activities.guildtournament.LeaderboardEntryInterface;

public final class WorldDominationPlayerLeaderboardEntry implements Comparable<WorldDominationPlayerLeaderboardEntry>, LeaderboardEntryInterface {

    @JsonProperty("id")
    public String id;

    @JsonProperty("score")
    public long mPoints;

    @JsonProperty("rank")
    public int mRank;

    /**
     * Starts as an empty Player, so the field is non-null when metadata is missing or parses to
     * null.
     */
    public Player mPlayer = new Player();

    @JsonSetter("metadata")
    public final void setPlayer(String metadata) throws JsonParseException, JsonMappingException, IOException {
        Player player = RPGPlusApplication.getObjectMapper().readValue(metadata, Player.class);
        if (player != null) {
            mPlayer = player;
        }
    }

    @Override
    public final int getRank() {
        return mRank;
    }

    @Override
    public final long getPoints() {
        return mPoints;
    }

    @Override
    public final int compareTo(WorldDominationPlayerLeaderboardEntry another) {
        // Uses the rank difference; for example, ranks 3 and 7 give -4, so rank 3 sorts first.
        return mRank - another.mRank;
    }
}
