package jp.talveren.rpgplus.services.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Map;

import unnamed.Game;
import unnamed.ImagePaths;
import unnamed.ServerClock;
import unnamed.SoundAssetLoader;
import unnamed.SoundEffect;
import unnamed.LoadOptions;

/**
 * Base class for managing in game sounds.
 *
 * <p>Subclasses are required to return a mapping between a Friendly Name for a sound and its corresponding SoundKey.</p>
 *
 * <p>On construction every SoundKey from getFriendlyNames is loaded into a SoundPool in the background,
 * after which the sound thread is started.</p>
 *
 * <p>Please note the SoundManager will dispose of the entire SoundPool in destroyPool.</p>
 *
 * <p>SoundThread ensures that audio requests are fulfilled in order and discards any requests older than {@link jp.talveren.rpgplus.services.device.SoundManager#MAX_SOUND_DELAY} milliseconds</p>
 */
public abstract class SoundManager<T extends SoundKey> {

    /**
     * The maximum length of delay that a sound request can experience before it is actually played.
     *
     * Sound requests submitted with a lag time greater than this number will be ignored.
     */
    public static final long MAX_SOUND_DELAY = 250L;

    public final Map<String, T> friendlyNames;

    public SoundPool soundPool;

    public volatile SparseIntArray soundKeyMap;

    public volatile boolean areFxEnabled;

    public final SoundManager<T>.SoundThread soundThread;

    public final Context mContext;

