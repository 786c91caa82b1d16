/*
 * Plays looping background music through one static MediaPlayer shared by the service and by
 * static callers such as the screen receiver. Static flags gate playback. Music starts only when
 * the player exists, sIsAndroidMusicPlaying and sIsBGMusicDisabled are false, the screen is on and
 * one of the two activity-focus flags is set. The service creates the player in onCreate, tries to
 * play on each start command and releases the player in onDestroy.
 */
package com.lorsarix.crimecity.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lorsarix.crimecity.R;

import java.io.IOException;

public class CCMediaService extends Service {

    private static MediaPlayer sMediaPlayer;
    public static boolean sIsAndroidMusicPlaying;
    public static boolean sIsScreenOn;
    public static boolean sMapViewActivityHasFocus;
    public static boolean sCCActivityHasFocus;
    public static boolean sIsBGMusicDisabled;

    static {
        // sIsAndroidMusicPlaying starts true, so nothing plays until some other code clears it.
        sIsAndroidMusicPlaying  = true;
        sIsScreenOn             = true;
        sMapViewActivityHasFocus = true;
        sCCActivityHasFocus = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this, R.raw.crime_city_loop, true);   // Looping background music
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playBackgroundMusic();
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // music resumes only on a new start request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyPlayer();
    }

    /**
     * MediaPlayer.create returns null on failure, and then every static playback call skips the
     * player. Errors from prepare are only printed, and the player is kept.
     */
    public static void init(Context context, int resId, boolean isLooping) {
        sMediaPlayer = MediaPlayer.create(context, resId);
        if (sMediaPlayer != null) {
            sMediaPlayer.setLooping(isLooping);
            try {
                sMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, with the screen on and the map activity focused but sIsBGMusicDisabled true,
     * nothing starts.
     */
    public static void playBackgroundMusic() {
        if ((sMediaPlayer != null) && (!sIsAndroidMusicPlaying) && (!sIsBGMusicDisabled)) {
            if (sIsScreenOn && (sMapViewActivityHasFocus || sCCActivityHasFocus)) {
                sMediaPlayer.start();
            }
        }
    }

    public static void pauseBackgroundMusic() {
        if (sMediaPlayer != null) {
            sMediaPlayer.pause();
        }
    }

    public static void stopBackgroundMusic() {
        if (sMediaPlayer != null) {
            sMediaPlayer.stop();
        }
    }

    /**
     * The field is set to null after release, so later static calls see no player and do nothing.
     */
    public static void destroyPlayer() {
        stopBackgroundMusic();
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

}
