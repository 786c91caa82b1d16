/*
 * Points the generic profile comment screen at the neighbor held by GameSessionManager: the player
 * and wall posts are read from it, or are null when no neighbor is set, and new posts are written
 * back to it.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import java.util.List;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.game.activities.profile.ProfileCommentActivity;

import unnamed.GameSessionManager;

public class MafiaProfileCommentActivity extends ProfileCommentActivity {
    
    @Override
    protected Player getPlayer() {
        return ((GameSessionManager.getInstance().neighbor != null) ? GameSessionManager.getInstance().neighbor.mNeighbor : null);
    }

    @Override
    protected List<PlayerWall> getWallPosts() {
        return ((GameSessionManager.getInstance().neighbor != null) ? GameSessionManager.getInstance().neighbor.mNeighborPosts : null);
    }

    @Override
    protected void setWallPosts(List<PlayerWall> walls) {
        // Unlike the getters, this has no null check; with no neighbor set it throws
        // NullPointerException.
        GameSessionManager.getInstance().neighbor.mNeighborPosts = walls;
    }
    
}
