// Stand-in for the LanraNia ad SDK's task that shows the offers of a user: answers that there are none.
package com.lanrania.sdk.android;

import android.app.Activity;

import java.util.Map;

public final class LanraNiaPublisherAgent$2 implements Runnable {
    final LanraNiaPublisherAgent agent;
    final Activity activity;
    final String appId;
    final String userId;
    final Map<String, String> parameters;

    public LanraNiaPublisherAgent$2(LanraNiaPublisherAgent agent, Activity activity, String appId, String userId, Map<String, String> parameters) {
        this.agent = agent;
        this.activity = activity;
        this.appId = appId;
        this.userId = userId;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        agent.a(activity, appId, userId);
    }
}
