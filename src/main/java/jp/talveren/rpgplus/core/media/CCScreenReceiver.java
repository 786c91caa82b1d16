/*
 * Silences music and sound effects when the screen goes off, and restarts both on
 * ACTION_USER_PRESENT, which comes after unlock rather than at screen-on; sIsScreenOn is set
 * before each media call.
 */
package jp.talveren.rpgplus.core.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.Game;

public class CCScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action matches neither branch and changes nothing.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            CCMediaService.sIsScreenOn = false;  
            CCMediaService.pause();
            Game.getSoundManager().soundPool.autoPause();
         } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
             CCMediaService.sIsScreenOn = true;        
             CCMediaService.startPlayback();
             Game.getSoundManager().soundPool.autoResume();
        }
    }   
}
