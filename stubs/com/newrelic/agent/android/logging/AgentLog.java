// Stand-in for the New Relic agent's AgentLog.
package com.newrelic.agent.android.logging;

public interface AgentLog {
    void warning(String message);
}
