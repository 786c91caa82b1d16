// Stand-in for the New Relic agent's TraceMachine: keeps the current trace of the calling thread.
package com.newrelic.agent.android.tracing;

public final class TraceMachine {
    private static final ThreadLocal<Trace> CURRENT = new ThreadLocal<Trace>();

    private TraceMachine() {
    }

    public static void setCurrentTrace(Trace trace) {
        CURRENT.set(trace);
    }
}
