/*
 * Detects shakes from the accelerometer and calls every registered ShakeListener. start, stop and
 * the listener methods are synchronized and keep the sensor registered only while the detector is
 * started and at least one listener exists. Each reading turns x, y and z into a magnitude and
 * feeds the change into a decaying shake force, and a force above 3 notifies the listeners.
 * Separately, callers can register their own listener for the orientation sensor.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

import jp.talveren.rpgplus.common.callbacks.ShakeListener;

public final class ShakeDetector {
    private final SensorManager sensorManager;
    private final SensorHandler shakeSensorListener;

    volatile float shakeForce = 0.0f;
    /**
     * Both start at Earth's gravity, so the first reading from a device at rest gives a delta near
     * zero.
     */
    volatile float currentAcceleration = SensorManager.GRAVITY_EARTH;
    volatile float lastAcceleration = SensorManager.GRAVITY_EARTH;
    final List<ShakeListener> shakeListeners;
    /**
     * Means the detector is started, not that a shake is in progress.
     */
    private volatile boolean shaking;

    public ShakeDetector(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.shakeListeners = new SynchronizedList<>();
        this.shakeSensorListener = new SensorHandler();
    }

    public synchronized void start() {
        if (!shaking) {
            shaking = true;
            if (!this.shakeListeners.isEmpty()) {
                registerShakeSensor();
            }
        }
    }

    public synchronized void stop() {
        if (shaking) {
            shaking = false;
            if (!this.shakeListeners.isEmpty()) {
                unregisterShakeSensor();
            }
        }
    }

    public synchronized void addShakeListener(ShakeListener listener) {
        if (!shakeListeners.contains(listener)) {
            // Emptiness is checked before adding, so the sensor is registered only when the first
            // listener arrives.
            if (shaking && this.shakeListeners.isEmpty()) {
                registerShakeSensor();
            }
            this.shakeListeners.add(listener);
        }
    }

    public synchronized void removeShakeListener(ShakeListener listener) {
        this.shakeListeners.remove(listener);
        // Unregisters once the last listener is gone, but only if the detector was started and so
        // had registered.
        if (shaking && this.shakeListeners.isEmpty()) {
            unregisterShakeSensor();
        }
    }

    private void registerShakeSensor() {
        sensorManager.registerListener(shakeSensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterShakeSensor() {
        sensorManager.unregisterListener(shakeSensorListener);
    }

    public final void registerSensorListener(SensorEventListener listener) {
        // Rate 3 is the value of SENSOR_DELAY_NORMAL.
        this.sensorManager.registerListener(listener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 3);
    }

    public final void unregisterSensorListener(SensorEventListener listener) {
        this.sensorManager.unregisterListener(listener);
    }

    final class SensorHandler implements SensorEventListener {
        @Override
        public final void onSensorChanged(final SensorEvent se) {
            // Fetch the x, y, z force (gravity) readings
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];

            // Get the acceleration from the x, y, z
            lastAcceleration = currentAcceleration;
            currentAcceleration = (float) Math.sqrt((double) (x * x + y * y + z * z));
            float delta = currentAcceleration - lastAcceleration;

            // Filter the force of the shake
            shakeForce = shakeForce * 0.9f + delta;

            // Determine if the force was a shake we care about
            if (shakeForce > 3.0f && !shakeListeners.isEmpty()) {
                for (ShakeListener listener : shakeListeners) {
                    listener.onShake();
                }
            }
        }

        @Override
        public final void onAccuracyChanged(final Sensor sensor, int accuracy) {

        }
    }
}
