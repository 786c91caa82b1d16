/*
 * Callback invoked by Accelerometer each time its filtered acceleration exceeds the shake
 * threshold.
 */
package com.lorsarix.framework.services.device;

public interface ShakeListener {

    public void onShake();

}
