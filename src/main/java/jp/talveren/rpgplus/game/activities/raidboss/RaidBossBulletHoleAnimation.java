/*
 * Plays a short bullet-hole sequence on the raid boss view. After a half-second pause, it shows
 * six holes in turn at random spots, each with gunshot and glass-crack sounds and a restart of the
 * view's hit-flash tween. It then waits a moment, hides every hole and tells the listener the
 * animation is over. The sleeps block the calling thread, so run it off the UI and GL threads.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.graphics.Rect;

import unnamed.Game;
import unnamed.SoundEffect;
import unnamed.Sprite;

final class RaidBossBulletHoleAnimation implements Runnable {
    final RaidBossView.RaidBossAnimationListener listener;
    final RaidBossView view;

    RaidBossBulletHoleAnimation(RaidBossView view, RaidBossView.RaidBossAnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        final int numHoles = 6;

        Rect rect = view.getRect();
        try {
            Thread.sleep(500);
            // Six holes are read from view.bulletHoles, which is filled only on the first surface
            // creation; numHoles must not exceed that array's length of 6.
            for (int i = 0; i < numHoles; i++) {
                Game.getSoundManager().play(SoundEffect.RAID_BOSS_GUNSHOT);
                Game.getSoundManager().play(SoundEffect.RAID_BOSS_GLASS_CRACK);

                Sprite holeImage = view.bulletHoles[i];

                // The range keeps the hole inside the view: with a width of 1000 and a hole 300
                // wide, x falls in [0, 700).
                float xPos = view.random.nextFloat() * (rect.width() - holeImage.getSize().x);
                float yPos = view.random.nextFloat() * (rect.height() - holeImage.getSize().y);
                holeImage.setPosition(xPos, yPos);
                holeImage.setAlpha(1);

                view.shakeManipulator.start();

                Thread.sleep(166);
            }

            Thread.sleep(333);

        } catch (InterruptedException e) {
            // cleanup below still runs
        } finally {
            for (int i = 0; i < numHoles; i++) {
                view.bulletHoles[i].setAlpha(0f);
            }
            listener.onAnimationFinished();
        }
    }

}
