/*
 * Feeds the shared profile comment screen from the rival info in RivalSession: its player, and its
 * wall posts, which are read from and written back to the same object. With no rival info set,
 * both getters return null and setWallPosts does nothing.
 */
package jp.talveren.rpgplus.game.activities.faction;

import java.util.List;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.game.activities.profile.ProfileCommentActivity;

import unnamed.RivalSession;

public class GuildProfileCommentActivity extends ProfileCommentActivity {
    @Override
    protected Player getPlayer() {
        return RivalSession.getInstance().rivalInfo != null ? RivalSession.getInstance().rivalInfo.mRival : null;
    }

    @Override
    protected List<PlayerWall> getWallPosts() {
        return RivalSession.getInstance().rivalInfo != null ? RivalSession.getInstance().rivalInfo.mRivalPosts : null;
    }

    @Override
    protected void setWallPosts(List<PlayerWall> wallPosts) {
        if (RivalSession.getInstance().rivalInfo != null) RivalSession.getInstance().rivalInfo.mRivalPosts = wallPosts;
    }

}
