// Stand-in for the New Relic agent's NewRelic entry point: the agent is never started here, so no event is recorded.
package com.newrelic.agent.android;

import java.util.Map;

public final class NewRelic {
    private static boolean started;

    private NewRelic() {
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean recordEvent(String eventType, Map<String, Object> attributes) {
        return started;
    }
}
