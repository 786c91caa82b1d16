/*
 * Supplies the shared profile comment screen with the player and the wall posts held on the
 * session's rivalOther entry, so reading and writing the wall both go through that one object.
 */
package jp.talveren.rpgplus.game.activities.rivals;

import java.util.List;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.game.activities.profile.ProfileCommentActivity;

import unnamed.GameSessionManager;

public class RivalProfileCommentActivity extends ProfileCommentActivity {
    @Override
    protected Player getPlayer() {
        // Both getters return null when no rivalOther is set.
        return GameSessionManager.getInstance().rivalOther != null ? GameSessionManager.getInstance().rivalOther.mRival : null;
    }

    @Override
    protected List<PlayerWall> getWallPosts() {
        return GameSessionManager.getInstance().rivalOther != null ? GameSessionManager.getInstance().rivalOther.mRivalPosts : null;
    }

    @Override
    protected void setWallPosts(List<PlayerWall> posts) {
        // Storing the list on rivalOther means later getWallPosts calls return these posts.
        GameSessionManager.getInstance().rivalOther.mRivalPosts = posts;
    }
}
