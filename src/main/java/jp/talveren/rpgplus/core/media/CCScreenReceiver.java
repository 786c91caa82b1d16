package jp.talveren.rpgplus.core.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.ScreenEventHandler;

public class CCScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen off always pauses playback. Playback resumes only on ACTION_USER_PRESENT, not on
        // screen on, and other actions are ignored.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            CCMediaService.isScreenOn = false;  
            CCMediaService.pausePlayback();
            ScreenEventHandler.getInstance().onScreenOff();
         } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
             CCMediaService.isScreenOn = true;        
             CCMediaService.updatePlayback();
             ScreenEventHandler.getInstance().onUserPresent();
        }
    }   
}
