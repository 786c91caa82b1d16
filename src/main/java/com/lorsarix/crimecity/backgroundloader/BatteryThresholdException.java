package com.lorsarix.crimecity.backgroundloader;

/**
 * Custom {@linkplain Exception} thrown when battery level goes below {@code BATTERY_THRESHOLD}.
 */
public class BatteryThresholdException extends Exception {
    /**
     * Checked exception carrying no data; callers stop the service when they catch it.
     */
    private static final long serialVersionUID = 9004417937611854395L;
}
