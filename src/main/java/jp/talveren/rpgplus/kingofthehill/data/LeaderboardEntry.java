/*
 * One ranked leaderboard line whose metadata arrives as a JSON string, which the setter parses
 * into LeaderboardMetadata. Equality and hash code depend on rank alone. Two entries with rank 3
 * are equal even if their entity ids and scores differ, so a set keeps only one entry per rank.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import jp.talveren.rpgplus.RPGPlusApplication;

public final class LeaderboardEntry {

    @JsonProperty("rank")
    public int rank;

    @JsonProperty("entity_id")
    public String entityId;

    @JsonProperty("score")
    public long score;

    @JsonIgnore
    public LeaderboardMetadata leaderboardMetadata;

    @JsonSetter("metadata")
    public void setMetadata(final String leaderboardMetadataJson) throws JsonParseException, JsonMappingException, IOException {
        // Parse and mapping errors propagate out of the setter as its declared exceptions.
        this.leaderboardMetadata = RPGPlusApplication.getObjectMapper().readValue(leaderboardMetadataJson, LeaderboardMetadata.class);
    }

    @Override
    public boolean equals( final Object obj ) {
        boolean retVal = false;
        if ( obj != null ) {
            if ( obj == this ) {
                retVal = true;
            }
            else if ( obj instanceof LeaderboardEntry) {
                final LeaderboardEntry leaderboardEntry = (LeaderboardEntry)obj;
                if ( this.rank == leaderboardEntry.rank ) {
                    retVal = true;
                }
            }
        }
        return retVal;
    }

    @Override
    public int hashCode() {
        return this.rank;
    }
}
