/*
 * Builds a shake detector and a SoundManager whose class name comes from GAME_SOUNDS, created by
 * reflection through its Context constructor. Any failure is logged and rethrown as
 * IllegalStateException, so no instance exists without both fields set.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Constructor;

import jp.talveren.rpgplus.services.device.SoundManager;

public final class DeviceManager {
    public final ShakeDetector shakeDetector;
    public final SoundManager soundManager;

    public DeviceManager(Context context) {
        try {
            shakeDetector = new ShakeDetector(context);
            final Constructor constructor = Class.forName(ConfigKey.GAME_SOUNDS.getString())
                    .getConstructor(Context.class);
            soundManager = (SoundManager) constructor.newInstance(context);
        } catch (final Exception ex) {
            Logger3.logError("", "DeviceManager failed to get the SoundManager.", ex);
            throw new IllegalStateException(ex);
        }
    }
}
