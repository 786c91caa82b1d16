/*
 * Binds the shared profile-comment screen to the current player's own wall. Posts are read from
 * and written back to the GameState player walls list, and deleting comments is always allowed.
 */
package jp.talveren.rpgplus.game.activities.profile;

import java.util.List;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerWall;

import unnamed.GameState;

/**
 * Shows the comments on the current player's own wall; the player may delete them.
 */
public class PlayerProfileCommentActivity extends ProfileCommentActivity {

    @Override
    protected Player getPlayer() {
        return GameState.getInstance().player.player;
    }

    @Override
    protected List<PlayerWall> getWallPosts() {
        return GameState.getInstance().playerWalls;
    }

    @Override
    protected final boolean canDeleteComments() {
        return true;
    }

    @Override
    protected void setWallPosts(List<PlayerWall> posts) {
        GameState.getInstance().playerWalls = posts;
    }
}
