// Stand-in for the New Relic agent's ConnectivitySampler: tells whether the device is online.
package com.newrelic.agent.android.util;

public interface ConnectivitySampler {
    boolean sample();
}
