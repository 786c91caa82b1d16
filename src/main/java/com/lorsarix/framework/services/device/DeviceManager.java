/*
 * Builds the device services for a context: an Accelerometer, and a SoundManager subclass chosen
 * by reflection from the class name in Config.GAME_SOUNDS, which needs a public constructor taking
 * a Context.
 */
package com.lorsarix.framework.services.device;

import android.content.Context;

import com.lorsarix.crimecity.config.Config;

public class DeviceManager {

    private final Accelerometer accelerometer;
    private final SoundManager soundManager;

    public DeviceManager(Context ctxt) {
        try {
            accelerometer = new Accelerometer(ctxt);
        	Class<SoundManager> soundPool = (Class<SoundManager>) Class.forName(Config.GAME_SOUNDS.getString());
        	soundManager = soundPool.getConstructor(Context.class).newInstance(ctxt);
        } catch (Exception ex) {
            // A failure in class lookup or construction aborts creation of the whole manager as
            // one unchecked exception.
            throw new IllegalStateException(ex);
        }
    }

    public Accelerometer accelerometer() {
        return accelerometer;
    }

    public<T extends SoundKey> SoundManager<T> sounds() {
        return soundManager;
    }

}
