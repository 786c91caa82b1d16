// Stand-in for the New Relic agent's TraceFieldInterface: marks a class whose trace the agent's bytecode
// instrumentation would set (no instrumentation runs here, so it declares nothing).
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
