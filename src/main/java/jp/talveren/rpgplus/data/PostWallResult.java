/*
 * Reply to a wall post: a success flag and the post, which starts as an empty PlayerWall so mPost
 * is non-null unless binding replaces it.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class PostWallResult {
	@JsonProperty("post")
	public PlayerWall	mPost;
	@JsonProperty("success")
	public boolean		mSuccess;

	public PostWallResult() {
		mPost = new PlayerWall();
	}
}
