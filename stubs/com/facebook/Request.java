// Stand-in for Facebook SDK 3's Request: Facebook's Graph API cannot be reached from this host, so every request is
// answered, on the main thread, with an error and no user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    private final Session session;
    private final GraphUserCallback userCallback;

    private Request(Session session, GraphUserCallback userCallback) {
        this.session = session;
        this.userCallback = userCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public static void executeBatchAsync(Request... requests) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (final Request request : requests) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.userCallback != null) {
                        request.userCallback.onCompleted(null, new Response(new FacebookException("Session is not open.")));
                    }
                }
            });
        }
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
