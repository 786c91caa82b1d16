package jp.talveren.rpgplus.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.Game;

/**
 * Broadcast receiver that pauses media when the screen is turned off and resumes it when the user is present again
 */
public class CCScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Resume waits for ACTION_USER_PRESENT rather than screen on, so playback stays paused
        // while the keyguard is showing.
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // The flag is set before pausing and resuming both players: the music and the sound effects.
            CCMediaService.sIsScreenOn = false;
            CCMediaService.pause();
            Game.getSoundManager().soundPool.autoPause();

        } else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            CCMediaService.sIsScreenOn = true;
            CCMediaService.startPlayback();
            Game.getSoundManager().soundPool.autoResume();
        }
    }
}
