/*
 * Detects shakes from the default accelerometer and passes them to registered ShakeListener
 * instances. The sensor is registered only while the object is activated and has at least one
 * listener. For that reason, activate, deactivate, addListener and removeListener each re-check
 * both conditions under the object lock. Each sensor event updates a decaying acceleration
 * estimate held in volatile fields, and listeners fire while that estimate is above a fixed
 * threshold.
 */
package com.lorsarix.framework.services.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lorsarix.framework.util.SafeConcurrentList;

import java.util.List;

public class Accelerometer {

    private final SensorManager sensorManager;
    private final List<ShakeListener> listeners;
    private final SensorAdapter sensorAdapter;
    /**
     * Decides, together with whether the listener list is empty, whether the sensor should be
     * registered; it is only changed inside synchronized methods.
     */
    private volatile boolean activated;

    /**
     * Low-cut filtered change in acceleration magnitude; it starts at zero and decays toward zero
     * while the device is still.
     */
    private volatile float mAccel = 0.0f;
    /**
     * Magnitudes start at standard gravity, so the first reading from a resting device gives a
     * delta near zero rather than a spike.
     */
    private volatile float mAccelCurrent = SensorManager.GRAVITY_EARTH;
    private volatile float mAccelLast = SensorManager.GRAVITY_EARTH;

    public Accelerometer(Context ctxt) {
        sensorManager = (SensorManager) ctxt.getSystemService(Context.SENSOR_SERVICE);
        listeners = new SafeConcurrentList<ShakeListener>();
        sensorAdapter = new SensorAdapter();
    }

    public synchronized void activate() {
        if (!activated) {
            activated = true;
            if (!listeners.isEmpty())
                installSensor();
        }
    }

    public synchronized void deactivate() {
        if (activated) {
            activated = false;
            if (!listeners.isEmpty())
                uninstallSensor();
        }
    }

    public synchronized void addListener(ShakeListener listener) {
        if (!listeners.contains(listener)) {
            // Registers the sensor only when the list goes from zero listeners to one; later
            // listeners share the existing registration.
            if (activated && listeners.isEmpty())
                installSensor();
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ShakeListener listener) {
        listeners.remove(listener);
        // Unregisters once the last listener has left while the accelerometer is active.
        if (activated && listeners.isEmpty())
            uninstallSensor();
    }

    private void installSensor() {
        sensorManager.registerListener(sensorAdapter,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void uninstallSensor() {
        sensorManager.unregisterListener(sensorAdapter);
    }

    private class SensorAdapter implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            final float x = event.values[0];
            final float y = event.values[1];
            final float z = event.values[2];

            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float)Math.sqrt((double) (x*x + y*y + z*z));
            final float delta = mAccelCurrent - mAccelLast;
            // Example: on a resting device delta is 0, so mAccel shrinks by 10% per event. A jolt
            // raising the magnitude from 9.81 to 14 gives a delta of 4.19, which puts mAccel near
            // 4.19.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            // Listeners fire on every event while the filtered value stays above 3, so one strong
            // shake can call onShake several times.
            if (mAccel > 3) {
                if (!listeners.isEmpty())
                    for (final ShakeListener listener : listeners)
                        listener.onShake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

}
