/*
 * Shows a battle scene on a transparent GL surface drawn above other views, and plays named avatar
 * animations on its two bodies. The two-argument constructor builds the BattleRenderer and sets up
 * the surface, and each play method passes an animation name and a facing direction to one body.
 */
package jp.talveren.rpgplus.game.dialog.epicboss;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import com.lorsarix.pure2D.BaseStage;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

import unnamed.BattleRenderer;
import unnamed.CompassDirection;

/**
 * Transparent stage that renders two avatars facing each other in battle.
 */
public class AvatarBattleView extends BaseStage {

    public static final String AVATAR_PUNCH = "Avatar_Punch";
    public static final String AVATAR_ATTACK_KNIFE = "Avatar_AttackKnife";
    public static final String AVATAR_ATTACK_SHOOT = "Avatar_AttackShoot";
    public static final String AVATAR_DEATH = "Avatar_Death";
    public static final String AVATAR_TALK = "Avatar_Talk";

    public BattleRenderer scene;

    public AvatarBattleView(Context context) {
        super(context, null);
    }

    public AvatarBattleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        scene = new BattleRenderer();
        // Asks for 8 bits each of red, green, blue and alpha, with a 16-bit depth buffer and no
        // stencil; the alpha channel lets the translucent surface show what lies beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setScene(scene);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        scene.transparent = true;

    }

    /**
     * The right body faces west toward the left body; loop and wait reach playAction in swapped
     * order.
     */
    public void playWest(String anim, boolean loop, boolean wait, WorkDoneCallback listener) {
        scene.rightBody.playAction(anim, CompassDirection.WEST, wait, loop, listener);
    }

    public final void attackShoot(WorkDoneCallback listener) {
        // Loops the shooting animation on the east-facing left body, with wait set.
        playEast(AVATAR_ATTACK_SHOOT, true, true, listener);
    }

    public void playEast(String anim, boolean loop, boolean wait, WorkDoneCallback listener) {
        scene.leftBody.playAction(anim, CompassDirection.EAST, wait, loop, listener);
    }

}
