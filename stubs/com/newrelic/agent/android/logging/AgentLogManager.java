// Stand-in for the New Relic agent's AgentLogManager: hands out a log that writes to android.util.Log.
package com.newrelic.agent.android.logging;

import android.util.Log;

public final class AgentLogManager {
    private static final AgentLog LOG = new AgentLog() {
        @Override
        public void warning(String message) {
            Log.w("newrelic", message);
        }
    };

    private AgentLogManager() {
    }

    public static AgentLog getAgentLog() {
        return LOG;
    }
}
