// Stand-in for Facebook SDK 3's Session: no Facebook app or login runs on this host, so opening a session always
// fails (CLOSED_LOGIN_FAILED) and nobody is ever signed in.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Status callbacks run at once on the calling thread, inside openForRead, before it returns, where
 * the Facebook SDK posts them to a handler.
 */
public class Session {
    private static Session activeSession;

    private final Context context;
    private SessionState state = SessionState.CREATED;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public Session(Context context) {
        this.context = context;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI is ignored: a new session is always made active and opened, where the Facebook
     * SDK returns null without opening when login UI is not allowed and no token is cached.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public final void openForRead(OpenRequest request) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException("Session: an attempt was made to open an already opened or closed session.");
        }
        setState(SessionState.OPENING, null, request.callback);
        setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Facebook login is not available on this device."), request.callback);
    }

    public final void closeAndClearTokenInformation() {
        if (!state.isClosed()) {
            setState(SessionState.CLOSED, null, null);
        }
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    /** The access token of an opened session; null, as no session opens here. */
    public final String getAccessToken() {
        return null;
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    private void setState(SessionState newState, Exception exception, StatusCallback requestCallback) {
        state = newState;
        List<StatusCallback> toCall;
        synchronized (callbacks) {
            toCall = new ArrayList<StatusCallback>(callbacks);
        }
        if (requestCallback != null && !toCall.contains(requestCallback)) {
            toCall.add(requestCallback);
        }
        for (StatusCallback callback : toCall) {
            callback.call(this, newState, exception);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        final Activity activity;
        List<String> permissions = Collections.emptyList();
        StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public final OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
