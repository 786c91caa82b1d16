package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Contains a list of recent posts on a player's personal message wall
 * 
 */
public final class LoadWallResult {

    @JsonProperty("success")
    public boolean                 mSuccess;

    @JsonProperty("player")
    public Player                  mPlayer = null;

    /**
     * Starts empty, so it is non-null when "posts" is missing, but an explicit JSON null could
     * still set it to null.
     */
    @JsonProperty("posts")
    public ArrayList<PlayerWall> mPosts  = new ArrayList<PlayerWall>();
}
