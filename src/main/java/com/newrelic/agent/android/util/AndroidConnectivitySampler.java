/*
 * Reports whether the device has an active network connection that is connected or connecting,
 * read through Android's ConnectivityManager for the given Context.
 */
package com.newrelic.agent.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.newrelic.agent.android.logging.AgentLog;
import com.newrelic.agent.android.logging.AgentLogManager;

public class AndroidConnectivitySampler implements ConnectivitySampler {
    private static AgentLog log = AgentLogManager.getAgentLog();
    private final Context context;

    public AndroidConnectivitySampler(Context context) {
        this.context = context;
    }

    @Override
    public boolean sample() {
        try {
            // Get active network info (may throw SecurityException if the required permission is not set). If null then there is no active connection.
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A present but disconnected network, such as one that is suspended, also yields false
            // here.
            return (activeNetwork != null) ? activeNetwork.isConnectedOrConnecting() : false;
        } catch (SecurityException e) {
            log.warning("Unable to call ConnectivityManager.getActiveNetworkInfo(). Please add the android.permission.ACCESS_NETWORK_STATE permission to your AndroidManifest.xml");
            // Without the ACCESS_NETWORK_STATE permission the state cannot be read, so the sampler
            // reports connected rather than offline.
            return true;
        }
    }
}
