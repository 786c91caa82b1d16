/*
 * Plays looping background music for the game through one static MediaPlayer that this Android
 * service creates in onCreate and releases in onDestroy. Other code drives it through static
 * methods and public static flags. startPlayback, playBattleMusic and playMainMusic start sound
 * only when outside music is not playing, music is enabled and the screen is on, and startPlayback
 * also needs one of two activity focus flags. Switching tracks resets the same player and loads a
 * raw resource into it, and once the player is null every static call does nothing.
 */
package jp.talveren.rpgplus.game.media;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lorsarix.crimecity.R;

import java.io.IOException;

import jp.talveren.rpgplus.RPGPlusApplication;

public class CCMediaService extends Service {

    private static final String TAG                     = CCMediaService.class.getSimpleName();

    /**
     * Set again after each reset in loadRawResource, so reloaded tracks keep looping.
     */
    private static boolean      looping;

    public static boolean       sIsBGMusicDisabled;
    /**
     * Starts true, so no start call plays anything until other code clears it.
     */
    public static boolean       sIsAndroidMusicPlaying  = true;
    public static boolean       sIsScreenOn             = true;
    public static boolean       sMapViewActivityHasFocus = true;
    /**
     * Only startPlayback needs this flag or sMapViewActivityHasFocus; the track-switching methods
     * ignore both focus flags.
     */
    public static boolean       sCCActivityHasFocus     = false;

    /**
     * Static so the static control methods can reach it without a service reference; it is null
     * before onCreate and after onDestroy.
     */
    private static MediaPlayer  mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPlayback();
        // START_NOT_STICKY: the system does not recreate the service after killing it, so music
        // resumes only on a new start command.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        looping = true;
        // MediaPlayer.create returns null when the resource can't be opened, which leaves every
        // static control inert.
        mediaPlayer = MediaPlayer.create(this, R.raw.crime_city_loop);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound; clients control it through start
        // commands and the static methods.
        return null;
    }

    /**
     * Reuses the single player: reset returns it to idle, the raw resource's descriptor with its
     * offset and length becomes the data source, and the player is prepared synchronously. The
     * application context lets this static method open resources without a service instance.
     * Exceptions from setting or preparing the source are caught here and not rethrown.
     */
    private static void loadRawResource(int resourceId) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.setLooping(looping);
            AssetFileDescriptor afd = RPGPlusApplication.getAppContext().getResources().openRawResourceFd(resourceId);
            if (afd != null) {
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.getMessage();
                } catch (IllegalStateException e) {
                    e.getMessage();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    public static void startPlayback() {
        if (mediaPlayer != null && !sIsAndroidMusicPlaying && !sIsBGMusicDisabled && sIsScreenOn) {
            if (sMapViewActivityHasFocus || sCCActivityHasFocus) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * A paused player keeps its position, so a later startPlayback resumes where it left off.
     */
    public static void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private static void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public static void playBattleMusic() {
        if (mediaPlayer != null && !sIsAndroidMusicPlaying && !sIsBGMusicDisabled && sIsScreenOn) {
            // Stops the current track; loadRawResource then resets and reloads the battle loop
            // before it starts.
            stopPlayback();
            loadRawResource(R.raw.crime_city_battle_loop);
            mediaPlayer.start();
        }
    }

    public static void playMainMusic() {
        // The main loop is reloaded even when the gate below fails, so the track always switches
        // back; it stays silent until a later startPlayback.
        loadRawResource(R.raw.crime_city_loop);
        if (mediaPlayer != null && !sIsAndroidMusicPlaying && !sIsBGMusicDisabled && sIsScreenOn) {
            mediaPlayer.start();
        }
    }
}
