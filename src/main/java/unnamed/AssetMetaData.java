package unnamed;

import jp.talveren.rpgplus.game.model.animation.AnimationBody;

/**
 * Names of the character animations. The avatar stands idle in the first frame of its walk (played
 * once, so it does not move on): the action names no animation of its own.
 */
public final class AssetMetaData {
    public static final String char_AvatarIdle = AnimationBody.ACTION_WALK;
}