    /**
     * Initializes all sound keys retrieved from {@link SoundManager#getFriendlyNames} into the soundkey map
     * and starts {@link SoundManager#soundThread} to manage audio requests
     *
     * @param context The context used to load the sounds
     */
    @SuppressLint("NewApi")
    public SoundManager(Context context) {
        // At most four sounds play at the same time on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundKeyMap = new SparseIntArray();
        areFxEnabled = true;
        mContext = context;
        // Called from the constructor, so a subclass implementation runs before the subclass's own
        // fields are initialised.
        this.friendlyNames = getFriendlyNames();
        this.soundThread = new SoundThread(mContext);
        // Loading runs on the thread pool so the constructor returns before any sound is loaded.
        SoundLoadTask soundLoadTask = new SoundLoadTask(friendlyNames, soundKeyMap, soundThread, null);
        soundLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Return a mapping from friendly name to sound key.
     *
     * Friendly names are used to provide an easily human-readable handle to sounds.
     */
    public abstract Map<String, T> getFriendlyNames();

    /**
     * Return the Class instance corresponding to the SoundKey type specified by T.
     */
    public abstract Class<T> getSoundKeyType();

    public void destroyPool() {
        synchronized (this) {
            soundPool.release();
            soundPool = null;
        }

        // Setting released and then waking the waiting thread lets run() leave its loop instead of
        // blocking forever.
        soundThread.released = true;
        synchronized (soundThread.requests) {
            soundThread.requests.notifyAll();
        }
    }

    /**
     * Plays the sound associated with the provided key.  This will discard any queued sound requests that have exceeded {@link SoundManager#MAX_SOUND_DELAY}
     *
     * @param key Identifies which sound to play
     */
    public void play(T key) {
        // With effects disabled the request is never queued, so it cannot play later once effects
        // are enabled again.
        if (areFxEnabled) {
            soundThread.enqueue(key);
        }
    }

    /**
     * Returns true if sound effects are enabled.
     */
    public boolean areEffectsEnabled() {
        return areFxEnabled;
    }

    /**
     * Enables or disables sound effects.
     */
    public void setEffectsEnabled(boolean enabled) {
        this.areFxEnabled = enabled;
    }

    /**
     * Play sound based on friendly name.  A name without a known sound key is requested as an asset
     * and handed to a callback that loads it into the sound pool.
     */
    public void play(String fileName) {
        if (areFxEnabled) {
            T soundKey = friendlyNames.get(fileName);
            // Unknown names are fetched as an asset and loaded through the callback; nothing plays
            // for this call.
            if (soundKey == null) {
                SoundAssetLoader soundLoadCallback = new SoundAssetLoader(soundKeyMap, (Map<String, SoundEffect>) friendlyNames, soundPool);
                String soundPath = ImagePaths.soundPath(fileName);
                Game.getAssetStore().retrieveAsset(soundPath, soundLoadCallback, soundLoadCallback);
            } else {
                play(soundKey);
            }
        }
    }

    private class SoundThread extends Thread {

        public final ArrayList<SoundRequest> requests = new ArrayList<SoundRequest>();

        /** Flag indicating that the sound pool has been released.*/
        public boolean released;

        public final Context context;

        public final AudioManager audioManager;

        /**
         * Main thread of execution for the sound system.
         */

        public SoundThread(Context c) {
            context = c;
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            released = false;
            setName("RPGSoundThread");
        }

        public void enqueue(T key) {
            // The timestamp is taken on enqueue, so queue time counts against MAX_SOUND_DELAY.
            final SoundRequest request = new SoundRequest(key);
            synchronized (requests) {
                requests.add(request);
                requests.notifyAll();
            }
        }

        @Override
        public void run() {
            SoundRequest request = null;
            while (! released) {
                synchronized (requests) {
                    // Waiting inside the lock releases it, so enqueue can add a request and wake
                    // this thread.
                    if (requests.isEmpty()) {
                        request = null;
                        try {
                            requests.wait();
                        } catch (final InterruptedException e) {
                            // An interrupt only ends the wait; the loop then rechecks released.
                            request = null;
                        }
                    } else {
                        request = requests.remove(0);
                    }
                }
                // Requests older than MAX_SOUND_DELAY are dropped unplayed, so a backlog never
                // plays stale effects late.
                if (request != null && ServerClock.getClock().now() - request.timeStamp < MAX_SOUND_DELAY) {
                    // A key with no loaded sound id yields -1 and is skipped, which covers sounds
                    // still loading in the background.
                    final int soundId = soundKeyMap.get(request.key.getResourceKey(), -1);
                    if (soundId != -1) {
                        final float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        final float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Volume follows the music stream as a 0..1 ratio, e.g. stream volume 5 of
                        // max 15 plays at about 0.33.
                        final float volume = currentVolume / maxVolume;
                        synchronized (SoundManager.this) {
                            if (soundPool != null) {
                                soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
                            }
                        }
                    }
                }
            }
        }

        private class SoundRequest {
            public SoundRequest(T key) {
                this.key = key;
                this.timeStamp = ServerClock.getClock().now();
            }

            public T key;
            public long timeStamp;
        }
    }

    private class SoundLoadTask extends AsyncTask<Void, Void, Void> {

        public final Map<String, T> soundKeys;

        public final SparseIntArray loadedSoundIds;

        public final SoundThread soundThread;

        public SoundLoadTask(Map<String, T> soundMapping, SparseIntArray loadedSoundIds, SoundThread sThread, LoadOptions loadOptions) {
            this.soundKeys = soundMapping;
            this.loadedSoundIds = loadedSoundIds;
            this.soundThread = sThread;
        }

        @Override
        public Void doInBackground(Void... params) {
            for (Map.Entry<String, T> soundKey : soundKeys.entrySet()) {
                final int keyResourceKey = soundKey.getValue().getResourceKey();
                // SoundPool.load is asynchronous; the returned id is valid at once but the sample
                // may not be ready to play yet.
                final int soundId;
                synchronized (SoundManager.this) {
                    if (SoundManager.this.soundPool == null) {
                        break;
                    }
                    soundId = SoundManager.this.soundPool.load(mContext, keyResourceKey, 1);
                }
                this.loadedSoundIds.put(keyResourceKey, soundId);
            }
            // The sound thread starts only after every key has been submitted for loading, so it
            // never plays before the load loop finishes.
            soundThread.start();
            return null;
        }
    }
}
