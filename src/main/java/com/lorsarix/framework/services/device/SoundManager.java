/*
 * Loads every constant of a subclass-supplied SoundKey enum into a SoundPool on a background
 * AsyncTask, and plays sounds by key or by friendly name. Loading fills a fresh SparseIntArray and
 * swaps it in whole, so play sees either the old map or the complete new one. Until the swap,
 * lookups miss and play is silent. After destroyPool releases the pool and clears the map, play
 * does nothing.
 */
package com.lorsarix.framework.services.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseIntArray;

import java.util.Map;

public abstract class SoundManager<T extends SoundKey> {

    private final Class<T> keyType = getSoundKeyType(); 
    private final Map<String, T> friendlyNames;
    @SuppressWarnings("deprecation")
    private volatile SoundPool soundPool;
    private volatile SparseIntArray soundKeyMap;
    private Context mContext;
    
    public volatile boolean areFxEnabled;
    
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
	protected SoundManager(final Context ctxt){
    	mContext = ctxt;
        soundKeyMap = new SparseIntArray();
        final Map<String, T> fn = getFriendlyNames();
        friendlyNames = fn;
    	// Allows up to four simultaneous streams on the music stream type.
    	soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundKeyMap = new SparseIntArray();
        areFxEnabled = true;
        
        // On these releases execute() queues tasks on a shared serial executor, so the thread pool
        // executor is named explicitly for loading.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
        	new SoundKeyLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	} else {
    		new SoundKeyLoadTask().execute();
        }
    }

    
    public boolean areEffectsEnabled(){
    	return areFxEnabled;
    }
    
    public void setEffectsEnabled(boolean enabled){
    	areFxEnabled = enabled;
    }
    
    @SuppressWarnings("deprecation")
	public void play(final T soundKey) {
    	if (!areFxEnabled) return;

        // -1 marks a key that is not yet loaded or was dropped by destroyPool; such calls are
        // ignored.
        final int key = soundKeyMap.get(soundKey.ordinal(), -1);
        final SoundPool pool = soundPool;
        if (key != -1 && pool != null) {
        	AudioManager mAudioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        	
            float streamVolumeCurrent = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales playback to the current music volume; for example, level 5 of 15 plays at
            // 0.33 on both channels.
            float volume = streamVolumeCurrent / streamVolumeMax;
        	
            // Plays at priority 1, with no looping (0) and normal rate 1.0.
            pool.play(key, volume, volume, 1, 0, 1f);
        }
    }

    public void play(String friendlyName){
    	// Unknown names are ignored rather than raising an error.
    	T key = friendlyNames.get(friendlyName);
    	if (key != null){
    		play(key);
    	}
    }
    
    @SuppressWarnings("deprecation")
	public void destroyPool(){
    	soundPool.release();
    	soundPool = null;
    	soundKeyMap = new SparseIntArray();
    }
    
    private class SoundKeyLoadTask extends AsyncTask<Void, Void, Void> {

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {
			final SparseIntArray keyMap = new SparseIntArray();
			// Reads the volatile pool once; if destroyPool already ran, there is nothing to load
			// into.
			final SoundPool pool = soundPool;
			if (pool == null) return null;
			for (final T soundKey : keyType.getEnumConstants()){
				keyMap.put(soundKey.ordinal(), pool.load(mContext, soundKey.getResourceKey(), 1));
			}
			
			// Skips the swap if the pool was destroyed during loading, so sample ids from a
			// released pool are not published.
			if (soundPool != null) {
				SoundManager.this.soundKeyMap = keyMap;
			}
			
			return null;
		}
    	
    }
    
    
    protected abstract Class<T> getSoundKeyType();
    protected abstract Map<String, T> getFriendlyNames();
}
