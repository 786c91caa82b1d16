/*
 * Reacts to screen broadcasts. On screen off it marks the screen as off, pauses music and stops
 * player syncs. On unlock it reverses all three, and it ignores other actions.
 */
package com.lorsarix.crimecity.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsarix.crimecity.game.CCGameController;

public class CCScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            CCMediaService.sIsScreenOn = false;
            CCMediaService.pauseBackgroundMusic();
            CCGameController.getInstance().stopPlayerSyncs();

        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // Only the screen flag changes here, so music resumes only if the other playback
            // conditions still hold.
            CCMediaService.sIsScreenOn = true;
            CCMediaService.playBackgroundMusic();
            CCGameController.getInstance().startPlayerSyncs();
        }
    }

}
