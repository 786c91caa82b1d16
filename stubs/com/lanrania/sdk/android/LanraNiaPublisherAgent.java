// Stand-in for the LanraNia ad SDK's publisher agent: the ad server cannot be reached from this host, so
// initializing fails and asking for offers is answered (on the main thread) that there are no more offers.
package com.lanrania.sdk.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanrania.sdk.android.listeners.OnBrandConnectStateChangedListener;
import com.lanrania.sdk.android.precache.DownloadManager;

import java.util.Map;

public class LanraNiaPublisherAgent {
    public static Context mContext;
    public static LanraNiaPublisherAgent sInstance;

    /** The listener. */
    public OnBrandConnectStateChangedListener a;
    /** The connectivity receiver (this stand-in never registers it). */
    public final BroadcastReceiver b = new IdleReceiver();
    /** The download manager. */
    public final DownloadManager c = new DownloadManager();
    /** The number of ads being downloaded. */
    public long e;
    /** Whether an init waits for the activity to restart. */
    public boolean h;
    /** Whether a call to a() waits for the activity to restart. */
    public boolean i;
    /** Whether the activity is in the foreground. */
    public boolean j;
    /** The download receiver (this stand-in never registers it). */
    public final BroadcastReceiver k = new IdleReceiver();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    LanraNiaPublisherAgent() {
    }

    /** The agent for the context, which becomes its listener when it is one. */
    public static synchronized LanraNiaPublisherAgent a(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null) {
            sInstance = new LanraNiaPublisherAgent();
        }
        if (context instanceof OnBrandConnectStateChangedListener) {
            sInstance.a = (OnBrandConnectStateChangedListener) context;
        }
        return sInstance;
    }

    /** Initializes the agent for the app and user; the listener hears the result. */
    public void a(Activity activity, String appId, String userId, OnBrandConnectStateChangedListener listener, Map<String, String> parameters) {
        a(activity, appId, userId, listener, parameters, false);
    }

    /** Initializes the agent for the app and user, in test mode or not; the listener hears the result. */
    public void a(Activity activity, String appId, String userId, final OnBrandConnectStateChangedListener listener,
            Map<String, String> parameters, boolean testMode) {
        a = listener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitFail("The ad server cannot be reached.");
                }
            });
        }
    }

    /** Shows the offers for the user: answers that there are none. */
    public void a(Activity activity, String appId, String userId) {
        final OnBrandConnectStateChangedListener listener = a;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.noMoreOffers();
                }
            });
        }
    }

    /** Releases the agent. */
    public void a() {
        a = null;
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /** To be called when the activity stops: pauses the downloads. */
    public void b(Context context) {
        if (e > 0L) {
            c.a = true;
        }
    }

    /** To be called when the activity restarts: resumes the downloads. */
    public void c(Context context) {
        if (c.a) {
            c.d();
        }
    }

    /** To be called when the activity resumes. */
    public void d() {
        j = true;
    }

    /** To be called when the activity pauses. */
    public void e() {
        j = false;
    }

    static final class IdleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
